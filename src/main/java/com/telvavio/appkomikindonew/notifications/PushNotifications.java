/*
 * Posts a push as a notification on the "push" channel; a tap opens PushLinkActivity with the
 * push's link, and an image is added afterwards by PushImageEnhancer.
 */
package com.telvavio.appkomikindonew.notifications;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.telvavio.appkomikindonew.R;

import java.util.concurrent.atomic.AtomicInteger;

public final class PushNotifications {
    static final String CHANNEL_ID = "push";
    static final String EXTRA_ID = "push_id";
    private static final AtomicInteger NEXT_ID = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFFF));

    private PushNotifications() {
    }

    public static boolean permissionGranted(Context context) {
        return Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void show(Context context, PushPayload payload) {
        if (!PushTopics.allowed(context)) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = NEXT_ID.incrementAndGet();
        Intent open = new Intent(context, PushLinkActivity.class)
                .putExtra(EXTRA_ID, id)
                .putExtra("url", payload.url)
                .putExtra("title", payload.title)
                .putExtra("image", payload.image)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(payload.title)
                .setContentText(payload.body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.body))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManagerCompat.from(context).notify(id, builder.build());
        if (payload.image != null) PushImageEnhancer.start(context, id, builder, payload.image);
    }
}
