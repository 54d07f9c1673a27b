/*
 * Opens Home for a signed-in user and enters the fan-fiction and podcast modules through drawer
 * items 200 and 201, checking the screens each produces. home() signs in, builds Home and drains
 * every activity Home started on its own, so later pops see only what the test caused.
 * fanFictionSections selects the fan-fiction entry and returns the laid-out section rows of its
 * CategoryListFragment. started accumulates intents in a list the caller owns, because each
 * getNextStartedActivity removes what it returns while a waitFor condition may run many times. The
 * podcast test supplies an AudioPlayerService instance for binding so the Podcast screen's service
 * can be checked.
 */
package com.sylarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.brirevo.ui.CategoryListFragment;
import com.sylarix.brirevo.activity.BrireVoList;
import com.sylarix.podcast.Podcast;
import com.sylarix.podcast.service.AudioPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The podcast and fan-fiction modules open from Home's drawer and after their install. */
public class ModuleEntriesTest extends StandInTest {

    Home home(String user, String password) throws Exception {
        acceptEula();
        signInWithProfile(user, password);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The loop has no body: each condition check pops one started intent until none is left.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the first-run intro and others Home starts by itself
        }
        return home;
    }

    /** The fan-fiction home's section rows, opened from sampleuser's drawer. */
    List<View> fanFictionSections(Home home) {
        // Passing true fires the item's click handling, as a tap on it would.
        home.drawer.setSelection(200L, true);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("FAN FICTION") != null);
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("FAN FICTION");
        assertTrue(f instanceof CategoryListFragment);
        // rows lays the list out at 1080 by 20000, so every section is a child view.
        return rows(f.getView().findViewById(R.id.recyclerView));
    }

    @Test
    public void fanFictionHomeShowsFeaturedCategoriesAndSections() throws Exception {
        Home home = home("sampleuser", "sample123");
        List<View> sections = fanFictionSections(home);
        // Twelve sections: the first hides its title and holds 2 items, section 1's fourth row
        // reads Category 3, section 2 is titled Title 0, and the last holds 10 items.
        assertEquals(12, sections.size());
        assertEquals(View.GONE, sections.get(0).findViewById(R.id.title).getVisibility());
        assertEquals(2, ((RecyclerView) sections.get(0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Category 3", text(rows(sections.get(1).findViewById(R.id.recyclerView)).get(3), R.id.title));
        assertEquals("Title 0", text(sections.get(2), R.id.title));
        assertEquals(10, ((RecyclerView) sections.get(11).findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Fragment f = home.getSupportFragmentManager().findFragmentByTag("FAN FICTION");
        // Detaching and attaching destroys and rebuilds the fragment's view while keeping the
        // fragment, so the 12 sections must come back, and drawing one surfaces any fault thrown
        // while drawing.
        home.getSupportFragmentManager().beginTransaction().detach(f).commitNow(); // its view goes and comes back
        home.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        List<View> again = rows(f.getView().findViewById(R.id.recyclerView));
        assertEquals(12, again.size());
        draw(again.get(2));
        home.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // With the fragment removed, a progress of 100 makes NavigateToBrireVo show a
        // CategoryListFragment under the same tag again.
        new NavigateToBrireVo(home).onProgress(100);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("FAN FICTION") instanceof CategoryListFragment);
    }

    @Test
    public void categoryAndSeeMoreOpenTheStoryList() throws Exception {
        Home home = home("sampleuser", "sample123");
        List<View> sections = fanFictionSections(home);
        // Clicks Category 3 in section 1; the started BrireVoList carries that title, shows it in
        // its action bar and lists 10 stories.
        rows(sections.get(1).findViewById(R.id.recyclerView)).get(3).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BrireVoList.class.getName(), next.getComponent().getClassName());
        assertEquals("Category 3", next.getStringExtra("title"));
        BrireVoList list = Robolectric.buildActivity(BrireVoList.class, next).setup().get();
        assertEquals("Category 3", list.getSupportActionBar().getTitle().toString());
        assertEquals(10, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Section titles run two behind their index, as section 2 holds Title 0, so section 4's
        // see-more opens the list titled Title 2, passing id 0.
        sections.get(4).findViewById(R.id.seemore).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(BrireVoList.class.getName(), next.getComponent().getClassName());
        assertEquals("Title 2", next.getStringExtra("title"));
        assertEquals(0, next.getIntExtra("id", -1));
    }

    /** The screens Home has started so far (the loop in waitFor asks twice, so they are kept). */
    static Intent started(Home home, List<Intent> seen, String screen) {
        // Moves every newly started intent into seen before searching, so intents popped by
        // earlier calls are still found.
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) seen.add(i);
        // Returns the first kept intent for this screen, or null while there is none.
        for (Intent i : seen) if (i.getComponent().getClassName().equals(screen)) return i;
        return null;
    }

    @Test
    public void podcastOpensFromTheDrawerBeforeAndAfterItsInstall() throws Exception {
        Home home = home("sampleuser", "sample123");
        List<Intent> seen = new ArrayList<>();
        home.drawer.setSelection(201L, true); // not installed yet: the install runs, then NavigateToPodcast
        // The first selection installs the module before Podcast starts, so this waits until it
        // appears.
        waitFor(() -> started(home, seen, Podcast.class.getName()) != null);
        // the system binds AudioPlayerService to the screen, as a device does
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(context, AudioPlayerService.class), new ComponentName(context, AudioPlayerService.class),
                service.onBind(null));
        // The Podcast intent is looked up again from seen, which still holds it because started
        // never removes entries.
        Podcast p = Robolectric.buildActivity(Podcast.class, started(home, seen, Podcast.class.getName())).setup().get();
        NavHostFragment host = (NavHostFragment) p.getSupportFragmentManager().findFragmentById(com.sylarix.android.podcast.R.id.nav_host_fragment);
        // Podcast opens on the podList destination with the title Podcast; its service field is
        // set once the binding completes on the looper.
        assertEquals(com.sylarix.android.podcast.R.id.podList, host.getNavController().getCurrentDestination().getId());
        assertEquals("Podcast", p.getSupportActionBar().getTitle().toString());
        waitFor(() -> p.service == service);

        // Cleared so the second check cannot match the earlier Podcast intent.
        seen.clear();
        home.drawer.setSelection(201L, true); // installed: started at once
        // No waiting here: once installed, the selection must start Podcast at once.
        assertNotNull(started(home, seen, Podcast.class.getName()));
    }

    @Test
    public void modulesAreOnlyInSampleusersDrawer() throws Exception {
        Home home = home("devtest", "devtest123");
        // devtest's drawer has neither module entry.
        assertNull(home.drawer.getDrawerItem(200L));
        assertNull(home.drawer.getDrawerItem(201L));
    }
}
