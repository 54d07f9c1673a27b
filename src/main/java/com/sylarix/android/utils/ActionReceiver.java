package com.sylarix.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.sylarix.android.services.LikeHandler;

/**
 * Handles the notification "LIKE_ACTION": hands the extras to LikeHandler, which posts the like,
 * and removes the notification named by "notificationid".
 */
public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("LIKE_ACTION".equals(intent.getAction())) {
            Intent likeIntent = new Intent(context, LikeHandler.class);
            likeIntent.putExtras(intent);
            context.startService(likeIntent);
            NotificationManagerCompat.from(context).cancel(intent.getIntExtra("notificationid", 0));
        }
    }
}
