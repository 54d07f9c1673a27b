/*
 * Receives Firebase Cloud Messaging pushes, updates the stored unread counters for data messages
 * and shows a notification when the push carries a notification payload. onMessageReceived sends a
 * push with any data to handleDataMessage, which bumps at most one counter and then calls
 * sendNotification; a push without data goes straight to sendNotification. A refreshed
 * registration token is saved only while the user holds an access token.
 */
package com.sylarix.android.services;

import androidx.annotation.NonNull;

import app.network.SessionPrefs;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sylarix.android.utils.NotificationCounts;
import com.sylarix.android.utils.NotificationTask;

public class FirebaseMessage extends FirebaseMessagingService {

    /**
     * A missing or non-numeric "type" counts as 0, so no counter changes.
     */
    private void handleDataMessage(RemoteMessage remoteMessage) {

        // Bump the unread counter that belongs to the message type
        switch (NotificationTask.typeOf(remoteMessage.getData())) {
            // Each case reads the stored count and writes it back plus one, e.g. 4 becomes 5; any
            // type other than 23, 16 or 55 changes nothing but still reaches sendNotification.
            case 23:
                NotificationCounts.setMsgCount(this, NotificationCounts.getMsgCount(this) + 1);
                break;
            case 16:
                NotificationCounts.setNotifyCount(this, NotificationCounts.getNotifyCount(this) + 1);
                break;
            case 55:
                NotificationCounts.setReqCount(this, NotificationCounts.getReqCount(this) + 1);
                break;
        }

        sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage remoteMessage) {

        // Data-only pushes have no notification part, so they update counters without showing
        // anything.
        if(remoteMessage.getNotification() != null) {
            NotificationTask notificationTask = new NotificationTask(this,
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getData());
            notificationTask.execute();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(remoteMessage.getData().size() > 0) {
            handleDataMessage(remoteMessage);
        } else {
            sendNotification(remoteMessage);
        }
    }


    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // A token that arrives while signed out is not stored here.
        if(SessionPrefs.hasAccessToken(getApplicationContext())) {
            SessionPrefs.setFirebaseToken(getApplicationContext(), token);
        }
    }
}
