package com.sylarix.android.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sylarix.android.Home;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comments_View;
import com.sylarix.android.activity.Gallery_View;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.fragments.GalleryFragment;
import com.sylarix.android.fragments.PersonsFragment;
import com.sylarix.android.utils.ListBinder;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** D5-D12: people, movie and show lists, the events gallery, an event's photos and the full-screen viewer. */
public class TitleListsTest extends TitleScreens {

    private List_Activity list(Intent extras) {
        acceptEula();
        return Robolectric.buildActivity(List_Activity.class, new Intent(extras).setClass(context, List_Activity.class)).setup().get();
    }

    private static RecyclerView rows(android.app.Activity a) {
        return a.findViewById(R.id.fragment).findViewById(R.id.recyclerView);
    }

    private Host host(Fragment f) {
        acceptEula();
        Host h = Robolectric.buildActivity(Host.class).setup().get();
        h.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, f).commitNow();
        return h;
    }

    @Test
    public void personsHomeShowsBothGrids() {
        Host h = host(new PersonsFragment());
        waitFor(() -> shows(h, "Mira Kapoor") && shows(h, "Sara Iyer"));
        assertTrue(shows(h, h.getString(R.string.bollywood)) && shows(h, h.getString(R.string.television)));
    }

    @Test
    public void peopleSeeMoreListsTheCategoryAndOpensAPerson() {
        List_Activity a = list(new Intent().putExtra("content", 3).putExtra("categoryid", 7).putExtra("title", "Bollywood"));
        assertEquals("Bollywood", a.getSupportActionBar().getTitle().toString());
        waitFor(() -> shows(a, "Mira Kapoor") && shows(a, "Arjun Mehta"));
        assertTrue(!shows(a, "Sara Iyer"));
        rows(a).getLayoutManager().findViewByPosition(1).performClick();
        Intent opened = next(a);
        assertEquals(Tab_Details.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("content", 0));
        assertEquals(402, opened.getIntExtra("id", 0));
    }

    @Test
    public void moviesSeeMoreListsMoviesAndOpensAMovie() {
        List_Activity a = list(new Intent().putExtra("content", 4).putExtra("title", "Movies"));
        waitFor(() -> shows(a, "The Long Road") && shows(a, "Monsoon Letters"));
        rows(a).getLayoutManager().findViewByPosition(0).performClick();
        Intent opened = next(a);
        assertEquals(4, opened.getIntExtra("content", 0));
        assertEquals(501, opened.getIntExtra("id", 0));
    }

    @Test
    public void eventsGalleryOpensAnEventsPhotosAndSearchesAsHomeHandsIt() {
        List_Activity a = list(new Intent().putExtra("content", 5).putExtra("title", "Events"));
        waitFor(() -> shows(a, "Festival opening night") && shows(a, "Season launch party"));
        rows(a).getLayoutManager().findViewByPosition(0).performClick();
        Intent opened = next(a);
        assertEquals(8, opened.getIntExtra("content", 0));
        assertEquals(701, opened.getIntExtra("id", 0));

        List_Activity photos = list(opened);
        waitFor(() -> rows(photos).getAdapter().getItemCount() == 3 && rows(photos).getChildCount() == 3);
        tap(rows(photos), 1);
        Intent viewer = next(photos);
        assertEquals(Gallery_View.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        Gallery_View g = Robolectric.buildActivity(Gallery_View.class, viewer).setup().get();
        waitFor(() -> shows(g, "The opening speech"));

        GalleryFragment search = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString("cat", "launch");
        args.putBoolean("search", true);
        search.setArguments(args);
        Host h = host(search);
        waitFor(() -> shows(h, "Season launch party"));
        assertTrue(!shows(h, "Festival opening night"));
    }

    @Test
    public void aPhotoOpenedByIdShowsItsTitleAndAMissingOneGoesHome() {
        acceptEula();
        Gallery_View g = Robolectric.buildActivity(Gallery_View.class, new Intent(context, Gallery_View.class).putExtra("id", 211)).setup().get();
        waitFor(() -> shows(g, "Red carpet"));
        Gallery_View missing = Robolectric.buildActivity(Gallery_View.class, new Intent(context, Gallery_View.class).putExtra("id", 999)).setup().get();
        waitFor(() -> missing.isFinishing());
        assertEquals(Home.class.getName(), next(missing).getComponent().getClassName());
    }
}
