/*
 * Posts a push as a notification on the "komik_baru" channel once PushPolicy.mayDisplay agrees;
 * a tap opens PushLinkActivity with the link, and PushImageEnhancer adds the picture later.
 */
package com.telvavio.appkomikindonew.notifications;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.telvavio.appkomikindonew.R;

import java.util.concurrent.ThreadLocalRandom;

/** Builds and posts push notifications. */
public final class PushNotifications {
    public static final String CHANNEL = "komik_baru";

    private PushNotifications() {
    }

    /** Below Android 13 there is no runtime permission, so only the system switch can block. */
    public static boolean permissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void show(Context context, PushPayload payload) {
        SharedPreferences preferences = PushTopics.preferences(context);
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Messages still arrive while an unsubscribe is pending, so an explicit "off" is checked
        // here too.
        if (!PushPolicy.mayDisplay(preferences.contains("status"), preferences.getBoolean("status", false),
                Build.VERSION.SDK_INT, permissionGranted(context), manager.areNotificationsEnabled())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager system = context.getSystemService(NotificationManager.class);
            system.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.setting_push), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Each push gets its own id, which is also the PendingIntent request code, so a later
        // push neither replaces this notification nor overwrites its link extras.
        int id = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
        Intent open = new Intent(context, PushLinkActivity.class)
                .putExtra(PushLinkActivity.EXTRA_URL, payload.link)
                .putExtra(PushLinkActivity.EXTRA_IMAGE, payload.image)
                .putExtra(PushLinkActivity.EXTRA_COMIC, payload.comic)
                .putExtra(PushImageEnhancer.EXTRA_NOTIFICATION_ID, id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(payload.title)
                .setContentText(payload.body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.body))
                .setAutoCancel(true)
                // The picture arrives as a second post of the same id, which must not alert again.
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        immutable | PendingIntent.FLAG_UPDATE_CURRENT));
        try {
            manager.notify(id, builder.build());
        } catch (SecurityException ignored) {
            // The permission can be revoked between the check above and this call.
            return;
        }
        if (payload.image != null) PushImageEnhancer.start(context, id, builder, payload.image);
    }
}
