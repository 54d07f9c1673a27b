package com.sylarix.podcast.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.util.Util;
import com.sylarix.android.podcast.R;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.podcast.MediaUtils;
import com.sylarix.podcast.model.Episode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A {@link Service} that holds an {@link SimpleExoPlayer} instance,
 * a {@link android.support.v4.media.session.MediaSessionCompat} instance and a {@link PlayerNotificationManager}
 * instance.
 */
public class AudioPlayerService extends Service {

	public SimpleExoPlayer player;
	/**
	 * Index i of episodes must match window i of playlist: setEpisodes clears both and adds one
	 * source per episode in the same order, so lookups by window index land on the right episode.
	 */
	public ArrayList<Episode> episodes = new ArrayList<>();
	DefaultDataSourceFactory dataSourceFactory;
	ConcatenatingMediaSource playlist;
	private MediaSessionCompat mediaSession;
	private MediaSessionConnector mediaSessionConnector;
	private PlayerNotificationManager notificationManager;
	/** The channel image last downloaded for the notification, and its address. */
	private volatile Bitmap largeIcon;
	private volatile String largeIconUrl;

	public void setUpPlayback() {
		notificationManager = new PlayerNotificationManager.Builder(
				/* context= */ this, 1,
				/* channelId= */ "playback_channel",
				new PlayerNotificationManager.MediaDescriptionAdapter() {
					@Override
					public PendingIntent createCurrentContentIntent(Player player) {
						return null;
					}

					@Override
					public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
						// Fetches the channel image for the episode at this window index when
						// the notification asks for a bitmap: off the main thread, once per image
						// (also while its download runs), and the callback hands it to the notification.
						final String url = episodes.get(player.getCurrentWindowIndex()).channelImage;
						if (largeIconUrl != null && largeIconUrl.equals(url)) return largeIcon;
						largeIcon = null;
						largeIconUrl = url;
						new Thread(() -> {
							Bitmap icon = ImageUtils.downloadBitmap(url);
							// A download for an image no longer asked for is dropped.
							if (!java.util.Objects.equals(url, largeIconUrl)) return;
							largeIcon = icon;
							callback.onBitmap(icon);
						}).start();
						return null;
					}
					@Override
					public String getCurrentContentTitle(Player player) {
						return episodes.get(player.getCurrentWindowIndex()).title;
					}

					@Override
					public String getCurrentContentText(Player player) {
						return episodes.get(player.getCurrentWindowIndex()).channelTitle;
					}

					@Override
					public CharSequence getCurrentSubText(Player player) {
						return PlayerNotificationManager.MediaDescriptionAdapter.super.getCurrentSubText(player);
					}
				})
		.setNotificationListener(
				new PlayerNotificationManager.NotificationListener() {
					@Override
					public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
						// Stops the service once its notification goes away.
						stopSelf();
					}

					@Override
					public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
						// Moves the service to the foreground with the notification it is given.
						startForeground(notificationId, notification);
					}
				}).setChannelNameResourceId(R.string.playback_channel_name).build();
		notificationManager.setPlayer(player);
		mediaSession = new MediaSessionCompat(this, "audio_demo");
		mediaSession.setActive(true);
		notificationManager.setMediaSessionToken(mediaSession.getSessionToken());
		mediaSessionConnector = new MediaSessionConnector(mediaSession);
		mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
			@Override
			public MediaDescriptionCompat getMediaDescription(
					Player player, int windowIndex) {
				return MediaUtils.getMediaDescription(AudioPlayerService.this, episodes.get(windowIndex));
			}
		});
		mediaSessionConnector.setPlayer(player);
	}

	public void setEpisodes(Episode[] episodes) {
		Util.startForegroundService(this, new Intent(this, AudioPlayerService.class));
		// Both lists are emptied before refilling so that the indices stay aligned.
		this.episodes.clear();
		playlist.clear();
		this.episodes.addAll(Arrays.asList(episodes));
		for (Episode episode : this.episodes) {
			ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(episode.uri));
			playlist.addMediaSource(mediaSource);
		}
		player.prepare(playlist);
		player.setPlayWhenReady(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new SimpleExoPlayer.Builder(this).setTrackSelector(new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this)).build();
		dataSourceFactory = new DefaultDataSourceFactory(
				/* context= */ this,
				Util.getUserAgent(this, getString(R.string.application_name)));
		playlist = new ConcatenatingMediaSource();
		// Must run after player is created, because setUpPlayback hands player to the notification
		// manager and the session connector.
		setUpPlayback();
	}

	@Override
	public void onDestroy() {
		if (mediaSession != null) {
			mediaSession.release();
		}
		// Connector and notification manager are detached from the player before player.release() runs
		// and player is set to null.
		mediaSessionConnector.setPlayer(/* player= */ null);
		notificationManager.setPlayer(null);
		player.release();
		player = null;
		super.onDestroy();
	}

	/**
	 * Class used for the client Binder.  Since this service runs in the same process as its
	 * clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		public AudioPlayerService getService() {
			// Return this instance so clients can call public methods.
			return AudioPlayerService.this;
		}
	}
}
