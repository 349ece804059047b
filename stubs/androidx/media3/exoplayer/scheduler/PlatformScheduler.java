package androidx.media3.exoplayer.scheduler;

import android.app.job.JobScheduler;
import android.content.Context;

/**
 * Stand-in for the Media3 engine's JobScheduler-based scheduler, which restarts the download
 * service when its requirements become met. The stand-in's downloads have no requirements, so it
 * only cancels its job.
 */
public final class PlatformScheduler {
    private final JobScheduler jobScheduler;
    private final int jobId;

    public PlatformScheduler(Context context, int jobId) {
        this.jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        this.jobId = jobId;
    }

    public boolean cancel() {
        jobScheduler.cancel(jobId);
        return true;
    }
}
