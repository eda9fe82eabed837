/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (not served; no push
 * server here): the service the push system starts with each message. Started with an intent,
 * it builds a RemoteMessage from the intent's string extras (the data payload; the extra
 * EXTRA_NOTIFICATION_BODY becomes the notification payload) and calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals(EXTRA_NOTIFICATION_BODY)) {
                    data.put(key, extras.getString(key));
                }
            }
            String body = extras.getString(EXTRA_NOTIFICATION_BODY);
            onMessageReceived(new RemoteMessage(data, body == null ? null : new RemoteMessage.Notification(body)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
