/*
 * Runs downloads in the background through the manager that DownloadCacheProvider supplies, with
 * no scheduler, and shows a foreground notification built from the current downloads list and
 * refreshed every 1000 ms.
 */
package com.sylarix.podcast.service;

import android.app.Notification;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;

import com.sylarix.android.podcast.R;
import com.sylarix.podcast.util.DownloadCacheProvider;

/**
 * A {@link DownloadService} for downloading audio tracks.
 */
public class AudioDownloadService extends DownloadService {

	private static final String DOWNLOAD_CHANNEL_ID = "download_channel";

	public AudioDownloadService() {
		// The trailing 0 passes no resource for a channel description, so only the channel name
		// resource is given.
		super(
				/* JOB_ID= */ 2,
				/* FOREGROUND_NOTIFICATION_UPDATE_INTERVAL= */ 1000L,
				DOWNLOAD_CHANNEL_ID,
				R.string.download_channel_name, 0);
	}

	@Override
	protected DownloadManager getDownloadManager() {
		return DownloadCacheProvider.getDownloadManager(this);
	}

	@Override
	protected com.google.android.exoplayer2.scheduler.Scheduler getScheduler() {
		// With no scheduler, nothing restarts this service to resume downloads while it is
		// stopped.
		return null;
	}

	@Override
	protected Notification getForegroundNotification(java.util.List<com.google.android.exoplayer2.offline.Download> downloads, int notMetRequirements) {
		return com.sylarix.podcast.util.DownloadNotifications.buildProgressNotification(DOWNLOAD_CHANNEL_ID,
				/* context= */ this,
				/* smallIconResourceId= */ R.drawable.exo_icon_play,
				null,
				null,
				downloads);
	}
}
