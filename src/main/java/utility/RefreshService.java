/*
 * A job service that, each time it is started, sends two broadcasts limited to this app's package,
 * one with the tracking action and one with the dashboard action.
 */
package utility;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

// Run by Util.scheduleJob: sends the refresh broadcasts that RefreshBroadCaster handles.
public class RefreshService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        sendBroadcast(new Intent("com.valmefen.tracker.Tracking_Intent").setPackage(getPackageName()));
        sendBroadcast(new Intent("com.valmefen.tracker.Dashboard_Intent").setPackage(getPackageName()));
        // Returning false tells JobScheduler the work finished inside this call, so no jobFinished
        // call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job that is stopped early is not rescheduled.
        return false;
    }
}
