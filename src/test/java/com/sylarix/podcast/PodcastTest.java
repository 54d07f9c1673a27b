/*
 * Exercises the podcast screen with its audio player service bound inside the test: open() builds
 * the service, registers that service's binder for the screen's bind Intent, builds the screen and
 * waits until the screen holds the service. Tests reach the navigation host's shown fragment
 * through nav and current, wait until the channel list holds five feeds, and find rows by title.
 * They check the channel rows and channel page, playback started from a row, a download started by
 * a long press, and the now-playing sheet, which closes by leaving no bound connection. The
 * service and screen fields are set by open() and used by the later steps of each test.
 */
package com.sylarix.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sylarix.android.StandInTest;
import com.sylarix.android.podcast.R;
import com.sylarix.podcast.fragment.NowPlaying;
import com.sylarix.podcast.fragment.PodChannel;
import com.sylarix.podcast.fragment.PodList;
import com.sylarix.podcast.service.AudioDownloadService;
import com.sylarix.podcast.service.AudioPlayerService;
import com.sylarix.podcast.util.DownloadCacheProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/** The podcast screen as Home opens it, against the feeds the stand-in serves. */
public class PodcastTest extends StandInTest {

    /**
     * The same instance whose binder the screen receives, so tests read its player and episodes
     * directly to see what the screen asked for.
     */
    AudioPlayerService service;
    ActivityController<Podcast> screen;

