/*
 * Checks SeekBarCastAwareVolumizer as a lifecycle observer. Between ON_START and ON_STOP the seek
 * bar follows and sets the music stream volume; while a Cast session exists it switches to a 0 to
 * 20 scale over the session volume and returns to the device when the session ends. The test owns
 * a LifecycleRegistry and drives its events by hand, and the music volume starts at 5 in every
 * test.
 */
package com.ralronia.aegis.cast.internal.volume;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.gms.cast.CastDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import u4.b_2;
import u4.e_2;
import u4.t_2;

@RunWith(RobolectricTestRunner.class)
public class SeekBarCastAwareVolumizerTest {
    /**
     * The method reference reads registry only when called, so the owner can be created before
     * registry is assigned on the next line.
     */
    private final LifecycleOwner owner = this::lifecycle;
    private final LifecycleRegistry registry = new LifecycleRegistry(owner);
    private AudioManager audio;
    private t_2 sessions;
    private SeekBar seekBar;

    private Lifecycle lifecycle() {
        return registry;
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A known starting volume of 5 gives the seek bar a known starting progress.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        sessions = b_2.g(app).d();
        seekBar = new SeekBar(app);
        // The observer is added before ON_START, so it receives the start and begins tracking.
        registry.addObserver(new SeekBarCastAwareVolumizer(app, sessions, seekBar));
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    private int deviceVolume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void seekBarFollowsAndSetsDeviceVolumeUntilStopped() {
        // Outside a session, the bar's range is the stream's own maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());
        assertEquals(5, seekBar.getProgress());
        seekBar.setProgress(7);
        assertEquals(7, deviceVolume());

        // After ON_STOP, neither bar moves nor a new session reach the device volume, and the
        // bar's range is left as it was.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        seekBar.setProgress(2);
        sessions.resumeSession(new CastDevice("TV"));
        assertEquals(7, deviceVolume());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());
    }

    @Test
    public void resumeSwitchesToCastVolumeAndSessionEndBackToDevice() {
        e_2 session = sessions.resumeSession(new CastDevice("TV"));
        // The session volume starts at 1.0, which shows as 20 of 20.
        assertEquals(20, seekBar.getMax());
        assertEquals(20, seekBar.getProgress());
        seekBar.setProgress(4);
        // Progress 4 of 20 gives a session volume of 0.2, and the device stays at 5.
        assertEquals(0.2, session.getVolume(), 1e-9);
        assertEquals(5, deviceVolume());

        sessions.b(true);
        // Once the session ends, the bar returns to the device scale at volume 5, and later moves
        // no longer touch the session's 0.2.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());
        assertEquals(5, seekBar.getProgress());
        seekBar.setProgress(3);
        assertEquals(3, deviceVolume());
        assertEquals(0.2, session.getVolume(), 1e-9);
    }

    @Test
    public void sessionEndedWhileStoppedGivesDeviceVolumeOnStart() {
        e_2 session = sessions.resumeSession(new CastDevice("TV"));
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        sessions.b(true);
        // The session ended while the observer was stopped, so ON_START must take the device
        // volume rather than the old session's.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());
        seekBar.setProgress(3);
        assertEquals(3, deviceVolume());
        // The session volume is untouched at its starting 1.0.
        assertEquals(1.0, session.getVolume(), 1e-9);
    }

    @Test
    public void seekBarMovesWithoutFeedingBack() {
        e_2 session = sessions.resumeSession(new CastDevice("TV"));
        session.setVolume(0.33);
        // 0.33 × 20 = 6.6 shows as progress 7.
        assertEquals(7, seekBar.getProgress());
        // Fed back, progress 7 would have set the volume to 0.35.
        assertEquals(0.33, session.getVolume(), 1e-9);
    }
}
