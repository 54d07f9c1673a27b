/*
 * Builds Splash with the intents a launcher or a link would deliver, and reads the first activity
 * it starts through the application's shadow. startSplash waits until something has been started
 * and then consumes it, so each call sees only the activity started by its own Splash. launcher
 * and link build the two kinds of start intent. The tests cover routing to Home after sign-in, the
 * EULA gate on a first start, and the mapping of link paths to screens and their extras.
 */
package com.sylarix.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.network.SessionPrefs;
import com.sylarix.android.Home;
import com.sylarix.android.R;
import com.sylarix.android.Splash;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.EULA;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.activity.Videos_View;
import com.sylarix.android.forums.post.Post_List;
import com.sylarix.android.ui.WebLink;
import com.sylarix.android.utils.AppPreferences;

/** The launcher start, the EULA gate and deep links, through Splash as the launcher and links start it. */
public class StartupTest extends StandInTest {

    private Intent startSplash(Intent intent) {
        Robolectric.buildActivity(Splash.class, intent).setup();
        // peekNextStartedActivity leaves the intent queued while waiting, and
        // getNextStartedActivity then removes it; without that removal, later calls in
        // linksOpenTheirScreens would read an earlier intent.
        waitFor(() -> shadowOf((android.app.Application) context).peekNextStartedActivity() != null);
        return shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void launcherRefreshesUserInfoThenOpensHome() throws Exception {
        acceptEula();
        signIn("anna", "anna123");
        Intent home = startSplash(launcher());
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Splash is expected to refresh the stored user details before opening Home; the id 4
        // comes from the server, not from the sign-in input.
        assertEquals("anna", SessionPrefs.getUserName(context));
        assertEquals(4, SessionPrefs.getUserId(context));
    }

    @Test
    public void firstStartAsksForEulaOnceThenContinues() {
        // Without acceptEula, the first start must route to EULA instead of Home.
        Intent eula = startSplash(launcher());
        assertEquals(EULA.class.getName(), eula.getComponent().getClassName());
        EULA screen = Robolectric.buildActivity(EULA.class, eula).setup().get();
        screen.findViewById(R.id.accept).performClick();
        assertTrue(AppPreferences.getPreferenceFlag(context, AppPreferences.eulaKey));
        // Accepting sets the EULA flag and returns to Splash, and a second start then goes
        // straight to Home.
        assertEquals(Splash.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Home.class.getName(), startSplash(launcher()).getComponent().getClassName());
    }

    @Test
    public void linksOpenTheirScreens() {
        acceptEula();
        Intent i = startSplash(link("https://www.site.example/movie/the-long-road_501/share?x=1"));
        assertEquals(Tab_Details.class.getName(), i.getComponent().getClassName());
        // The movie link must yield content 4, the number after the last underscore as id 501, and
        // the following path segment as the action; the query is ignored.
        assertEquals(4, i.getIntExtra("content", 0));
        assertEquals(501, i.getIntExtra("id", 0));
        assertEquals("share", i.getStringExtra("action"));
        i = startSplash(link("https://www.site.example/forum/topic/77"));
        assertEquals(Post_List.class.getName(), i.getComponent().getClassName());
        assertEquals(77, i.getIntExtra("id", 0));
        i = startSplash(link("https://www.site.example/forum/board/5"));
        assertEquals(List_Activity.class.getName(), i.getComponent().getClassName());
        assertEquals(12, i.getIntExtra("content", 0));
        i = startSplash(link("https://www.site.example/about-us"));
        assertEquals(WebLink.class.getName(), i.getComponent().getClassName());
        assertEquals("https://www.site.example/about-us", i.getStringExtra("url"));
        i = startSplash(link("https://oldportal.example/video/clip_101"));
        // A link on another host still reaches Videos_View with the number after the underscore.
        assertEquals(Videos_View.class.getName(), i.getComponent().getClassName());
        assertEquals(101, i.getIntExtra("id", 0));
        // An underscore in the query, a trailing slash after the id, a forum link with both
        i = startSplash(link("https://www.site.example/video/clip_102?utm_source=app"));
        // The id is taken from the path, so the underscore inside utm_source is not read as an id
        // separator.
        assertEquals(102, i.getIntExtra("id", 0));
        i = startSplash(link("https://www.site.example/video/clip_103/"));
        // The trailing slash leaves an empty last segment, and the id is still 103.
        assertEquals(103, i.getIntExtra("id", 0));
        i = startSplash(link("https://www.site.example/forum/topic/78/?page=2"));
        assertEquals(Post_List.class.getName(), i.getComponent().getClassName());
        // A topic link with both a trailing slash and a page query still opens Post_List with id
        // 78.
        assertEquals(78, i.getIntExtra("id", 0));
    }
}
