package com.sylarix.podcast.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.e_2;

import c.a.a.u;
import app.network.b_2;

import java.util.List;

import org.json.JSONObject;

/**
 * Media browser service. Only the system UID is given a root; when it connects, a content
 * request is started. No children are delivered yet.
 */
public class MyMediaBrowserService extends e_2 {

    /**
     * Only the system UID passes; packageName is not looked at.
     */
    private boolean isAllowedClient(String packageName, int uid) {
        //Find a more secure way instead of these mere checks
        return uid == Process.SYSTEM_UID;
    }

    @Override
    public e_3 a(String clientPackageName, int clientUid,
                              Bundle rootHints) {
        // For an allowed client, a network task is started and the root "SYLARIX_PODCAST" is
        // returned at once, without waiting for its result. Any other caller gets null.
        if (isAllowedClient(clientPackageName, clientUid)) {
            // Request content
            b_2 networkTask = new b_2(
                    getApplicationContext(), "",
                    new b_2.g_2() {
                        @Override
                        public void a(JSONObject result) {

                        }

                        @Override
                        public void a(u error) {

                        }
                    }
            );
            networkTask.execute();
            return new e_3("SYLARIX_PODCAST", null);
        }

        return null;
    }

    @Override
    public void a(String parentId,
                                  m<List<MediaBrowserCompat.MediaItem>> result) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
