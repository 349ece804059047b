/*
 * Keeps a SeekBar in step with one VolumeStrategy at a time: a cast strategy while
 * castSessionManager.c() is non-null, a device strategy otherwise. The owning lifecycle drives it.
 * onStart picks and starts a strategy, attaches the seek bar listener and registers for session
 * callbacks with e_2.class, and onStop reverses all three. Session callbacks arrive on the
 * short-named overrides, are cast to e_2 and forwarded. Ended and resumed-with-id switch strategy
 * here, while the others go to CastSessionListener's default implementations. Volume flows both
 * ways: strategies report into the seek bar, and user slides go to the current strategy.
 */
package com.ralronia.aegis.cast.internal.volume;

import android.content.Context;
import android.widget.SeekBar;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.volume.CastSessionListener;
import app.volume.CastVolumeStrategy;
import app.volume.DeviceVolumeStrategy;
import app.volume.VolumeStrategy;

import u4.e_2;
import u4.s_2;
import u4.t_2;

public final class SeekBarCastAwareVolumizer implements CastSessionListener, SeekBar.OnSeekBarChangeListener, VolumeStrategy.Listener, DefaultLifecycleObserver {

    private final t_2 castSessionManager;
    private final SeekBar seekBar;
    private final Context context;
    private VolumeStrategy volumeStrategy;

    public SeekBarCastAwareVolumizer(Context context, t_2 castSessionManager, SeekBar seekBar) {
        this.context = context;
        this.castSessionManager = castSessionManager;
        this.seekBar = seekBar;
        // With state saving off, progress is not restored from saved view state; its values come
        // from onVolumeChanged.
        seekBar.setSaveEnabled(false);
        // The initial strategy depends on castSessionManager.c() at construction time. It is not
        // started: onStart() chooses again and starts that one.
        this.volumeStrategy = castSessionManager.c() != null ? new CastVolumeStrategy(castSessionManager.c(), this) :
                new DeviceVolumeStrategy(context, this);
    }

    /**
     * Stops the old strategy before starting the new one so one strategy at a time reports volume;
     * reached through session callbacks registered between onStart and onStop.
     */
    private void switchStrategy(VolumeStrategy newStrategy) {
        volumeStrategy.stop();
        volumeStrategy = newStrategy;
        volumeStrategy.start();
    }

    /**
     * The listener is detached so setting values does not reach onProgressChanged and echo the
     * reported volume back into the strategy.
     */
    private void updateSeekBar(int progress, int maxProgress) {
        seekBar.setOnSeekBarChangeListener(null);
        // Max goes first because setProgress clamps to the current max: progress 12 with old max
        // 10 and new max 15 would stick at 10 if reversed.
        seekBar.setMax(maxProgress);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
    }

    // cast session manager lifecycle
    @Override
    public void onSessionEnded(e_2 session, int error) {
        // With the session ended, volume falls back to the device strategy.
        switchStrategy(new DeviceVolumeStrategy(context, this));
    }

    @Override
    public void onSessionResumed(e_2 session, boolean wasSuspended) {
        CastSessionListener.DefaultImpls.onSessionResumed(this, session, wasSuspended);
    }

    @Override
    public void onSessionResumedWithId(e_2 session, String sessionId) {
        // A resumed session gets a cast strategy built on that session.
        switchStrategy(new CastVolumeStrategy(session, this));
    }

    @Override
    public void onSessionEnding(e_2 session) {
        CastSessionListener.DefaultImpls.onSessionEnding(this, session);
    }

    @Override
    public void onSessionStarting(e_2 session) {
        CastSessionListener.DefaultImpls.onSessionStarting(this, session);
    }

    @Override
    public void onSessionResuming(e_2 session, String sessionId) {
        CastSessionListener.DefaultImpls.onSessionResuming(this, session, sessionId);
    }

    @Override
    public void onSessionStartFailed(e_2 session, int error) {
        CastSessionListener.DefaultImpls.onSessionStartFailed(this, session, error);
    }

    @Override
    public void onSessionResumeFailed(e_2 session, int error) {
        CastSessionListener.DefaultImpls.onSessionResumeFailed(this, session, error);
    }

    @Override
    public void onSessionSuspended(e_2 session, int reason) {
        CastSessionListener.DefaultImpls.onSessionSuspended(this, session, reason);
    }

    /**
     * These overrides forward to the named callbacks, casting the session to e_2. The registration
     * in onStart() passes e_2.class.
     */
    @Override
    public void p(s_2 session, boolean wasSuspended) {
        onSessionResumed((e_2) session, wasSuspended);
    }

    @Override
    public void i(s_2 session, int error) {
        onSessionEnded((e_2) session, error);
    }

    @Override
    public void g(s_2 session, String sessionId) {
        onSessionResumedWithId((e_2) session, sessionId);
    }

    @Override
    public void f(s_2 session, String sessionId) {
        onSessionResuming((e_2) session, sessionId);
    }

    @Override
    public void k(s_2 session) {
        onSessionEnding((e_2) session);
    }

    @Override
    public void n(s_2 session, int reason) {
        onSessionSuspended((e_2) session, reason);
    }

    @Override
    public void q(s_2 session, int error) {
        onSessionStartFailed((e_2) session, error);
    }

    @Override
    public void l(s_2 session) {
        onSessionStarting((e_2) session);
    }

    @Override
    public void a(s_2 session, int error) {
        onSessionResumeFailed((e_2) session, error);
    }

    // volume change listener of the strategy
    @Override
    public void onVolumeChanged(int progress, int max) {
        updateSeekBar(progress, max);
    }

    // SeekBar slide listener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored; programmatic changes from updateSeekBar never get here since the
        // listener is removed during them.
        volumeStrategy.setVolume(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * Undoes onStart(): it stops the strategy, clears the seek bar listener and removes the session
     * listener, so no callbacks switch or start strategies while detached.
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        volumeStrategy.stop();
        seekBar.setOnSeekBarChangeListener(null);
        castSessionManager.e(this, e_2.class);
    }
    @Override
    public void onStart(LifecycleOwner owner) {
        // Sessions may have started or ended while detached, so the strategy is chosen again.
        volumeStrategy = castSessionManager.c() != null ? new CastVolumeStrategy(castSessionManager.c(), this) :
                new DeviceVolumeStrategy(context, this);
        volumeStrategy.start();
        seekBar.setOnSeekBarChangeListener(this);
        // Registered last, after a strategy exists and is started, because ended and
        // resumed-with-id callbacks call switchStrategy, which stops the current one.
        castSessionManager.a(this, e_2.class);
    }
}
