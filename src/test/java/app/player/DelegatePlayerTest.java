/*
 * Builds a DelegatePlayer with only a container and null for the other four arguments, then calls
 * each kind of method. Loading, playing and reading playback info all throw SecurityException. A
 * label view is added to the container, and stop and release complete normally.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import request.MediaRequest;

/** The facade behind the licence check: without a licence it refuses; release and stop still run. */
@RunWith(RobolectricTestRunner.class)
public class DelegatePlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusesWithoutLicenceWhileReleaseAndStopRun() {
        PlayerContainer container = new PlayerContainer(context);
        DelegatePlayer player = new DelegatePlayer(context, container, null, null, null, null);
        MediaRequest request = new MediaRequest.Builder().setOtp("otp").setPlaybackInfo("pi").build();
        assertThrows(SecurityException.class, () -> player.loadMedia(request));
        assertThrows(SecurityException.class, player::play);
        assertThrows(SecurityException.class, player::getPlaybackInfo);
        // Idling five seconds of looper time lets delayed posts run, after which the container's
        // second child is a TextView with the fixed label.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Aegis Player", ((TextView) container.getChildAt(1)).getText().toString());
        // Stop and release still work after the refusals and leave the player marked released.
        player.stop();
        player.release();
        assertTrue(player.isReleased());
    }
}
