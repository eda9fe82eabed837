/*
 * Turns push message fields into system notifications and can play the default notification sound.
 * showNotificationMessage and showImageNotificationMessage both end in show. show makes sure the
 * channel exists on Android O and later, wraps the caller's intent so a tap opens it, and posts a
 * notification whose style depends on whether a picture was loaded. isAppInBackground is static:
 * it scans the running processes for this package at foreground importance, so a caller can choose
 * between posting a notification and only playing the sound.
 */
package com.core.app.notification.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.meldanex.toseasrshomal.R;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Shows push messages as system notifications whose tap starts the given intent, and plays the
 * notification sound for messages that arrive while the app is in front.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "messages";

    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * The app is in front when its own process is listed with foreground importance.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; the scan is then skipped and the app counts as
        // in the background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void playNotificationSound() {
        // getRingtone can return null when no ringtone can be made for the default notification
        // sound, and nothing plays then.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        show(title, message, timeStamp, intent, null);
    }

    /**
     * The picture is fetched from imageUrl; when it cannot be had the plain notification is shown.
     */
    public void showImageNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        Bitmap picture = null;
        try {
            // This is a blocking download on the calling thread. Any exception, such as a
            // malformed or null URL, leaves picture null, and decodeStream also returns null for
            // data it cannot decode.
            picture = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        show(title, message, timeStamp, intent, picture);
    }

    private void show(String title, String message, String timeStamp, Intent intent, Bitmap picture) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so running
            // this before every notification keeps a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means an intent equal to an earlier one except
        // for its extras reuses that PendingIntent and overwrites its extras. FLAG_IMMUTABLE is
        // required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.tose_asr_shomal_main_250)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(timeMillis(timeStamp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(picture == null
                        ? new NotificationCompat.BigTextStyle().bigText(message)
                        : new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));

        // The id is the current time cut to an int, so a notification posted in another
        // millisecond gets a new id and does not replace an earlier one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    // The message's timestamp ("yyyy-MM-dd HH:mm:ss"); now when it does not parse.
    private static long timeMillis(String timeStamp) {
        try {
            // Locale.US keeps the digits parseable whatever the device language. The time is read
            // in the device's default time zone, and a null or malformed timestamp throws and
            // falls back to the current time.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeStamp).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
