/*
 * Turns each incoming Firebase Cloud Messaging message into a PushPayload and shows it through
 * PushNotifications only when it has content, while a new registration token triggers
 * PushTopics.refresh.
 */
package com.telvavio.appkomikindonew;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telvavio.appkomikindonew.notifications.PushNotifications;
import com.telvavio.appkomikindonew.notifications.PushPayload;
import com.telvavio.appkomikindonew.notifications.PushTopics;

public class FirebaseCloudMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // getNotification() is null for data-only messages, so the title and body passed to the
        // parser are null in that case.
        PushPayload payload = PushPayload.parse(
                remoteMessage.getData(),
                notification == null ? null : notification.getTitle(),
                notification == null ? null : notification.getBody()
        );

        // Messages whose parsed payload has no content are dropped without any notification.
        if (!payload.hasContent()) {
            return;
        }

        PushNotifications.show(this, payload);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        PushTopics.refresh(this);
    }
}
