/*
 * Checks CastConnectView against a Cast context built from a Robolectric activity, with a session
 * resumed for a device named TV in setUp, so every test starts connected. Tests give the session a
 * MediaInfo holding a meta string with a title and, in some tests, a playbackInfo. They then call
 * refreshState with a playing flag, the app's own playback info and an optional status LiveData,
 * and read the view's texts, visibilities and started intents.
 */
package com.ralronia.aegis.cast.internal;

import static com.google.android.gms.cast.framework.media.b_2.STATE_PAUSED;
import static com.google.android.gms.cast.framework.media.b_2.STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;
import u4.b_2;
import u4.e_2;

@RunWith(RobolectricTestRunner.class)
public class CastConnectViewTest {
    private Activity activity;
    private b_2 cast;
    private CastConnectView view;
    private e_2 session;

    @Before
    public void setUp() {
        // A fully set-up activity gives the view a host and lets shadowOf(activity) capture the
        // intent the view starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cast = b_2.g(activity);
        view = new CastConnectView(activity, null);
        view.setCastContext(cast);
        // Resuming here means every test begins with a connected session named after the device
        // TV.
        session = cast.d().resumeSession(new CastDevice("TV"));
    }

    /**
     * meta is itself a JSON string carrying the title; playbackInfo is what refreshState compares
     * against the app's own value.
     */
    private void load(String playbackInfo) throws Exception {
        session.s().load(new MediaInfo(new JSONObject()
            .put("meta", "{\"title\":\"Big Movie\"}").put("playbackInfo", playbackInfo)));
    }

    private TextView text(int id) {
        return view.findViewById(id);
    }

    @Test
    public void showsTheCastVideoAndStops() throws Exception {
        load("pi-1");
        // The playback info passed here matches what was loaded, so the view treats the receiver
        // as playing this video.
        view.refreshState(true, "pi-1", null);
        assertEquals("Big Movie", text(R.id.status_text).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.status_text).getVisibility());
        // The play button stays hidden because the receiver already plays this video.
        assertEquals(View.GONE, view.findViewById(R.id.play_button).getVisibility());
        assertEquals("Casting to TV", text(R.id.device_name).getText().toString());
        view.findViewById(R.id.stop_button).performClick();
        // After the stop click, the framework reports no current session.
        assertNull(cast.d().c());
    }

    @Test
    public void tapOpensExpandedControlsThatShowTheTitlePlayPauseAndStop() throws Exception {
        // No playbackInfo here; only the title matters to the expanded controls.
        session.s().load(new MediaInfo(new JSONObject().put("meta", "{\"title\":\"Ocean Depths\"}")));
        // Tapping the device name starts the expanded controls activity rather than acting on
        // playback.
        text(R.id.device_name).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomExpandedControlsActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent, so it opens on the same session.
        Activity controls = Robolectric.buildActivity(CustomExpandedControlsActivity.class, intent).setup().get();
        assertEquals("Ocean Depths", ((TextView) controls.findViewById(android.R.id.title)).getText().toString());
        controls.findViewById(android.R.id.toggle).performClick();
        // Each toggle click flips the state: paused after the first, playing after the second.
        assertEquals(STATE_PAUSED, session.s().l());
        controls.findViewById(android.R.id.toggle).performClick();
        assertEquals(STATE_PLAYING, session.s().l());
        // The close button ends the session and finishes the controls activity.
        controls.findViewById(android.R.id.closeButton).performClick();
        assertNull(cast.d().c());
        assertTrue(controls.isFinishing());
    }

    @Test
    public void anotherVideoOnTheReceiverOffersPlay() throws Exception {
        // A one-element array, so the listener lambda can count calls.
        int[] requested = {0};
        view.setCastVideoPlayerListener(() -> requested[0]++);
        load("pi-2");
        // The receiver holds pi-2 while the app's video is pi-1, so the cast container and status
        // are hidden and only the play offer remains.
        view.refreshState(false, "pi-1", null);
        assertEquals(View.GONE, view.findViewById(R.id.cast_container).getVisibility());
        assertEquals(View.GONE, text(R.id.status_text).getVisibility());
        view.findViewById(R.id.play_button).performClick();
        // One click invokes the listener exactly once.
        assertEquals(1, requested[0]);
    }

    @Test
    public void withoutMediaTheStatusComesThroughTheCallback() {
        MutableLiveData<String> status = new MutableLiveData<>();
        // No media was loaded, so the status text can only come from this LiveData.
        view.refreshState(true, "pi-1", status);
        status.setValue("Connecting");
        assertEquals("Connecting", text(R.id.status_text).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.play_button).getVisibility());
        assertEquals("Casting to TV", text(R.id.device_name).getText().toString());
    }
}
