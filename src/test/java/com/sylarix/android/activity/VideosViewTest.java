/*
 * Checks Videos_View under Robolectric: opening a video by id, the fields it shows, liking, the
 * cue or play call sent to the player, the autoplay and picture-in-picture settings, a failed
 * load, and the Report item in the player menu. open builds the activity, lets playerReady call
 * the player library's bridge the way the player's web page would, and then waits for the like
 * button. find and texts walk the view tree depth-first. lastJs reads the last URL loaded into the
 * player's WebView, which is how the tests observe calls made on the player.
 */
package com.sylarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.services.LikeHandler;
import com.sylarix.android.utils.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideosViewTest extends StandInTest {

    /** Opens the video as FeedsAdapter and ListBinder do, with its "id", and waits for its page to load. */
    private Videos_View open(int id) {
        // The id extra names the video to load, and setup runs create through resume.
        ActivityController<Videos_View> c = Robolectric.buildActivity(Videos_View.class,
                new Intent(context, Videos_View.class).putExtra("id", id)).setup();
        Videos_View a = c.get();
        playerReady(a);
        // The like button becomes visible only after the page data has arrived, so the tests use
        // it as the sign that the page is loaded.
        waitFor(() -> a.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The player's web content (the host's IFrame API, no JavaScript here) tells the bridge it is ready. */
    private static void playerReady(Videos_View a) {
        // The system's sticky connectivity broadcast lets the view load its player page.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast and lets the player page start loading
        // before the WebView and its bridge are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView sits somewhere inside playerView, so find searches the tree for it. The
        // bridge is the object registered under that JavaScript interface name.
        WebView web = find(a.playerView, WebView.class);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // The API-ready signal goes first and the player-ready signal second. The idle after them
        // runs the main-thread callbacks, and only then is youTubePlayer set.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.youTubePlayer);
    }

    /**
     * Returns the first view, v itself included, that is an instance of type, or null if there is
     * none. For a view that is not a ViewGroup the loop condition fails at once.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Calls made on the player show up as the last URL loaded into its WebView. Tests match that
     * URL against cueVideo or playVideo.
     */
    private static String lastJs(Videos_View a) {
        return shadowOf(find(a.playerView, WebView.class)).getLastLoadedUrl();
    }

    /** Every text shown under v, one per line. */
    static String texts(View v) {
        // A TextView adds its text and a newline and is not searched further. A group joins its
        // children in child order, and the tests' contains checks rely on that order, for example
        // "Trailers\nTrailer: The Long Road\n".
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void watchVideoShowsItsDataAndCuesThePlayer() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        // sampleuser is signed in, and video 101 starts out liked.
        Videos_View a = open(101);
        String shown = texts(a.findViewById(R.id.progressRelativeLayout));
        assertTrue(shown, shown.contains("Trailers\nTrailer: The Long Road\nOfficial trailer.\n"));
        assertTrue(shown, shown.contains("Mira Kapoor\nThe Long Road\n"));
        assertEquals("2 Comments", ((TextView) a.findViewById(R.id.view)).getText().toString());
        assertTrue(a.viewModel.isLiked());
        // The tap starts LikeHandler as a service with content 2 and the video id. isLiked flips
        // at once, without waiting for any reply.
        a.findViewById(R.id.fab).performClick();
        Intent like = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(LikeHandler.class.getName(), like.getComponent().getClassName());
        assertEquals(2, like.getIntExtra("content", 0));
        assertEquals(101, like.getIntExtra("id", 0));
        assertFalse(a.viewModel.isLiked());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((ChipGroup) a.findViewById(R.id.chipGroup)).getChildCount());
        // The player view got the video's id; autoplay is off and picture-in-picture on by default.
        waitFor(() -> lastJs(a) != null && lastJs(a).contains("cueVideo('v101'"));
        assertEquals(View.VISIBLE, a.playerView.getVisibility());
        assertFalse(((SwitchCompat) a.findViewById(R.id.autoSwitch)).isChecked());
        assertNotNull(a.pipBuilder);
        // A second video opened through onNewIntent is the one liked.
        a.onNewIntent(new Intent(context, Videos_View.class).putExtra("id", 102));
        waitFor(() -> "Interview with the cast".equals(a.viewModel.getTitleLiveData().getValue()));
        a.findViewById(R.id.fab).performClick();
        assertEquals(102, shadowOf(a.getApplication()).getNextStartedService().getIntExtra("id", 0));
    }

    @Test
    public void aVideoThatFailsToLoadShowsTheError() {
        acceptEula();
        // Id 999 does not load, so the page ends in its error state. The test waits for the Not
        // Found text and then draws the layout.
        Videos_View a = Robolectric.buildActivity(Videos_View.class, new Intent(context, Videos_View.class).putExtra("id", 999)).setup().get();
        View p = a.findViewById(R.id.progressRelativeLayout);
        waitFor(() -> texts(p).contains("Not Found"));
        draw(p);
    }

    @Test
    public void settingsPlayAtOnceWithoutPipAndLikeNeedsLogin() {
        acceptEula();
        // commit writes the preferences synchronously, so they are stored before the activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("video_autoplay", true).putBoolean("video_pip", false).commit();
        Videos_View a = open(102);
        // With video_autoplay true the player is told to play instead of cue. With video_pip false
        // no pipBuilder is created.
        waitFor(() -> lastJs(a) != null && lastJs(a).contains("playVideo"));
        assertTrue(((SwitchCompat) a.findViewById(R.id.autoSwitch)).isChecked());
        assertNull(a.pipBuilder);
        assertFalse(a.viewModel.isLiked());
        assertEquals("0 Comments", ((TextView) a.findViewById(R.id.view)).getText().toString());
        // With no one signed in, the like button starts Login instead of the LikeHandler service.
        a.findViewById(R.id.fab).performClick();
        assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportInThePlayerMenuOpensReportForTheVideo() {
        acceptEula();
        Videos_View a = open(103);
        // menu_button is the player library's own menu button inside its UI controller, and
        // clicking it opens a popup.
        a.uiController.getRootView().findViewById(com.pierfrancescosoffritti.androidyoutubeplayer.R.id.menu_button).performClick();
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(com.pierfrancescosoffritti.androidyoutubeplayer.R.id.recycler_view);
        // Measuring and laying out the popup's list by hand gives it child rows to read and click.
        items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 600, 600);
        assertEquals("Report\n", texts(items.getChildAt(0)));
        items.getChildAt(0).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(Report_Activity.class.getName(), report.getComponent().getClassName());
        // The video id travels as contentId and contentType is 2, the same content value the like
        // service gets.
        assertEquals(103, report.getIntExtra("contentId", 0));
        assertEquals(2, report.getIntExtra("contentType", 0));
    }
}
