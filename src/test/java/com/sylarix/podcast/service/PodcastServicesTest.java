/*
 * Checks that the media browser service answers with a root only when the system connects:
 * connect() builds the service, registers its binder for the browser's bind Intent, gives the uid
 * this app's package and sets it as the calling uid, then connects a MediaBrowserCompat and waits
 * for either callback. The test connects as the system uid, reads the root and the session token,
 * subscribes to the root and gets an empty child list, then connects with another uid and expects
 * the connection to be refused.
 */
package com.sylarix.podcast.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.sylarix.android.StandInTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

/** The podcast module's media browser service (its download service is tested from the episode row in PodcastTest). */
public class PodcastServicesTest extends StandInTest {

    /** A client of the given uid connects through the framework's binder; null when it is refused. */
    MediaBrowserCompat connect(int uid) {
        ComponentName name = new ComponentName(context, MyMediaBrowserService.class);
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name);
        MyMediaBrowserService service = Robolectric.buildService(MyMediaBrowserService.class, bind).create().get();
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
        shadowOf(context.getPackageManager()).setPackagesForUid(uid, context.getPackageName());
        // The service sees its caller through Binder's calling uid, so setting it here is what
        // lets the same service be tested as the system or as an ordinary app.
        ShadowBinder.setCallingUid(uid);
        // Stays 0 until a callback fires, then 1 for connected and 2 for failed; an array is used
        // because the anonymous callback cannot assign a local variable.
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
        // A uid other than the system's gets onConnectionFailed, so connect returns null.
        assertNull(connect(10123));
    }
}
