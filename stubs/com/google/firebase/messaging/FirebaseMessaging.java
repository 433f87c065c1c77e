/* Stand-in (not the real library): offline Firebase Messaging replacement; only members the app calls. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new HashSet<>());
    /**
     * A random UUID is made once per process, so it changes on each start, unlike Firebase, which
     * gets the token from its servers and keeps it across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    public Task<String> getToken() { return Tasks.forResult(token); }

    /** In-memory view of the subscribed topics. */
    public boolean isSubscribed(String topic) { return topics.contains(topic); }
}
