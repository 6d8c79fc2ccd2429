/*
 * Feeds data-only RemoteMessages to FirebaseMessge and checks the notification it posts: the title
 * and body come from the data keys "title" and "body", and tapping it opens MainActivity with
 * from=notification. The second part posts another message and then sends both content intents,
 * which passes only if neither send throws.
 */
package fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.valmefen.tracker.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessgeTest {

    @Test
    public void pushShowsNotificationThatOpensTheApp() throws Exception {
        // create() runs the service's onCreate without starting it, so onMessageReceived can be
        // called directly.
        FirebaseMessge service = Robolectric.buildService(FirebaseMessge.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("tracker@fcm.googleapis.com")
                .addData("title", "MH12AB1234").addData("body", "SOS at Swargate, Pune").build());

        List<Notification> posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("MH12AB1234", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("SOS at Swargate, Pune", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Reads the Intent wrapped inside the notification's PendingIntent without sending it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("from"));

        // with a second one posted, a tap on each opens the app
        service.onMessageReceived(new RemoteMessage.Builder("tracker@fcm.googleapis.com")
                .addData("title", "MH12CD5678").addData("body", "Ignition On at Hadapsar, Pune").build());
        // send() throws CanceledException for a cancelled PendingIntent, so this fails the test if
        // posting the second notification cancelled the first one's intent.
        n.contentIntent.send();
        posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        posted.get(posted.size() - 1).contentIntent.send();
    }
}
