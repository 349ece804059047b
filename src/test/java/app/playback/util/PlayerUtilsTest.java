/*
 * Tests PlayerUtils through its shared INSTANCE. Covered are the settings bottom sheet, the
 * problem report dialog that posts JSON to a local server, the playback support check against Play
 * services and TV mode, and formatting helpers for durations, times and download sizes.
 */
package app.playback.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;
import testing.LocalHttpsServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerUtilsTest {
    private final PlayerUtils utils = PlayerUtils.INSTANCE;

    @Test
    public void settingsSheetOpensExpandedAndCloses() {
        // createSettingsDialog shows the dialog itself. After idling it is showing, its sheet is
        // fully expanded, and the close view dismisses it.
        Dialog dialog = utils.createSettingsDialog(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("1.26.9", ((TextView) dialog.findViewById(R.id.versionText)).getText().toString());
        FrameLayout sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void problemReportIsPostedToThePlayerService() throws Exception {
        // Capacity one is enough for the single report. The handler runs on the server's thread,
        // and poll below waits up to 20 seconds for it.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        try (LocalHttpsServer server = new LocalHttpsServer()) {
            server.handle("/api/playback/report", exchange -> {
                // Method and body are joined as "METHOD body", so one string shows both.
                bodies.add(exchange.getRequestMethod() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                LocalHttpsServer.reply(exchange, 200, "{}");
            });
            AlertDialog dialog = (AlertDialog) utils.createReportDialog(RuntimeEnvironment.getApplication(), "otp-1", "info-1");
            ((EditText) findEditText(dialog.getWindow().getDecorView())).setText("stops at 1:00");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            String request = bodies.poll(20, TimeUnit.SECONDS);
            assertTrue(request.startsWith("POST "));
            // substring(5) strips the "POST " prefix, leaving the JSON body.
            JSONObject report = new JSONObject(request.substring(5));
            assertEquals("info-1", report.getString("playbackInfo"));
            assertEquals("otp-1", report.getJSONObject("details").getString("otp"));
            // The reason picker is left untouched, so the report carries "Video does not play"
            // together with the typed description.
            assertEquals("Video does not play", report.getJSONObject("reason").getString("reason"));
            assertEquals("stops at 1:00", report.getJSONObject("reason").getString("description"));
            assertFalse(dialog.isShowing());
        }
    }

    /** The description field (NumberPicker has an EditText of its own). */
    private static View findEditText(View view) {
        // A NumberPicker contains an EditText of its own, so its subtree is not searched. It
        // yields null and the search moves on to its siblings.
        if (view instanceof EditText || view instanceof NumberPicker) return view instanceof EditText ? view : null;
        // The ViewGroup check in the loop condition skips plain views. The search is depth-first
        // and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void playbackNeedsPlayServicesAndNoTv() {
        Context context = RuntimeEnvironment.getApplication();
        // Playback is unsupported until the Play services package is installed, and unsupported
        // again once the UI mode is television.
        assertFalse(utils.isPlaybackSupported(context));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(gms);
        assertTrue(utils.isPlaybackSupported(context));
        shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertFalse(utils.isPlaybackSupported(context));
    }

    @Test
    public void formatDurationShowsHoursOnlyWhenThereAreSome() {
        // Input is milliseconds, truncated to whole seconds. 999 gives 00:00, 65000 gives 01:05,
        // and 3725000 (1 h 2 min 5 s) adds an hours field. Ten hours show as 10:00:00.
        assertEquals("00:00", utils.formatDuration(999));
        assertEquals("01:05", utils.formatDuration(65_000));
        assertEquals("01:02:05", utils.formatDuration(3_725_000));
        assertEquals("10:00:00", utils.formatDuration(36_000_000));
    }

    @Test
    public void formatTimeDropsHoursAndFallsBackOnBadInput() {
        // Input is seconds as text. 3725 s is 1:02:05 but is shown as 02:05 with the hours
        // dropped. null falls back to 00:00.
        assertEquals("02:05", utils.formatTime("3725"));
        assertEquals("00:00", utils.formatTime(null));
    }

    @Test
    public void formatDownloadSizeEdges() {
        // The cases fit a rate in bits per second and a length in milliseconds. 2,000,000 over 600
        // s is 150,000,000 bytes, shown as 143 MB. Over 10,000 s it is 2,500,000,000 bytes, shown
        // as 2.3 GB. One byte still shows as 1 MB, and a zero rate shows "-".
        assertEquals("-", utils.formatDownloadSize(0, 600_000));
        assertEquals("1 MB", utils.formatDownloadSize(8, 1000));
        assertEquals("143 MB", utils.formatDownloadSize(2_000_000, 600_000));
        assertEquals("2.3 GB", utils.formatDownloadSize(2_000_000, 10_000_000));
    }
}
