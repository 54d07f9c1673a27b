package com.sylarix.podcast.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.android.volley.VolleyError;
import app.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Media browser service. Only the system UID is given a root; when it connects, a content
 * request is started. No children are delivered yet: a subscription gets an empty list.
 */
public class MyMediaBrowserService extends MediaBrowserServiceCompat {

    private MediaSessionCompat mediaSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // A client's connect is answered only once the session token is set.
        mediaSession = new MediaSessionCompat(this, "SYLARIX_PODCAST");
        setSessionToken(mediaSession.getSessionToken());
    }

    /**
     * Only the system UID passes; packageName is not looked at.
     */
    private boolean isAllowedClient(String packageName, int uid) {
        //Find a more secure way instead of these mere checks
        return uid == Process.SYSTEM_UID;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid,
                              Bundle rootHints) {
        // For an allowed client, a network task is started and the root "SYLARIX_PODCAST" is
        // returned at once, without waiting for its result. Any other caller gets null.
        if (isAllowedClient(clientPackageName, clientUid)) {
            // Request content
            NetworkTask networkTask = new NetworkTask(
                    getApplicationContext(), "",
                    new NetworkTask.ResponseListener() {
                        @Override
                        public void onSuccess(JSONObject result) {

                        }

                        @Override
                        public void onError(VolleyError error) {

                        }
                    }
            );
            networkTask.execute();
            return new BrowserRoot("SYLARIX_PODCAST", null);
        }

        return null;
    }

    @Override
    public void onLoadChildren(String parentId,
                                  Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
