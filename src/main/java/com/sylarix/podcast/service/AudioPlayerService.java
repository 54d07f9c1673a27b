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

import c.d.b.b.i0;
import c.d.b.b.l;
import c.d.b.b.o0.a.b_2;
import c.d.b.b.o0.a.c_2;
import c.d.b.b.u0.q;
import c.d.b.b.u0.u;
import c.d.b.b.x0.s;
import c.d.b.b.z;

import com.google.android.exoplayer2.ui.d_2;
import com.google.android.exoplayer2.ui.e_2;
import com.sylarix.android.podcast.R;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.podcast.MediaUtils;
import com.sylarix.podcast.model.Episode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A {@link Service} that holds an {@link i0} instance,
 * a {@link android.support.v4.media.session.MediaSessionCompat} instance and a {@link d_2}
 * instance.
 */
public class AudioPlayerService extends Service {

	public i0 player;
	/**
	 * Index i of episodes must match window i of playlist: setEpisodes clears both and adds one
	 * source per episode in the same order, so lookups by window index land on the right episode.
	 */
	public ArrayList<Episode> episodes = new ArrayList<>();
	s dataSourceFactory;
	q playlist;
	private MediaSessionCompat mediaSession;
	private b_2 mediaSessionConnector;
	private d_2 notificationManager;

	public void setUpPlayback() {
		notificationManager = d_2.a(
				/* context= */ this,
				/* channelId= */ "playback_channel",
				R.string.playback_channel_name, 1,
				new d_2.d_3() {
					@Override
					public PendingIntent a(z z) {
						return null;
					}

					@Override
					public Bitmap a(z z, d_2.b_2 b_2) {
						// Fetches the channel image for the episode at this window index each time
						// the notification asks for a bitmap.
						return ImageUtils.downloadBitmap(episodes.get(z.m()).channelImage);
					}
					@Override
					public String b(z z) {
						return episodes.get(z.m()).title;
					}

					@Override
					public String c(z z) {
						return episodes.get(z.m()).channelTitle;
					}

					@Override
					public String d(z z) {
						return e_2.a(this, z);
					}
				});
		notificationManager.a(
				new d_2.f_2() {
					@Override
					public void a(int notificationId) {
						// Stops the service once its notification goes away.
						stopSelf();
					}

					@Override
					public void a(int notificationId, Notification notification) {
						// Moves the service to the foreground with the notification it is given.
						startForeground(notificationId, notification);
					}
				});
		notificationManager.b(player);
		mediaSession = new MediaSessionCompat(this, "audio_demo");
		mediaSession.a(true);
		notificationManager.a(mediaSession.b());
		mediaSessionConnector = new b_2(mediaSession);
		mediaSessionConnector.a(new c_2(mediaSession) {
			@Override
			public MediaDescriptionCompat a(
					z player, int windowIndex) {
				return MediaUtils.getMediaDescription(AudioPlayerService.this, episodes.get(windowIndex));
			}
		});
		mediaSessionConnector.a(player, null);
	}

	public void setEpisodes(Episode[] episodes) {
		c.d.b.b.y0.i0.a(this, new Intent(this, AudioPlayerService.class));
		// Both lists are emptied before refilling so that the indices stay aligned.
		this.episodes.clear();
		playlist.c();
		this.episodes.addAll(Arrays.asList(episodes));
		for (Episode episode : this.episodes) {
			u mediaSource = new u.b_2(dataSourceFactory).a(episode.uri);
			playlist.a(mediaSource);
		}
		player.a(playlist);
		player.c(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = l.a(this, new c.d.b.b.w0.c_2());
		dataSourceFactory = new s(
				/* context= */ this,
				c.d.b.b.y0.i0.a(this, getString(R.string.application_name)));
		playlist = new q();
		// Must run after player is created, because setUpPlayback hands player to the notification
		// manager and the session connector.
		setUpPlayback();
	}

	@Override
	public void onDestroy() {
		if (mediaSession != null) {
			mediaSession.c();
		}
		// Connector and notification manager are detached from the player before player.b() runs
		// and player is set to null.
		mediaSessionConnector.a(/* player= */ null, null);
		notificationManager.b(null);
		player.b();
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
