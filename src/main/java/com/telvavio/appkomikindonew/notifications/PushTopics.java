/*
 * Owns the one process-wide TopicSync that keeps the "notifyall" Firebase topic subscription in
 * line with the user's choice, stored in the "notifbackground" preferences. get builds it on first
 * use with a preference-backed store, a Firebase transport, main-thread retries and the
 * elapsed-realtime clock. It also registers a network callback that calls refresh whenever a
 * default network becomes available. refresh passes the current OS permission into the sync, and
 * each sync change is posted to the main thread for the registered observers.
 */
package com.telvavio.appkomikindonew.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashSet;
import java.util.Set;

public final class PushTopics {
    public static final String TOPIC = "notifyall";
    /**
     * Read and changed by observe, unobserve and the notification loop, which runs on the main
     * looper.
     */
    private static final Set<Runnable> observers = new HashSet<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static TopicSync sync;

    private PushTopics() {
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("notifbackground", Context.MODE_PRIVATE);
    }

    public static boolean allowed(Context context) {
        return PushNotifications.permissionGranted(context)
                && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Synchronized so concurrent first calls build only one TopicSync and register only one
     * network callback.
     */
    public synchronized static TopicSync get(Context context) {
        if (sync == null) {
            // The application context is captured, since the static sync and the callback keep it
            // for the life of the process.
            Context app = context.getApplicationContext();
            SharedPreferences preferences = preferences(app);
            sync = new TopicSync(new TopicSync.Store() {
                @Override public Boolean desired() {
                    // Null means the user never chose, which TopicSync treats as following the OS
                    // permission.
                    return preferences.contains("status") ? preferences.getBoolean("status", false) : null;
                }

                @Override public Boolean confirmed() {
                    // Absent means unknown, as while a request is in flight.
                    return preferences.contains("fcm_confirmed") ? preferences.getBoolean("fcm_confirmed", false) : null;
                }

                @Override public void desired(boolean enabled) {
                    preferences.edit().putBoolean("status", enabled).apply();
                }

                @Override public void confirmed(Boolean enabled) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // Null removes the key so a later read reports unknown instead of an old
                    // result.
                    if (enabled == null) editor.remove("fcm_confirmed"); else editor.putBoolean("fcm_confirmed", enabled);
                    editor.apply();
                }
            }, (enabled, completion) -> {
                FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                (enabled ? messaging.subscribeToTopic(TOPIC) : messaging.unsubscribeFromTopic(TOPIC))
                        .addOnCompleteListener(task -> completion.complete(task.isSuccessful()));
            },
               (operation, delay) -> handler.postDelayed(operation, delay),
               SystemClock::elapsedRealtime, PushTopics::notifyObservers);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                try {
                    // If registration throws SecurityException, it is ignored and syncing only
                    // reacts to explicit refresh calls.
                    connectivity.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                        @Override public void onAvailable(Network network) {
                            // Posted so refresh runs on the main thread instead of the callback's
                            // thread.
                            handler.post(() -> refresh(app));
                        }
                    });
                } catch (SecurityException ignored) {
                }
            }
        }
        return sync;
    }

    public static void refresh(Context context) {
        get(context).availability(allowed(context));
    }

    public static void observe(Runnable observer) { observers.add(observer); }
    public static void unobserve(Runnable observer) { observers.remove(observer); }

    private static void notifyObservers() {
        handler.post(() -> {
            // Iterates over a copy so an observer may unobserve itself during the loop.
            for (Runnable observer : new HashSet<>(observers)) observer.run();
        });
    }
}
