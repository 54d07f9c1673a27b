/*
 * Opens Tab_Details for a content code and id and checks the header, tab lists, pager pages,
 * rating and fan actions. open accepts the EULA, starts the activity with content, id and name
 * extras, and waits until its ProgressRelativeLayout stops loading. tabs reads the tab titles in
 * order, and tab returns the selected index. pageTexts collects the texts of the pager fragment of
 * a given class; the remaining helpers come from TitleScreens. Tests that need a user call
 * signInWithProfile before open, since open only accepts the EULA.
 */
package com.sylarix.android.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.sylarix.android.R;
import com.sylarix.android.activity.Gallery_View;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.activity.Videos_View;
import com.sylarix.android.fragments.CategoryGalleryFragment;
import com.sylarix.android.fragments.CelebMoviesFragment;
import com.sylarix.android.fragments.CelebListFragment;
import com.sylarix.android.fragments.StoryFragment;
import com.sylarix.android.fragments.TvShowFragment;
import com.sylarix.android.services.LikeHandler;
import com.sylarix.android.utils.Login;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A person, movie, show or channel page, its tabs, rating a show and becoming a fan. */
public class TitleDetailsTest extends TitleScreens {

    private Tab_Details open(int content, int id, String name) {
        acceptEula();
        Intent intent = new Intent(context, Tab_Details.class).putExtra("content", content).putExtra("id", id).putExtra("name", name);
        Tab_Details a = Robolectric.buildActivity(Tab_Details.class, intent).setup().get();
        ProgressRelativeLayout progress = a.findViewById(R.id.progressRelativeLayout);
        // Waiting for loading to end, rather than for content, lets the error-state test reuse
        // open.
        waitFor(() -> !progress.isLoading());
        return a;
    }

    private static List<String> tabs(Tab_Details a) {
        TabLayout t = a.findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        // String.valueOf turns a tab with null text into "null" instead of throwing.
        for (int i = 0; i < t.getTabCount(); i++) out.add(String.valueOf(t.getTabAt(i).getText()));
        return out;
    }

    private static int tab(Tab_Details a) {
        // TabLayout returns -1 when no tab is selected.
        return ((TabLayout) a.findViewById(R.id.tabs)).getSelectedTabPosition();
    }

    @Test
    public void personPageShowsHeaderTabsAboutAndSeeMoreSwitchesTab() {
        Tab_Details a = open(3, 401, "Mira Kapoor");
        assertEquals("2", ((TextView) a.findViewById(R.id.rank)).getText().toString());
        // The tab titles must match exactly and in this order, so adding or moving a tab for this
        // content code changes this assertion.
        assertEquals(List.of("overview", "desc", "movies", "fanclub", "forums", "videos", "gallery", "news"), tabs(a));
        assertTrue(shows(a, "Actor known for drama films."));

        // The overview's photo strip hands its list (ListBinder.openGallery) to the full-screen viewer.
        RecyclerView strip = a.findViewById(R.id.recyclerViewGallery);
        tap(strip, 1);
        // The intent started by tapping the second photo is used to build the viewer itself, so
        // the hand-off is checked from end to end.
        Gallery_View g = Robolectric.buildActivity(Gallery_View.class, next(a)).setup().get();
        assertPhotoWithComments(g, "The opening speech", 212);

        a.findViewById(R.id.movieseemore).performClick();
        // See More on the movies section must select index 2, which is the movies tab in the list
        // above.
        waitFor(() -> tab(a) == 2);
        a.selectTab("desc");
        a.onBackPressed();
        // After the desc tab is chosen by name, back must return to the first tab rather than
        // leave the activity.
        waitFor(() -> tab(a) == 0);
    }

    /** The shown texts of the pager's page that holds a fragment of this kind. */
    private static List<String> pageTexts(Tab_Details a, Class<? extends Fragment> kind) {
        // The first fragment of the kind with a created view wins; when none exists yet an empty
        // list is returned, so callers wait on it rather than assert once.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f) && f.getView() != null) return texts(f.getView());
        return List.of();
    }

    @Test
    public void moviePageShowsItsDetailLineAboutAndCast() {
        Tab_Details a = open(4, 501, "The Long Road");
        assertTrue(((TextView) a.findViewById(R.id.detail)).getText().toString().contains("Drama"));
        assertEquals("78", ((TextView) a.findViewById(R.id.rank)).getText().toString());
        // containsAll is used because only some of this page's tabs are checked.
        assertTrue(tabs(a).containsAll(List.of("casts", "reviews", "gallery")));
        page(a, "desc");
        // A page loads only after it is selected, so its texts are waited for.
        waitFor(() -> pageTexts(a, StoryFragment.class).stream().anyMatch(t -> t.contains("Shot in twelve states.")));
        page(a, "casts");
        waitFor(() -> pageTexts(a, CelebListFragment.class).containsAll(List.of("Mira Kapoor", "Lead", "Arjun Mehta", "Director")));
        // The gallery tab shows the photos tagged with the movie.
        page(a, "gallery");
        waitFor(() -> pageRows(a, CategoryGalleryFragment.class) == 1);
    }

