/*
 * Receives Firebase Cloud Messaging pushes and turns each into a system notification.
 * onMessageReceived reads title and body from the message's data map and passes them to
 * setNotificaiton, which builds a notification that opens MainActivity. On Android O and later it
 * first registers the ssp_channel channel the builder posts to. Title and body are instance
 * fields, so a value read for one message stays until a later one overwrites it.
 */
package fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valmefen.tracker.MainActivity;
import com.valmefen.tracker.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessge extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "custom_notification_channel";
    String token;
    JSONObject object = null;
    String title, body;
    String link;
    Map<String, String> data;
    private ProgressDialog progressDialog;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        data = remoteMessage.getData();

        object = new JSONObject(data);
        remoteMessage.getNotification();


        try {
            if (object != null) {
                // getString throws if a key is absent: with no title neither field is updated, and
                // with only body absent the title is new while body keeps its earlier value, or
                // null on first use.
                title = object.getString("title");
                body = object.getString("body");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setNotificaiton(title, body);
        remoteMessage.getData().size();

    }

    public void setNotificaiton(String title, String body) {

        Intent intent;
        intent = new Intent(this, MainActivity.class);
        // MainActivity can read from=notification to tell this launch apart from a normal start.
        intent.putExtra("from", "notification");

        // NEW_TASK is needed because a service has no activity task to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every notification uses request code 1410, so they all share one immutable
        // PendingIntent, which stays usable after any of them is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1410 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_layout_small);

        remoteViews.setImageViewResource(R.id.imgLogo, R.mipmap.app_icon);
        remoteViews.setTextViewText(R.id.txtHeader, title);
        remoteViews.setTextViewText(R.id.txtBody, body);

        Bitmap bpLargeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.app_icon);
        int colorBlue = getResources().getColor(R.color.colorBlue);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ssp_channel").setSmallIcon(R.mipmap.notification_icon)
                .setLargeIcon(bpLargeIcon)
                .setContentTitle(title)
                .setColor(colorBlue)
                .setContentText(body)
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        /*Create Notification Channel for Android O and above : start*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("ssp_channel",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Must run before notify on Android O and later, since a notification posted to a
            // missing channel is not shown; repeating it for an existing id does not add a second
            // channel.
            notificationManager.createNotificationChannel(channel);
        }
        /*Create Notification Channel for Android O and above : end*/

        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }


    private void showProgress() {

        this.progressDialog = new ProgressDialog(getApplicationContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
    }

    private void dismissProgress() {
        progressDialog.dismiss();
    }

}