    /** Podcast as the drawer starts it; the system binds AudioPlayerService to it, as a device does. */
    Podcast open() {
        acceptEula();
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Maps the Intent the screen binds with to this service's binder, so the screen's bind is
        // answered by this very service.
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(context, AudioPlayerService.class), new ComponentName(context, AudioPlayerService.class),
                service.onBind(null));
        // Kept in a field because the last test drives this screen through pause, stop and
        // destroy.
        screen = Robolectric.buildActivity(Podcast.class).setup();
        Podcast p = screen.get();
        waitFor(() -> p.service != null);
        return p;
    }

    static NavController nav(Podcast p) {
        return ((NavHostFragment) p.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    static Fragment current(Podcast p) {
        // The navigation host keeps its shown destination as the primary navigation fragment of
        // its child fragment manager, so this is the fragment now on screen.
        return p.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The channel list once all five feeds have arrived. */
    RecyclerView channels(Podcast p) {
        RecyclerView rv = current(p).getView().findViewById(com.sylarix.android.R.id.recyclerView);
        // The count reaches 5 only once every feed has loaded; reading the list earlier could see
        // only some of the rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        return rv;
    }

    View channelRow(RecyclerView rv, String title) {
        // Matching by title keeps the lookup independent of the order in which feeds arrive; a
        // title not found among the rows throws an AssertionError naming it.
        for (View row : rows(rv)) if (text(row, R.id.title).equals(title)) return row;
        throw new AssertionError("no row " + title);
    }

    @Test
    public void channelRowsShowEachFeedWithItsFirstTenEpisodes() {
        Podcast p = open();
        assertEquals(R.id.podList, nav(p).getCurrentDestination().getId());
        assertTrue(current(p) instanceof PodList);
        RecyclerView rv = channels(p);
        View aajTak = channelRow(rv, "Aaj Tak Audio");
        assertEquals("Aaj Tak", text(aajTak, R.id.group));
        RecyclerView episodes = aajTak.findViewById(R.id.recyclerView);
        // Each channel row nests its own episode list, which holds ten episodes here though the
        // channel page for the same feed lists twelve.
        assertEquals(10, episodes.getAdapter().getItemCount());
        View first = rows(episodes).get(0);
        assertEquals("Episode 1", text(first, R.id.title));
        assertEquals("20:05", text(first, R.id.role));
        // a feed without durations still gets its row
        View hindi = channelRow(rv, "News Podcast (Hindi)");
        // A feed without durations shows an empty string where the other feed shows "20:05".
        assertEquals("", text(rows(hindi.findViewById(R.id.recyclerView)).get(0), R.id.role));
    }

    @Test
    public void longPressOnAnEpisodeDownloadsItIntoTheDownloadCache() {
        // The device is online (its network validated), as the download requirements ask.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Set before open(), so the active network already has the validated capability when the
        // row asks for a download.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        Podcast p = open();
        // Clearing the record after open() makes the next started service the one the long press
        // asked for, not one started while the screen was set up.
        shadowOf((Application) context).clearStartedServices();
        rows(channelRow(channels(p), "Aaj Tak Audio").findViewById(R.id.recyclerView)).get(0).performLongClick();
        // The system starts the service the row asked for (the manifest names it).
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertNotNull(context.getPackageManager().resolveService(start, 0));
        // The service is built from the very Intent the row started, then given one start command
        // with flags 0 and start id 1.
        AudioDownloadService downloads = Robolectric.buildService(AudioDownloadService.class, start).create().startCommand(0, 1).get();
        String url = "https://feeds.intoday.in/episodes/100.wav";
        // C.LENGTH_UNSET asks for all bytes from position 0, so this waits until exactly 16044
        // bytes of that URL sit in the download cache.
        waitFor(() -> DownloadCacheProvider.getDownloadCache(context).getCachedBytes(url, 0, C.LENGTH_UNSET) == 16044);
        Notification n = shadowOf(downloads).getLastForegroundNotification();
        assertEquals("download_channel", n.getChannelId());
    }

    @Test
    public void channelPageListsEveryEpisodeAndTapPlaysIt() {
        Podcast p = open();
        channelRow(channels(p), "Aaj Tak Audio").performClick();
        waitFor(() -> current(p) instanceof PodChannel && current(p).getView() != null);
        View page = current(p).getView();
        assertEquals("Aaj Tak Audio", text(page, R.id.title));
        assertEquals("Latest news clips", text(page, R.id.desc));
        RecyclerView episodes = page.findViewById(R.id.recyclerView);
        assertEquals(12, episodes.getAdapter().getItemCount());
        View twelfth = null;
        // The last row titled "Episode 12" is kept; if no such row is among the rows, twelfth
        // stays null and the click below throws.
        for (View row : rows(episodes)) if (text(row, R.id.title).equals("Episode 12")) twelfth = row;

        List<Integer> states = new ArrayList<>();
        // Registered before the click so that no playback state the click causes is missed.
        service.player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        twelfth.performClick();
        // After the click the tapped episode is first in the service's episodes and, as the last
        // check shows, the only item in the player.
        assertEquals("Episode 12", service.episodes.get(0).title);
        assertEquals("https://feeds.intoday.in/episodes/111.wav",
                service.player.getCurrentMediaItem().localConfiguration.uri.toString());
        waitFor(() -> states.contains(Player.STATE_READY));
        assertEquals(1000, service.player.getDuration());
        View sheet = p.findViewById(R.id.bottom_sheet);
        assertEquals("Episode 12", text(sheet, R.id.materialTextView));
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull(n);
        assertEquals("playback_channel", n.getChannelId());
        assertEquals("Episode 12", n.extras.getString(Notification.EXTRA_TITLE));
        // The playback notification carries the media session, besides the episode title and the
        // playback channel.
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        assertEquals(1, service.player.getMediaItemCount());
    }

    @Test
    public void channelWithoutAuthorHidesIt() {
        Podcast p = open();
        channelRow(channels(p), "News Podcast (English)").performClick();
        waitFor(() -> current(p) instanceof PodChannel && current(p).getView() != null);
        assertEquals(View.GONE, current(p).getView().findViewById(R.id.group).getVisibility());
    }

    @Test
    public void nowPlayingShowsInTheSheetAndFromTheGraph() {
        Podcast p = open();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(p.findViewById(R.id.bottom_sheet));
        // The sheet starts hidden and is expanded only through the include2 click.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        p.findViewById(R.id.include2).performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertTrue(p.getSupportFragmentManager().findFragmentById(R.id.now_playing) instanceof NowPlaying);
        // The same now-playing fragment also exists as a graph destination, reached here by
        // navigating to it directly.
        nav(p).navigate(R.id.nowPlaying);
        waitFor(() -> current(p) instanceof NowPlaying);
        assertNotNull(current(p).getView());
        // Destroying the screen must release its binding, which leaves the application with no
        // bound connections.
        screen.pause().stop().destroy(); // closed: the player service is no longer bound to it
        assertTrue(shadowOf((Application) context).getBoundServiceConnections().isEmpty());
    }
}
