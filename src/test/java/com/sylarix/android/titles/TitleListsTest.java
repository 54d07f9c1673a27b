/*
 * Exercises list screens: List_Activity built from extras, and single fragments placed into the
 * R.id.fragment container of a Host activity. rows and state find the RecyclerView and
 * ProgressRelativeLayout inside that container. The tests tap rows and read the next started
 * intent, and they check recreation, pull-to-refresh, sorting, query filters, channel rows and the
 * Gallery_View pager. list and host each accept the EULA, so tests that go through them need no
 * separate call.
 */
package com.sylarix.android.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.sylarix.android.Home;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comments_View;
import com.sylarix.android.activity.Gallery_View;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.fragments.CelebListFragment;
import com.sylarix.android.fragments.CelebMoviesFragment;
import com.sylarix.android.fragments.GalleryFragment;
import com.sylarix.android.forums.ForumsFragment;
import com.sylarix.android.fragments.PersonsFragment;
import com.sylarix.android.fragments.TvShowFragment;
import com.sylarix.android.utils.ListBinder;

import app.model.MediaItem;
import app.network.ApiHost;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** People, movie and show lists, the events gallery, an event's photos and the full-screen viewer. */
public class TitleListsTest extends TitleScreens {

    private List_Activity list(Intent extras) {
        acceptEula();
        // The Intent copy constructor keeps the caller's intent unchanged by setClass; the events
        // test passes an intent another screen started.
        return Robolectric.buildActivity(List_Activity.class, new Intent(extras).setClass(context, List_Activity.class)).setup().get();
    }

    private static RecyclerView rows(android.app.Activity a) {
        // Searching inside the fragment container keeps a RecyclerView elsewhere in the layout
        // from being picked.
        return a.findViewById(R.id.fragment).findViewById(R.id.recyclerView);
    }

