/*
 * Builds one ongoing progress notification for a list of downloads. It averages the percent of the
 * downloads that are downloading and have a known percent, and makes the bar indeterminate when no
 * download qualifies.
 */
package com.sylarix.podcast.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.offline.Download;

import java.util.List;

/**
 * The download progress notification that ExoPlayer's DownloadNotificationHelper builds, made with the
 * androidx.core this build carries (the helper calls a NotificationCompat method that core 1.6.0 lacks on API 31+).
 */
public class DownloadNotifications {

    public static Notification buildProgressNotification(String channelId, Context context, int smallIcon,
                                                         PendingIntent contentIntent, String message, List<Download> downloads) {
        float percent = 0;
        int counted = 0;
        for (Download download : downloads) {
            // Only active downloads with a non-negative percent are counted, so queued downloads
            // or ones with an unknown percent do not pull the average down.
            if (download.state == Download.STATE_DOWNLOADING && download.getPercentDownloaded() >= 0) {
                percent += download.getPercentDownloaded();
                counted++;
            }
        }
        // Example: downloads at 40 and 70 percent give 110 / 2 = 55. When none is counted, the bar
        // shows 0 and is indeterminate, and the division by zero is never reached.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentIntent(contentIntent)
                .setContentText(message)
                .setProgress(100, counted == 0 ? 0 : (int) (percent / counted), counted == 0)
                .setOngoing(true)
                .setShowWhen(false)
                .build();
    }
}
