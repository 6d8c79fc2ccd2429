/*
 * Listens for two custom broadcast actions. For either one it shows the action string in a short
 * toast and calls Util.scheduleJob to queue the refresh job; any other action is ignored.
 */
package utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class RefreshBroadCaster extends BroadcastReceiver {
    Bundle getBundle = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent carries a single action, so at most one of these two separate checks matches
        // per broadcast.
        if ("com.valmefen.tracker.Tracking_Intent".equals(intent.getAction())) {
            Toast.makeText(context, "com.valmefen.tracker.Tracking_Intent", Toast.LENGTH_SHORT).show();
            Util.scheduleJob(context);
        }
        if ("com.valmefen.tracker.Dashboard_Intent".equals(intent.getAction())) {
            Toast.makeText(context, "com.valmefen.tracker.Dashboard_Intent", Toast.LENGTH_SHORT).show();
            Util.scheduleJob(context);
        }

    }
}
