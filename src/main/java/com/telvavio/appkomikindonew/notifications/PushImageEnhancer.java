/*
 * Fetches a push's image after the notification is posted and posts it again with the picture,
 * unless the notification was opened first (stop, from the opening intent).
 */
package com.telvavio.appkomikindonew.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PushImageEnhancer {
    private static final Set<Integer> RUNNING = ConcurrentHashMap.newKeySet();

    private PushImageEnhancer() {
    }

    static void start(Context context, int id, NotificationCompat.Builder builder, String imageUrl) {
        final Context app = context.getApplicationContext();
        RUNNING.add(id);
        new Thread(() -> {
            Bitmap picture = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    picture = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
                // The notification stays as posted, without a picture.
            }
            // remove() is true only while no stop() came first, so an opened notification is
            // never posted again.
            if (RUNNING.remove(id) && picture != null && PushTopics.allowed(app)) {
                builder.setLargeIcon(picture)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
                NotificationManagerCompat.from(app).notify(id, builder.build());
            }
        }).start();
    }

    /** Cancels the image fetch of the notification that this intent opens, if any. */
    public static void stop(Context context, Intent intent) {
        if (intent != null && intent.hasExtra(PushNotifications.EXTRA_ID)) {
            RUNNING.remove(intent.getIntExtra(PushNotifications.EXTRA_ID, 0));
        }
    }
}
