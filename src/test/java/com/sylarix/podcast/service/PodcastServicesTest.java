package com.sylarix.podcast.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.sylarix.android.StandInTest;
import com.sylarix.podcast.util.DownloadCacheProvider;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** G5, G6: the podcast module's download and media browser services. */
public class PodcastServicesTest extends StandInTest {

    static boolean completed(DownloadManager dm, String id) {
        try {
            Download d = dm.getDownloadIndex().getDownload(id);
            return d != null && d.state == Download.STATE_COMPLETED;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void downloadRequestStoresTheEpisodeInTheDownloadCache() {
        DownloadRequest request = new DownloadRequest.Builder("401", Uri.parse("https://audioboom.com/episodes/401.wav")).build();
        Intent intent = DownloadService.buildAddDownloadIntent(context, AudioDownloadService.class, request, false);
        assertNotNull("registered in the manifest", context.getPackageManager().resolveService(intent, 0));

        // an online device: the active network has validated internet access
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        Robolectric.buildService(AudioDownloadService.class, intent).create().startCommand(0, 1);
        DownloadManager dm = DownloadCacheProvider.getActionCache(context);
        waitFor(() -> completed(dm, "401"));
        assertEquals(16044, DownloadCacheProvider.getDownloadCache(context).getCachedBytes(request.uri.toString(), 0, C.LENGTH_UNSET));
    }

    /** A client of the given uid connects through the framework's binder; null when it is refused. */
    MediaBrowserCompat connect(int uid) {
        ComponentName name = new ComponentName(context, MyMediaBrowserService.class);
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name);
        MyMediaBrowserService service = Robolectric.buildService(MyMediaBrowserService.class, bind).create().get();
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
        shadowOf(context.getPackageManager()).setPackagesForUid(uid, context.getPackageName());
        ShadowBinder.setCallingUid(uid);
        int[] answer = new int[1];
        MediaBrowserCompat browser = new MediaBrowserCompat(context, name, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                answer[0] = 1;
            }

            @Override
            public void onConnectionFailed() {
                answer[0] = 2;
            }
        }, null);
        browser.connect();
        waitFor(() -> answer[0] != 0);
        return answer[0] == 1 ? browser : null;
    }

    @Test
    public void mediaBrowserGivesTheSystemItsRootAndOthersNone() {
        MediaBrowserCompat system = connect(Process.SYSTEM_UID);
        assertNotNull(system);
        assertEquals("SYLARIX_PODCAST", system.getRoot());
        assertNotNull(system.getSessionToken());
        // a subscribe to the root gets its children: none yet
        List<?>[] children = new List<?>[1];
        system.subscribe(system.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> items) {
                children[0] = items;
            }
        });
        waitFor(() -> children[0] != null);
        assertEquals(0, children[0].size());
        system.disconnect();
        assertNull(connect(10123));
    }
}
