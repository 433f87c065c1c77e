/*
 * Loads a push's picture off the main thread and reposts the notification with it, unless the
 * notification was opened (stop) or dismissed meanwhile.
 */
package com.telvavio.appkomikindonew.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Adds the big picture to a posted push notification once its image has loaded. */
public final class PushImageEnhancer {
    /** Carried by the notification's tap intent so the opened screen can call stop. */
    public static final String EXTRA_NOTIFICATION_ID = "push_notification_id";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Notification id to the token of its pending load; a load posts only while its token is
     * still mapped. Guarded by itself.
     */
    private static final Map<Integer, Object> pending = new HashMap<>();

    private PushImageEnhancer() {
    }

    static void start(Context context, int id, NotificationCompat.Builder builder, String image) {
        Context app = context.getApplicationContext();
        Object token = new Object();
        synchronized (pending) {
            pending.put(id, token);
        }
        executor.execute(() -> {
            // Bounded so the bitmap stays small enough to pass to the system with the notification.
            FutureTarget<Bitmap> target = Glide.with(app).asBitmap().load(image).fitCenter().submit(1024, 512);
            Bitmap picture;
            try {
                picture = target.get(20, TimeUnit.SECONDS);
            } catch (Exception e) {
                picture = null;
            }
            synchronized (pending) {
                if (pending.get(id) != token) return;
                pending.remove(id);
                if (picture != null && stillShown(app, id)) {
                    builder.setLargeIcon(picture).setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(picture).bigLargeIcon((Bitmap) null));
                    try {
                        NotificationManagerCompat.from(app).notify(id, builder.build());
                    } catch (SecurityException ignored) {
                    }
                }
            }
            Glide.with(app).clear(target);
        });
    }

    /**
     * Called with the intent that opened a screen; when it came from a push notification, that
     * notification's picture is no longer posted and the notification is removed.
     */
    public static void stop(Context context, Intent intent) {
        int id = intent == null ? 0 : intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        if (id == 0) return;
        synchronized (pending) {
            pending.remove(id);
        }
        NotificationManagerCompat.from(context).cancel(id);
    }

    /**
     * Reposting a swiped-away notification would bring it back; before Android 6 this cannot be
     * checked and it counts as shown.
     */
    private static boolean stillShown(Context context, int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == id) return true;
        }
        return false;
    }
}
