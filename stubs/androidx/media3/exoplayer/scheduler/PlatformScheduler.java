package androidx.media3.exoplayer.scheduler;

import android.content.Context;

/**
 * Stand-in for the Media3 engine's platform scheduler, which restarts a download service through
 * JobScheduler when its requirements are not met. The downloads here have no requirements, so it
 * only keeps its job id.
 */
public final class PlatformScheduler {
    public final int jobId;

    /**
     * Ignores the context, which the real class needs to reach JobScheduler.
     */
    public PlatformScheduler(Context context, int jobId) {
        this.jobId = jobId;
    }
}
