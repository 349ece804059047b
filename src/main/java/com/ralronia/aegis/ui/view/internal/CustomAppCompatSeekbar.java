/*
 * Extends the AppCompat seek bar so one listener hears progress, drag start and drag end, each
 * with the current progress value, and hears a touch cancel through its own callback rather than
 * as an ordinary drag end. The touch handler sets a flag around the framework's own cancel
 * handling so that the stop callback the framework fires then is not forwarded. Chapter start
 * times are turned into milliseconds and drawn as small yellow ticks over the track on each
 * redraw.
 */
package com.ralronia.aegis.ui.view.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.playback.model.Chapter;

import java.util.List;

/**
 * The controls' seek bar: reports drags with their position, tells a cancelled drag apart from a
 * finished one, and marks chapter starts on the track.
 */
public class CustomAppCompatSeekbar extends AppCompatSeekBar {

    public interface SeekBarChangeListener {
        void onProgressChanged(CustomAppCompatSeekbar bar, int position, boolean fromUser);

        void onStartTrackingTouch(CustomAppCompatSeekbar bar, int position);

        void onStopTrackingTouch(CustomAppCompatSeekbar bar, int position);

        void onTrackingCancelled();
    }

    private final Paint markerPaint = new Paint();
    /**
     * Chapter starts in milliseconds; it starts empty so onDraw can loop without a null check.
     */
    private long[] chapterStartsMs = new long[0];
    private long durationMs;
    private SeekBarChangeListener listener;
    /**
     * True only while the framework handles an ACTION_CANCEL, so the stop callback fired during it
     * is not forwarded.
     */
    private boolean cancelling;

    public CustomAppCompatSeekbar(Context context) {
        this(context, null);
    }

    public CustomAppCompatSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public CustomAppCompatSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markerPaint.setColor(Color.YELLOW);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener changeListener) {
        listener = changeListener;
        // The framework listener reads the field at each event, so passing null silences all three
        // forwarded callbacks.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(CustomAppCompatSeekbar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(CustomAppCompatSeekbar.this, getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null && !cancelling) listener.onStopTrackingTouch(CustomAppCompatSeekbar.this, getProgress());
            }
        });
    }

    /** Marks each chapter's start (seconds) on a track of durationMs; null clears the marks. */
    public void setChapters(List<Chapter> chapters, long durationMs) {
        this.durationMs = durationMs;
        chapterStartsMs = new long[chapters == null ? 0 : chapters.size()];
        for (int i = 0; i < chapterStartsMs.length; i++) {
            // Start times are strings of whole seconds, so "90" becomes 90000. A non-numeric
            // string throws NumberFormatException from Long.parseLong.
            chapterStartsMs[i] = Long.parseLong(chapters.get(i).getStartTime()) * 1000;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            return super.onTouchEvent(event);
        }
        // A cancelled drag ends tracking in the framework too; the listener hears it as cancelled.
        cancelling = true;
        boolean handled = super.onTouchEvent(event);
        // The cancel callback fires on every ACTION_CANCEL, whether or not a drag was under way.
        cancelling = false;
        if (listener != null) listener.onTrackingCancelled();
        return handled;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a positive duration no start can be scaled, and this also avoids dividing by
        // zero.
        if (durationMs <= 0) return;
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        for (long start : chapterStartsMs) {
            // Maps the start's share of the duration onto the padded track: width 1000 with 20 px
            // padding on each side gives a 960 px track, so a 150000 ms start in 600000 ms lands
            // at x = 20 + 960 × 0.25 = 260, drawn as a 4 by 12 px tick centred there.
            float x = getPaddingLeft() + track * (float) start / durationMs;
            canvas.drawRect(x - 2, centerY - 6, x + 2, centerY + 6, markerPaint);
        }
    }
}
