package app.playback.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerUtilsTest {
    private final PlayerUtils utils = PlayerUtils.INSTANCE;

    @Test
    public void settingsSheetOpensExpandedAndCloses() {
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
    public void formatDurationShowsHoursOnlyWhenThereAreSome() {
        assertEquals("00:00", utils.formatDuration(999));
        assertEquals("00:59", utils.formatDuration(59_999));
        assertEquals("01:05", utils.formatDuration(65_000));
        assertEquals("01:02:05", utils.formatDuration(3_725_000));
        assertEquals("10:00:00", utils.formatDuration(36_000_000));
    }

    @Test
    public void formatTimeDropsHoursAndFallsBackOnBadInput() {
        assertEquals("02:05", utils.formatTime("3725"));
        assertEquals("00:00", utils.formatTime(null));
        assertEquals("00:00", utils.formatTime("1.5"));
    }

    @Test
    public void formatDownloadSizeEdges() {
        assertEquals("-", utils.formatDownloadSize(0, 600_000));
        assertEquals("-", utils.formatDownloadSize(2_000_000, 999));
        assertEquals("1 MB", utils.formatDownloadSize(8, 1000));
        assertEquals("143 MB", utils.formatDownloadSize(2_000_000, 600_000));
        assertEquals("2.3 GB", utils.formatDownloadSize(2_000_000, 10_000_000));
    }
}
