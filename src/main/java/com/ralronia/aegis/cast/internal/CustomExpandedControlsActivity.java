package com.ralronia.aegis.cast.internal;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/** The expanded cast controls that the Cast options and CastConnectView open, on the framework's. */
public class CustomExpandedControlsActivity extends ExpandedControllerActivity {
}