    private Host host(Fragment f) {
        acceptEula();
        Host h = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists by the time the Host
        // is returned.
        h.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, f).commitNow();
        return h;
    }

    @Test
    public void personsHomeShowsBothGrids() {
        Host h = host(new PersonsFragment());
        waitFor(() -> shows(h, "Mira Kapoor") && shows(h, "Sara Iyer"));
        // Both section headings are compared with string resources, not literals.
        assertTrue(shows(h, h.getString(R.string.bollywood)) && shows(h, h.getString(R.string.television)));
    }

    private static ProgressRelativeLayout state(android.app.Activity a) {
        return a.findViewById(R.id.fragment).findViewById(R.id.progressRelativeLayout);
    }

    @Test
    public void rebuiltPersonsAndShowsListTheSectionsAndShowsTheyHoldOnce() {
        acceptEula();
        Bundle channel = new Bundle();
        channel.putInt("content", 7);
        // Both fragments get the same arguments: content 7, with the channel id 801 passed as an
        // intent extra on the Host.
        for (Fragment f : new Fragment[]{new PersonsFragment(), new TvShowFragment()}) {
            f.setArguments(channel);
            // As a rotation builds the screen again, with the fragment's view model kept.
            ActivityController<Host> c = Robolectric.buildActivity(Host.class, new Intent(context, Host.class).putExtra("id", 801)).setup();
            c.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, f).commitNow();
            waitFor(() -> state(c.get()).isContent());
            // recreate replaces the activity, so c.get() is read again afterwards; the count of 2
            // catches rows loaded a second time into the kept data.
            c.recreate();
            waitFor(() -> state(c.get()).isContent());
            assertEquals(2, rows(c.get()).getAdapter().getItemCount());
            // A full draw pass runs over the rebuilt window once the count has been checked.
            draw(c.get().getWindow().getDecorView());
        }
    }

    @Test
    public void peopleSeeMoreListsTheCategoryAndOpensAPerson() {
        List_Activity a = list(new Intent().putExtra("content", 3).putExtra("categoryid", 7).putExtra("title", "Bollywood"));
        assertEquals("Bollywood", a.getSupportActionBar().getTitle().toString());
        waitFor(() -> shows(a, "Mira Kapoor") && shows(a, "Arjun Mehta"));
        // The categoryid extra limits the list, so a person outside category 7 must be absent.
        assertTrue(!shows(a, "Sara Iyer"));
        rows(a).getLayoutManager().findViewByPosition(1).performClick();
        Intent opened = next(a);
        assertEquals(Tab_Details.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("content", 0));
        // The second row must open content 3, id 402.
        assertEquals(402, opened.getIntExtra("id", 0));
        // The toolbar's sort button asks for the list again in alphabetical order.
        a.findViewById(R.id.sort).performClick();
        waitFor(() -> {
            RecyclerView rv = rows(a); // laid out in place: the window's pass does not reach the list again here
            // Exact specs at the current size lay the list out again in the same bounds, so the
            // re-sorted rows are bound before position 0 is read.
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            View first = rv.getLayoutManager().findViewByPosition(0);
            return first != null && texts(first).contains("Arjun Mehta");
        });
        // The layout switch turns the grid into a list.
        a.findViewById(R.id.switchListView).performClick();
        // After the switch, the layout manager must no longer be a GridLayoutManager.
        assertTrue(!(rows(a).getLayoutManager() instanceof GridLayoutManager));
        draw(a.getWindow().getDecorView());

        // A search section's "see more" sends its query along.
        List_Activity found = list(new Intent().putExtra("content", 3).putExtra("title", "People").putExtra("query", "arj"));
        waitFor(() -> shows(found, "Arjun Mehta"));
        // The query "arj" must leave out people whose names do not match.
        assertTrue(!shows(found, "Mira Kapoor"));
    }

    @Test
    public void aUsersAndMyOwnPeopleAndMoviesAreTheirFavourites() throws Exception {
        // A user's profile tabs pass the user's id; Home's favourite tabs pass empty arguments (mine).
        Bundle user4 = new Bundle();
        user4.putInt("id", 4);
        // The first pass reads user 4's favourites while signed out; the second signs in and reads
        // the signed-in account's own favourites, and both passes expect the same rows.
        for (boolean mine : new boolean[]{false, true}) {
            if (mine) signInWithProfile("anna", "anna123");
            // New fragments are created on each pass and placed into a new Host.
            Fragment people = new CelebListFragment(), movies = new CelebMoviesFragment();
            people.setArguments(mine ? new Bundle() : user4);
            movies.setArguments(mine ? new Bundle() : user4);
            Host p = host(people);
            waitFor(() -> shows(p, "Mira Kapoor"));
            assertTrue(!shows(p, "Arjun Mehta"));
            Host m = host(movies);
            waitFor(() -> shows(m, "The Long Road"));
            assertTrue(!shows(m, "Monsoon Letters"));
        }
    }

    @Test
    public void theChannelsRowListsEachChannelsTopShowsAndOpensThem() {
        Host h = host(new ForumsFragment());
        waitFor(() -> shows(h, "Star One") && shows(h, "Family Ties"));
        // Climbing two parents from the channel's title text reaches its row, so that row's own
        // nested list and texts can be read.
        View row = (View) find(h.getWindow().getDecorView(), "Star One").getParent().getParent();
        assertTrue(texts(row).containsAll(List.of("1", "Quiz Night", "2", "Family Ties")));
        View other = (View) find(h.getWindow().getDecorView(), "Star Plus").getParent().getParent();
        // Each row lists rank and name pairs, and the two channels rank the same shows in opposite
        // orders.
        assertTrue(texts(other).containsAll(List.of("1", "Family Ties", "2", "Quiz Night")));
        ((RecyclerView) row.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(1).performClick();
        // The second show in the first channel's row must open content 6, id 602.
        Intent show = next(h);
        assertEquals(Tab_Details.class.getName(), show.getComponent().getClassName());
        assertEquals(6, show.getIntExtra("content", 0));
        assertEquals(602, show.getIntExtra("id", 0));
        row.findViewById(R.id.seemore).performClick();
        Intent channel = next(h);
        // See More on the row must open the channel itself: content 7, id 801.
        assertEquals(7, channel.getIntExtra("content", 0));
        assertEquals(801, channel.getIntExtra("id", 0));
        // Star Plus's See More opens its channel page, which loads.
        other.findViewById(R.id.seemore).performClick();
        // The intent from the second channel's See More builds a Tab_Details page that must load
        // its description.
        Tab_Details starPlus = Robolectric.buildActivity(Tab_Details.class, next(h)).setup().get();
        waitFor(() -> shows(starPlus, "Hindi entertainment."));
    }

    @Test
    public void moviesSeeMoreListsMoviesAndOpensAMovie() throws Exception {
        List_Activity a = list(new Intent().putExtra("content", 4).putExtra("title", "Movies"));
        waitFor(() -> shows(a, "The Long Road") && shows(a, "Monsoon Letters"));
        rows(a).getLayoutManager().findViewByPosition(0).performClick();
        Intent opened = next(a);
        assertEquals(4, opened.getIntExtra("content", 0));
        assertEquals(501, opened.getIntExtra("id", 0));
        // Pulling the list down builds its fragment again, which loads the list anew.
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read from the private mListener field by reflection and invoked
        // directly, making the same call a pull-down would make.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The current fragment is kept so the wait can tell that it was replaced, not merely
        // reloaded.
        Fragment before = a.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment) != before && rows(a).getAdapter().getItemCount() == 2);

        // A section given as a number reaches the news list it opens.
        List_Activity section = list(new Intent().putExtra("content", 1).putExtra("title", "News").putExtra("section", 5));
        // The int extra 5 must reach the news fragment as the string "5" under sectionid.
        assertEquals("5", section.getSupportFragmentManager().findFragmentById(R.id.fragment).getArguments().getString("sectionid"));
        draw(section.getWindow().getDecorView());

        List_Activity found = list(new Intent().putExtra("content", 4).putExtra("title", "Movies").putExtra("query", "monsoon"));
        waitFor(() -> shows(found, "Monsoon Letters"));
        // The query "monsoon" must drop the movie that does not match.
        assertTrue(!shows(found, "The Long Road"));
    }

    @Test
    public void eventsGalleryOpensAnEventsPhotosAndSearchesAsHomeHandsIt() {
        List_Activity a = list(new Intent().putExtra("content", 5).putExtra("title", "Events"));
        waitFor(() -> shows(a, "Festival opening night") && shows(a, "Season launch party"));
        rows(a).getLayoutManager().findViewByPosition(0).performClick();
        Intent opened = next(a);
        assertEquals(8, opened.getIntExtra("content", 0));
        // The first event's row must open content 8, id 701.
        assertEquals(701, opened.getIntExtra("id", 0));

        // The intent the event row started is fed to list as it is, so the event's photos open in
        // List_Activity.
        List_Activity photos = list(opened);
        // Both the adapter count and the child count must be 3, so that the child at index 1
        // exists to be tapped.
        waitFor(() -> rows(photos).getAdapter().getItemCount() == 3 && rows(photos).getChildCount() == 3);
        tap(rows(photos), 1);
        Intent viewer = next(photos);
        assertEquals(Gallery_View.class.getName(), viewer.getComponent().getClassName());
        // The viewer's position must equal the tapped index.
        assertEquals(1, viewer.getIntExtra("position", -1));
        Gallery_View g = Robolectric.buildActivity(Gallery_View.class, viewer).setup().get();
        waitFor(() -> shows(g, "The opening speech"));

        GalleryFragment search = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString("cat", "launch");
        // The "cat" and "search" arguments make GalleryFragment filter events by the term, as Home
        // hands a search to it.
        args.putBoolean("search", true);
        search.setArguments(args);
        Host h = host(search);
        waitFor(() -> shows(h, "Season launch party"));
        assertTrue(!shows(h, "Festival opening night"));
        // A search that finds no event shows the empty state, not the loading view.
        GalleryFragment none = new GalleryFragment();
        // The same Bundle is reused with "cat" set to a term that no event matches.
        args.putString("cat", "nothing");
        none.setArguments(args);
        Host empty = host(none);
        waitFor(() -> !state(empty).isLoading());
        // Loading must end without reaching content, which is the empty state rather than the
        // loading view.
        assertTrue(!state(empty).isContent());
        draw(empty.getWindow().getDecorView());
    }

    @Test
    public void theViewerPagesOnToTheEventsNextPageAndOpensEachPhotosComments() {
        acceptEula();
        // What an event's photo grid hands over after its first page: that page, the tapped photo and the next page.
        ArrayList<MediaItem> page = new ArrayList<>();
        // Two photos form the first page, and the "url" extra below points at page 2 of the same
        // gallery.
        for (String[] p : new String[][]{{"211", "Red carpet"}, {"212", "The opening speech"}})
            page.add(new MediaItem(Integer.parseInt(p[0]), "https://img.community.example/photo/800x800/" + p[0] + ".jpg", p[1],
                    "https://img.community.example/photo/200x200/" + p[0] + ".jpg", "https://www.site.example/photos/" + p[0]));
        Intent extras = new Intent(context, Gallery_View.class).putExtra("list", page).putExtra("celeb", "Back")
                .putExtra("position", 1).putExtra("url", "https://" + ApiHost.getHost() + "/v1/gallery/701?page=2");
        Gallery_View g = Robolectric.buildActivity(Gallery_View.class, extras).setup().get();
        ViewPager pager = g.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        // The viewer must start at the passed position 1, while the count reaching 3 shows that
        // the next page was appended.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Index 2 is the photo from the second page.
        assertPhotoWithComments(g, "Fireworks", 213);
        // A tap on the photo toggles the viewer's controls.
        View controls = g.findViewById(R.id.layout_container);
        int shown = controls.getVisibility();
        // The first fragment with a created view is the page on screen, whose image is tapped.
        g.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null).findFirst().get()
                .getView().findViewById(R.id.image).performClick();
        // The visibility is compared with the value before the tap, so the check holds whichever
        // state the controls start in.
        assertTrue(controls.getVisibility() != shown);
    }

    @Test
    public void aPhotoOpenedByIdShowsItsTitleAndAMissingOneGoesHome() {
        acceptEula();
        Gallery_View g = Robolectric.buildActivity(Gallery_View.class, new Intent(context, Gallery_View.class).putExtra("id", 211)).setup().get();
        // A photo opened by id alone must load and show its title.
        waitFor(() -> shows(g, "Red carpet"));
        Gallery_View missing = Robolectric.buildActivity(Gallery_View.class, new Intent(context, Gallery_View.class).putExtra("id", 999)).setup().get();
        waitFor(() -> missing.isFinishing());
        // An id with no photo must finish the viewer and start Home.
        assertEquals(Home.class.getName(), next(missing).getComponent().getClassName());
    }
}
