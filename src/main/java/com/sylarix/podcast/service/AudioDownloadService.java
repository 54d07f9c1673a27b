package com.sylarix.podcast.service;

import android.app.Notification;

import c.d.b.b.s0.i_2;
import c.d.b.b.s0.j_2;

import com.sylarix.android.podcast.R;
import com.sylarix.podcast.util.DownloadCacheProvider;

/**
 * A {@link j_2} for downloading audio tracks.
 */
public class AudioDownloadService extends j_2 {

	/**
	 * The same channel id goes to the superclass constructor and to the notification builder, so
	 * both use one channel.
	 */
	private static final String DOWNLOAD_CHANNEL_ID = "download_channel";

	public AudioDownloadService() {
		super(
				/* JOB_ID= */ 2,
				/* FOREGROUND_NOTIFICATION_UPDATE_INTERVAL= */ 1000L,
				DOWNLOAD_CHANNEL_ID,
				R.string.download_channel_name);
	}

	@Override
	protected i_2 a() {
		return DownloadCacheProvider.getActionCache(this);
	}

	@Override
	protected c.d.b.b.t0.c_2 c() {
		return null;
	}

	@Override
	protected Notification a(i_2.d_2[] downloads) {
		// Rebuilt from the downloads array passed in on each call, with the play icon as small
		// icon.
		return com.google.android.exoplayer2.ui.c_2.a(
				/* context= */ this,
				/* smallIconResourceId= */ R.drawable.exo_icon_play,
				/* channelId= */ DOWNLOAD_CHANNEL_ID,
				null,
				null,
				downloads);
	}
}
