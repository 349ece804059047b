package com.ralronia.aegis.cast.internal;

import android.app.Activity;

/** The expanded cast controls that the Cast options and CastConnectView open. */
public class CustomExpandedControlsActivity extends Activity {
}
