/*
 * Receives Firebase messages and routes them by whether the app is in the foreground. A
 * notification payload leads only to an in-app "pushNotification" broadcast with a sound, and only
 * in the foreground. A data payload is parsed to JSON and read by handleData. In the foreground,
 * handleData sends the same broadcast; in the background, it builds a SplashScreen intent and
 * shows a system notification, with an image when one is given. Parse errors and missing fields
 * are logged, and the message is dropped.
 */
package com.meldanex.toseasrshomal.notification.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.core.app.notification.utils.NotificationUtils;

import com.meldanex.toseasrshomal.activity.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null) return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            sendPushBroadcast(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            try
            {
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleData(json);
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleData(JSONObject json)
    {
        try
        {
            // Every field below is required: the getters throw JSONException on a missing key, so
            // a message without, for example, "image" or "payload" shows nothing at all.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");

            // In the foreground no system notification is posted; the text reaches only local
            // receivers of "pushNotification".
            if (!NotificationUtils.isAppInBackground(getApplicationContext()))
            {
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
            }
            else
            {
                // Open the app through the splash screen
                // Under the names SplashScreen forwards to the screen that shows the message.
                Intent resultIntent = new Intent(getApplicationContext(), SplashScreen.class);
                resultIntent.putExtra("title", title);
                // The text travels under "message1" here but under "message" in the broadcasts, so
                // the screen that opens must read this key.
                resultIntent.putExtra("message1", message);

                // An empty "image" string picks the plain notification; any other value is passed
                // on as an image URL.
                if (TextUtils.isEmpty(imageUrl))
                {
                    showNotification(getApplicationContext(), title, message, timestamp, resultIntent);
                }
                else
                {
                    showImageNotification(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
                }
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void sendPushBroadcast(String message)
    {
        // In the background this method does nothing.
        if (!NotificationUtils.isAppInBackground(getApplicationContext()))
        {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    //Showing notification
    private void showNotification(Context context, String title, String message, String timeStamp, Intent intent)
    {
        // NEW_TASK is needed to start an activity from the service, which is not an activity
        // context. CLEAR_TASK drops the app's existing task so the app starts over from the splash
        // screen. The flags are set on the caller's intent itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The field is replaced on every notification and holds only the latest helper.
        notificationHelper = new NotificationUtils(context);
        notificationHelper.showNotificationMessage(title, message, timeStamp, intent);
    }

    //Showing notification with image
    private void showImageNotification(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl)
    {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationHelper = new NotificationUtils(context);

        notificationHelper.showImageNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }
}
