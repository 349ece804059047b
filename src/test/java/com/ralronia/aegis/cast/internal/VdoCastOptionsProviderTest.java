/*
 * Checks that the Cast framework, obtained from the application context, reads its options from
 * the manifest: the receiver app id, the expanded controller activity, and the media
 * notification's actions, content intent and compact action, which depends on the player state.
 */
package com.ralronia.aegis.cast.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.b_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import t4.g_2;
import u4.e_2;

@RunWith(RobolectricTestRunner.class)
public class VdoCastOptionsProviderTest {
    /**
     * The framework's action prefix; each expected action name is appended to it.
     */
    private static final String ACTION = "com.google.android.gms.cast.framework.action.";

    @Test
    public void castFrameworkLoadsOptionsFromManifest() {
        Context app = RuntimeEnvironment.getApplication();
        u4.b_2 cast = u4.b_2.g(app);
        e_2 session = cast.d().resumeSession(new CastDevice("TV"));
        assertEquals("CAST_RECEIVER_APP_ID", session.applicationId);
        assertEquals(CustomExpandedControlsActivity.class.getName(),
            cast.options.mediaOptions.expandedControllerActivityClassName);

        session.s().load(new MediaInfo(new JSONObject()));
        g_2 notification = session.getNotification();
        assertEquals(ACTION + "TOGGLE_PLAYBACK", notification.n().get(0).action);
        assertEquals(ACTION + "STOP_CASTING", notification.n().get(1).action);
        assertEquals(CustomExpandedControlsActivity.class.getName(),
            notification.contentIntent.getComponent().getClassName());
        // Playing picks the second compact action, idle (state 0) the first.
        assertEquals(ACTION + "STOP_CASTING", notification.action.action);
        session.s().setPlayerState(b_2.STATE_IDLE);
        // A new notification is built after the state change, and it now carries the first action.
        assertEquals(ACTION + "TOGGLE_PLAYBACK", session.getNotification().action.action);

        cast.d().b(true);
        // Once the session has ended, the notification carries no compact action.
        assertNull(session.getNotification().action);
    }
}