    @Test
    public void channelPageListsItsRankedShowsAndOpensOne() {
        Tab_Details a = open(7, 801, "Star One");
        assertEquals(List.of("overview", "desc", "shows", "forums"), tabs(a));
        page(a, "shows");
        waitFor(() -> pageTexts(a, TvShowFragment.class).containsAll(List.of("Quiz Night", "Family Ties")));
        // The grid is looked up inside the TvShowFragment's own view, because other pages use the
        // same recyclerView id.
        RecyclerView grid = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TvShowFragment)
                .findFirst().get().getView().findViewById(R.id.recyclerView);
        tap(grid, 1);
        Intent opened = next(a);
        assertEquals(Tab_Details.class.getName(), opened.getComponent().getClassName());
        assertEquals(6, opened.getIntExtra("content", 0));
        assertEquals(602, opened.getIntExtra("id", 0));
        // A second next returning null shows that the tap started exactly one activity.
        assertEquals(null, next(a));
    }

    @Test
    public void aPersonsMoviesTabFiltersByRole() {
        Tab_Details a = open(3, 401, "Mira Kapoor");
        page(a, "movies");
        waitFor(() -> pageRows(a, CelebMoviesFragment.class) == 2);
        View movies = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CelebMoviesFragment)
                .findFirst().get().getView();
        // The filter button is expected to be visible while the page holds two rows.
        assertEquals(View.VISIBLE, movies.findViewById(R.id.extfab).getVisibility());
        movies.findViewById(R.id.extfab).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(sheet).containsAll(List.of("All", "Actor", "Director")));
        // The All option is captured before Director is picked, so the same view can be clicked
        // afterwards to bring back both rows.
        View all = find(sheet, "All");
        find(sheet, "Director").performClick();
        waitFor(() -> pageRows(a, CelebMoviesFragment.class) == 1);
        all.performClick();
        waitFor(() -> pageRows(a, CelebMoviesFragment.class) == 2);
    }

    @Test
    public void titlesOpenFromAPersonsShowsRowAndAVideosTags() {
        Tab_Details a = open(3, 403, "Sara Iyer");
        waitFor(() -> shows(a, "Quiz Night"));
        // The first entry of the person's shows row must open content 6, id 601.
        tap(a.findViewById(R.id.recyclerViewTVShow), 0);
        Intent opened = next(a);
        assertEquals(Tab_Details.class.getName(), opened.getComponent().getClassName());
        assertEquals(6, opened.getIntExtra("content", 0));
        assertEquals(601, opened.getIntExtra("id", 0));

        // A video's tag chips (ListBinder.showTags) open the tagged title's page.
        Videos_View v = Robolectric.buildActivity(Videos_View.class, new Intent(context, Videos_View.class).putExtra("id", 101)).setup().get();
        ChipGroup tags = v.findViewById(R.id.chipGroup);
        waitFor(() -> tags.getChildCount() == 2);
        find(tags, "The Long Road").performClick();
        Intent movie = next(v);
        while (movie != null && !Tab_Details.class.getName().equals(movie.getComponent().getClassName())) movie = next(v);
        assertEquals(4, movie.getIntExtra("content", 0));
        assertEquals(501, movie.getIntExtra("id", 0));
    }

    @Test
    public void unknownTitleShowsTheServerProblem() {
        Tab_Details a = open(7, 899, "Nothing");
        // An unknown id must leave the layout out of its content state.
        assertTrue(!((ProgressRelativeLayout) a.findViewById(R.id.progressRelativeLayout)).isContent());
    }

    @Test
    public void aShowIsRatedOnceAndASecondRatingSaysAlreadyRated() throws Exception {
        signInWithProfile("devtest", "devtest123");
        Tab_Details a = open(6, 601, "Quiz Night");
        RatingBar bar = a.findViewById(R.id.rate);
        bar.setRating(4);
        // Calling the listener with fromUser true makes the change look like a user's; setRating
        // alone reports it as set by code.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        // Exactly one record for this title, user 2 and rating 4 must appear on the server.
        waitFor(() -> countWhere("showRatings", "titleId", 601, "userId", 2, "rating", 4) == 1);
        waitFor(() -> "Thanks for rating".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        bar.setRating(2);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 2, true);
        // A second rating is refused: the bar goes back to 4, a dialog shows, and the record count
        // is still 1 right afterwards.
        assertEquals(4f, bar.getRating(), 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, countWhere("showRatings", "titleId", 601, "userId", 2, "rating", 4));
    }

    @Test
    public void aGuestRatingGoesToLoginAndKeepsTheStars() {
        Tab_Details a = open(6, 601, "Quiz Night");
        RatingBar bar = a.findViewById(R.id.rate);
        bar.setRating(3);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3, true);
        // A guest's rating starts Login and nothing else, and the bar keeps its five stars.
        assertEquals(Login.class.getName(), next(a).getComponent().getClassName());
        assertEquals(null, next(a));
        assertEquals(5, bar.getNumStars());
    }

    @Test
    public void theHeartMakesAFanAndAgainStopsBeingOne() throws Exception {
        signInWithProfile("sampleuser", "sample123");
        Tab_Details a = open(3, 402, "Arjun Mehta");
        // The first heart click makes the user a fan (value 1), and the second undoes it (value
        // 0).
        for (int value : new int[]{1, 0}) {
            shadowOf(a).clickMenuItem(R.id.heart);
            // The menu item starts a LikeHandler service intent, which the test then runs by hand
            // before waiting for the fans record count to equal the value.
            Intent like = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(value, like.getIntExtra("value", -1));
            Robolectric.buildService(LikeHandler.class, like).create().startCommand(0, 1);
            waitFor(() -> countWhere("fans", "content", 3, "id", 402, "userId", 1) == value);
        }
        // The share item sends the title's poster and link through a chooser.
        shadowOf(a).clickMenuItem(R.id.share);
        // The started intent is a chooser, and EXTRA_INTENT carries the send intent whose text
        // must hold the page link with id 402.
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.site.example/persons/402"));
    }
}
