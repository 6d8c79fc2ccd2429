// Stands in for com.google.firebase.messaging.FirebaseMessagingService: no push delivery; a message started into the service reaches onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * This is never called here, whereas the library calls it when the token changes.
     */
    public void onNewToken(String token) {
    }

    /** The intent's extras are the message: data entries, plus "notification.title"/"notification.body" if it has a notification. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            onMessageReceived(new RemoteMessage(extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
