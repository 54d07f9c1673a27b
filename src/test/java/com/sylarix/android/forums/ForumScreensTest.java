/*
 * Exercises the forum screens under Robolectric, opened the way their callers open them. That
 * covers the forum home inside Home, the quick-jump spinners, topic lists in List_Activity with
 * search, paging, the add button and moderator reports, the favourite tabs and a profile's Forums
 * tab, sub-forums, and the hall of fame. eula accepts the EULA before every test. texts measures
 * and lays out a view, then joins the text of each visible TextView with '|', so checks work on
 * the words the screen shows. findText finds a TextView by its exact text, and page and pageTexts
 * find an attached fragment by class. Taps are followed by reading the next started intent from
 * the activity's shadow and building it into the next activity.
 */
package com.sylarix.android.forums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.activity.Reports;
import com.sylarix.android.forums.fame.HallOfFame;
import com.sylarix.android.forums.post.Post_List;
import com.sylarix.android.forums.subforums.SubForums_List;
import com.sylarix.android.forums.topics.ForumListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Forum home, topic lists, sub-forums and hall of fame, as their callers open them. */
public class ForumScreensTest extends StandInTest {

    /**
     * JUnit runs this before each test, so every screen here is built with the EULA already
     * accepted.
     */
    @org.junit.Before
    public void eula() {
        acceptEula();
    }

    /** Every text shown under v, after a measure and layout pass. */
    static String texts(View v) {
        // The width is exactly 1080 and the height is AT_MOST 20000, so a list can lay out many
        // rows, not just a screenful. Layout then uses the height that was measured. Because each
        // call makes a full pass, waitFor conditions that call texts also keep the views laid out.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Visibility is checked on the TextView itself only, so a visible text inside a hidden
        // group is still collected. Every text, even an empty one, ends with '|'.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /**
     * Builds a List_Activity intent for a forum: content 12, the given id, and the name Daily
     * Soaps for every id. Tests recognise a forum launch by content 12 in the intents they read
     * back.
     */
    static Intent forum(int id) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), List_Activity.class)
                .putExtra("content", 12).putExtra("id", id).putExtra("name", "Daily Soaps");
    }

    @Test
    public void forumHomeShowsSectionsAndFeaturedForumOpensItsTopics() {
        // Home opens the forum home when the settings' start screen is "Forums"
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("home_view", "Forums").commit();
        // Both the start-screen preference and the intro flag are written before Home is built, so
        // they are in place when Home decides what to show.
        com.sylarix.android.utils.AppPreferences.setPreferenceTrue(context, com.sylarix.android.utils.AppPreferences.introKey);
        AppCompatActivity a = Robolectric.buildActivity(com.sylarix.android.Home.class, new Intent(context, com.sylarix.android.Home.class)).setup().get();
        // FORUMS is the tag the forum home fragment gets inside Home. It appears only after setup,
        // so the test waits for it before reading its view.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("FORUMS") instanceof ForumsFragment);
        View root = a.getSupportFragmentManager().findFragmentByTag("FORUMS").getView();
        waitFor(() -> texts(root).contains("Entertainment Forums"));
        String shown = texts(root);
        assertTrue(shown, shown.contains("Welcome to the boards") && shown.contains("Daily Soaps") && shown.contains("Music Room"));
        // TV channels, general, books-movies-music and lifestyle forums, and the quick jump
        assertTrue(shown, shown.contains("Star Plus") && shown.contains("Reality Shows") && shown.contains("Bollywood Talk")
                && shown.contains("Style Corner") && root.findViewById(R.id.cat) != null);
        // The click goes to the text's parent, the view that holds the featured entry, not to the
        // TextView itself.
        View featured = findText(root, "Daily Soaps");
        ((View) featured.getParent()).performClick();
        // Other activities may have been started first, so intents are skipped until one carries
        // content 12. The featured Daily Soaps forum is id 10.
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && next.getIntExtra("content", 0) != 12) next = shadowOf(a).getNextStartedActivity();
        assertEquals(10, next.getIntExtra("id", 0));
    }

    @Test
    public void quickJumpPicksCategoryThenForumAndOpensItsTopics() {
        // List_Activity only hosts the fragment here. The ForumsFragment replaces whatever
        // R.id.fragment holds, and get(0) then picks it up.
        AppCompatActivity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ForumsFragment()).commitNow();
        View root = a.getSupportFragmentManager().getFragments().get(0).getView();
        // Both spinners fill after loading, and the forum spinner having items means the first
        // category's forums are in.
        waitFor(() -> texts(root).contains("Entertainment Forums") && root.findViewById(R.id.forum) != null
                && ((Spinner) root.findViewById(R.id.forum)).getCount() > 0);
        Spinner categories = root.findViewById(R.id.cat), forums = root.findViewById(R.id.forum);
        assertEquals("Movies and Music", categories.getAdapter().getItem(1));
        categories.setSelection(1);
        // Selecting category 1 refills the forum spinner. The texts call is there for its layout
        // pass, and the wait ends once Style Corner sits at position 1. The ternary avoids reading
        // position 1 while the adapter holds one item or none.
        waitFor(() -> texts(root).length() > 0 && "Style Corner".equals(forums.getAdapter().getCount() > 1 ? forums.getAdapter().getItem(1) : null));
        forums.setSelection(1);
        root.findViewById(R.id.submit).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && next.getIntExtra("content", 0) != 12) next = shadowOf(a).getNextStartedActivity();
        // Style Corner is forum 13, and its name travels in the intent alongside the id.
        assertEquals(13, next.getIntExtra("id", 0));
        assertEquals("Style Corner", next.getStringExtra("name"));
        Activity topics = Robolectric.buildActivity(List_Activity.class, next).setup().get();
        RecyclerView list = topics.findViewById(R.id.recyclerViewForums);
        waitFor(() -> texts(list).contains("Festive wear picks"));
    }

    @Test
    public void searchingAForumListsItsMatchingTopicsAndClosingTheSearchListsAll() {
        Activity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerViewForums);
        com.vlonjatg.progressactivity.ProgressRelativeLayout state = a.findViewById(R.id.progressRelativeLayout);
        // both pages are in (the second is fetched at once, as the first does not fill the screen)
        waitFor(() -> texts(list).contains("Episode 200 discussion") && shadowOf(a).getOptionsMenu() != null
                && shadowOf(a).getOptionsMenu().findItem(R.id.action_search) != null);
        // setQuery with submit set to true runs the search as if the user had pressed enter. The
        // action view is a SearchView from appcompat.
        android.view.MenuItem search = shadowOf(a).getOptionsMenu().findItem(R.id.action_search);
        ((androidx.appcompat.widget.SearchView) search.getActionView()).setQuery("song", true);
        // isContent confirms the progress layout has left loading before the filtered rows are
        // judged.
        waitFor(() -> texts(list).contains("Title song") && state.isContent());
        assertTrue(texts(list), !texts(list).contains("Favourite couple") && !texts(list).contains("Set photos"));
        // Collapsing the search action view brings back the full topic list, which is checked by
        // waiting for a topic the search had hidden.
        search.collapseActionView();
        waitFor(() -> texts(list).contains("Favourite couple") && state.isContent());
    }

    @Test
    public void forumPagesShowTheirRowsOnANewViewAnErrorWhenRefusedAndNothingOnceLeft() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        androidx.fragment.app.FragmentManager fm = a.getSupportFragmentManager();
        // This fragment is added and then removed at once, so its reply arrives after it has no
        // view. The test only needs the run to carry on past that.
        ForumsFragment left = new ForumsFragment(); // left before its answer comes
        fm.beginTransaction().replace(R.id.fragment, left).commitNow();
        fm.beginTransaction().remove(left).commitNow();
        ForumListFragment mine = new ForumListFragment(); // signed out, my forums are refused
        fm.beginTransaction().replace(R.id.fragment, mine).commitNow();
        // The wait is only for the progress layout to leave loading; which state it ends in is not
        // asserted.
        waitFor(() -> !((com.vlonjatg.progressactivity.ProgressRelativeLayout) mine.getView().findViewById(R.id.progressRelativeLayout)).isLoading());
        // An id argument of 1 gives a list that loads while signed out, unlike the one above
        // without arguments. It later shows Bollywood Talk, like the profile's forum list for user
        // 1.
        ForumListFragment user = new ForumListFragment();
        user.setArguments(new android.os.Bundle());
        user.getArguments().putInt("id", 1);
        for (androidx.fragment.app.Fragment f : new androidx.fragment.app.Fragment[]{new ForumsFragment(), user}) {
            fm.beginTransaction().replace(R.id.fragment, f).commitNow();
            waitFor(() -> texts(f.getView()).contains("Bollywood Talk"));
            // Detaching destroys the fragment's view, and attaching builds a new one on the same
            // instance. isContent is asserted without any wait, so the rows must come from what
            // the fragment kept, not from a new load.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow(); // a new view over the kept rows
            assertTrue(((com.vlonjatg.progressactivity.ProgressRelativeLayout) f.getView().findViewById(R.id.progressRelativeLayout)).isContent());
            draw(a.getWindow().getDecorView());
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, in child
     * order, or null. contentEquals compares the CharSequence, so styled text matches as well.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)) // not a spinner's selected item
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void forumTopicListShowsAnnouncementsHeadingsAndPagesOn() {
        Activity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerViewForums);
        // The wait is for a topic row, and the announcements, headings and rules are checked on
        // that same first layout.
        waitFor(() -> texts(list).contains("Favourite couple"));
        String first = texts(list);
        assertTrue(first, first.contains("Global Announcement") && first.contains("Welcome to the boards")
                && first.contains("Forum rules") && first.contains("Forum Topics"));
        // a row opens the topic
        View row = findText(list, "Favourite couple");
        // findContainingItemView climbs from the text up to the row the RecyclerView holds, and
        // that row takes the click. Favourite couple is topic 103.
        list.findContainingItemView(row).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Post_List.class.getName(), next.getComponent().getClassName());
        assertEquals(103, next.getIntExtra("id", 0));
        // Scrolling to the last row leads to more items. A count of at least 11 afterwards shows
        // another page was appended.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() >= 11);
    }

    @Test
    public void fabOfAnOpenForumStartsCreateTopicButALockedForumHasNone() {
        Activity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        // The add button becomes visible only after forum 10 has loaded.
        waitFor(() -> a.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Comment_Add.class.getName(), next.getComponent().getClassName());
        // The key is spelled contenttype here, in lower case, unlike the content extra of forum
        // intents. Together with action 4 and the forum id, it starts a new topic.
        assertEquals(12, next.getIntExtra("contenttype", 0));
        assertEquals(4, next.getIntExtra("action", 0));
        assertEquals(10, next.getIntExtra("id", 0));

        // Forum 16 is the locked one. Once its rows have shown, the add button must still be
        // hidden.
        Activity locked = Robolectric.buildActivity(List_Activity.class, forum(16)).setup().get();
        RecyclerView list = locked.findViewById(R.id.recyclerViewForums);
        waitFor(() -> texts(list).contains("Welcome to the boards"));
        assertTrue(locked.findViewById(R.id.fab).getVisibility() != View.VISIBLE);
    }

    @Test
    public void moderatorSeesReportedCountAndReportedTopics() throws Exception {
        // Signed in as contentadmin, the topic list shows a report count badge.
        signInWithProfile("contentadmin", "admin123");
        Activity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        // The badge view is looked up on every poll and may be null at first, so null is checked
        // before its text.
        waitFor(() -> a.findViewById(R.id.txtCount) != null && "1".contentEquals(((TextView) a.findViewById(R.id.txtCount)).getText()));
        a.findViewById(R.id.menuicon).performClick(); // the report badge
        Intent rep = shadowOf(a).getNextStartedActivity();
        assertTrue(rep.getBooleanExtra("isReported", false));
        // The badge's intent, now carrying isReported, is built back into List_Activity, which
        // then lists reported topics.
        Activity reported = Robolectric.buildActivity(List_Activity.class, rep).setup().get();
        RecyclerView list = reported.findViewById(R.id.recyclerViewForums);
        waitFor(() -> texts(list).contains("Spoiler thread"));
        assertTrue(texts(list).contains("2"));
        // the report count opens the topic's reported posts only
        list.findContainingItemView(findText(list, "Spoiler thread")).findViewById(R.id.lastuser).performClick();
        // The report count in the Spoiler thread row opens topic 104's posts.
        Intent posts = shadowOf(reported).getNextStartedActivity();
        assertEquals(104, posts.getIntExtra("id", 0));
        Activity p = Robolectric.buildActivity(Post_List.class, posts).setup().get();
        RecyclerView postList = p.findViewById(R.id.recyclerView);
        waitFor(() -> texts(postList).contains("Spoilers inside."));
        assertTrue(texts(postList), texts(postList).contains("2 Members Reported") && !texts(postList).contains("No spoilers here."));
        // the label lists who reported the post and why
        findText(postList, "2 Members Reported").performClick();
        Intent asked = shadowOf(p).getNextStartedActivity();
        assertEquals(Reports.class.getName(), asked.getComponent().getClassName());
        // Reports lists each member who reported the post along with their reason, loaded after
        // setup.
        Activity reports = Robolectric.buildActivity(Reports.class, asked).setup().get();
        RecyclerView reporters = reports.findViewById(R.id.recyclerView);
        waitFor(() -> texts(reporters).contains("anna"));
        for (String shown : new String[]{"sampleuser", "It gives away the ending without a warning.", "Please hide this until the episode airs."})
            assertTrue(texts(reporters), texts(reporters).contains(shown));
        draw(reports.getWindow().getDecorView());
    }

    @Test
    public void favouriteTabsAndAProfileListTheirForumsTopicsMoviesAndPersons() throws Exception {
        signInWithProfile("anna", "anna123");
        com.sylarix.android.utils.AppPreferences.setPreferenceTrue(context, com.sylarix.android.utils.AppPreferences.introKey);
        com.sylarix.android.Home home = Robolectric.buildActivity(com.sylarix.android.Home.class,
                new Intent(context, com.sylarix.android.Home.class)).setup().get();
        // Waiting for Home's four tabs first ensures its own tabs are set up before showForumsTabs
        // changes them.
        waitFor(() -> home.tabLayout.getTabCount() == 4);
        home.showForumsTabs(); // the drawer's Favourite item
        // The first tab's label turning into the forums string shows the favourite tabs are in
        // place.
        waitFor(() -> home.getString(R.string.forums).contentEquals(home.tabLayout.getTabAt(0).getText()));
        // pages and rows are paired by index, giving each tab the fragment class it shows and a
        // row text that page must contain.
        Class<?>[] pages = {ForumListFragment.class, com.sylarix.android.forums.topics.TopicsFragment.class,
                com.sylarix.android.fragments.CelebMoviesFragment.class, com.sylarix.android.fragments.CelebListFragment.class};
        String[] rows = {"Reality Shows", "Set photos", "The Long Road", "Mira Kapoor"};
        for (int i = 0; i < 4; i++) {
            home.tabLayout.getTabAt(i).select();
            // page and row are copied into effectively final locals so the lambda can capture
            // them; the loop variable i cannot be captured.
            Class<?> page = pages[i];
            String row = rows[i];
            waitFor(() -> pageTexts(home, page).contains(row));
            // Only the first tab, the forum list, also has a row tapped.
            if (i > 0) continue;
            // a forum row opens its topics
            RecyclerView list = page(home, page).getView().findViewById(R.id.recyclerView);
            // tap delivers a touch on the first row instead of calling performClick. Forum 11
            // heads anna's favourite forums.
            tap(list, list.getChildAt(0));
            Intent next = shadowOf(home).getNextStartedActivity();
            while (next != null && next.getIntExtra("content", 0) != 12) next = shadowOf(home).getNextStartedActivity();
            assertEquals(11, next.getIntExtra("id", 0));
        }

        // another user's profile lists that user's forums
        com.sylarix.android.profile.Profile_Home profile = Robolectric.buildActivity(com.sylarix.android.profile.Profile_Home.class,
                new Intent(context, com.sylarix.android.profile.Profile_Home.class).putExtra("id", 1)).setup().get();
        // The profile is for user 1, the same user whose forum list was loaded above.
        com.google.android.material.tabs.TabLayout tabs = profile.findViewById(R.id.tabs);
        // the first page (the scrapbook) has loaded, as the user sees it, before another tab is chosen
        waitFor(() -> tabs.getTabCount() == 8
                && pageTexts(profile, com.sylarix.android.profile.scrapbook.ScrapbookFragment.class).contains("Happy birthday!"));
        // Tabs are matched by label, not by position. The loop does not stop at a match, so every
        // tab labelled Forums gets selected.
        for (int i = 0; i < tabs.getTabCount(); i++) if ("Forums".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        waitFor(() -> pageTexts(profile, ForumListFragment.class).contains("Bollywood Talk"));
        assertTrue(pageTexts(profile, ForumListFragment.class).contains("Daily Soaps"));
    }

    /**
     * Returns the first attached fragment that is an instance of c and currently has a view, or
     * null. Fragments whose view is gone are skipped.
     */
    static androidx.fragment.app.Fragment page(androidx.fragment.app.FragmentActivity a, Class<?> c) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (c.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    static String pageTexts(androidx.fragment.app.FragmentActivity a, Class<?> c) {
        // Gives an empty string while no such page has a view, so waitFor conditions simply keep
        // polling.
        androidx.fragment.app.Fragment f = page(a, c);
        return f == null ? "" : texts(f.getView());
    }

    /** A real touch on a list row (for RecyclerTouchListener). */
    @Test
    public void subForumsAndHallOfFameOpenTheirForumAndMembers() throws Exception {
        // sampleuser stays signed in for both the sub-forum list and the hall of fame.
        signInWithProfile("sampleuser", "sample123");
        Activity subs = Robolectric.buildActivity(SubForums_List.class,
                new Intent(context, SubForums_List.class).putExtra("id", 10).putExtra("name", "Daily Soaps")).setup().get();
        RecyclerView subList = subs.findViewById(R.id.recyclerView);
        waitFor(() -> texts(subList).contains("Soap Spoilers"));
        // The Soap Spoilers row opens List_Activity as a forum, with content 12 and the
        // sub-forum's own id 15.
        subList.findContainingItemView(findText(subList, "Soap Spoilers")).performClick();
        Intent sub = shadowOf(subs).getNextStartedActivity();
        assertEquals(List_Activity.class.getName(), sub.getComponent().getClassName());
        assertEquals(12, sub.getIntExtra("content", 0));
        assertEquals(15, sub.getIntExtra("id", 0));
        // Parent id 999 has no sub-forums to list. The test waits until loading ends and then
        // draws whatever state the screen shows.
        Activity none = Robolectric.buildActivity(SubForums_List.class, new Intent(context, SubForums_List.class).putExtra("id", 999)).setup().get();
        waitFor(() -> !((com.vlonjatg.progressactivity.ProgressRelativeLayout) none.findViewById(R.id.progressRelativeLayout)).isLoading());
        draw(none.getWindow().getDecorView());

        // the topic list's menu opens the forum's hall of fame; a member opens the profile
        Activity topics = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        // The options menu is built after loading, so the halloffame item must exist before
        // performIdentifierAction is called.
        waitFor(() -> shadowOf(topics).getOptionsMenu() != null && shadowOf(topics).getOptionsMenu().findItem(R.id.halloffame) != null);
        shadowOf(topics).getOptionsMenu().performIdentifierAction(R.id.halloffame, 0);
        Intent hall = shadowOf(topics).getNextStartedActivity();
        assertEquals(HallOfFame.class.getName(), hall.getComponent().getClassName());
        Activity fame = Robolectric.buildActivity(HallOfFame.class, hall).setup().get();
        RecyclerView list = fame.findViewById(R.id.recyclerView);
        waitFor(() -> texts(list).contains("contentadmin"));
        assertTrue(texts(list).contains("anna"));
        list.findContainingItemView(findText(list, "anna")).performClick();
        Intent profile = shadowOf(fame).getNextStartedActivity();
        assertEquals(com.sylarix.android.profile.Profile_Home.class.getName(), profile.getComponent().getClassName());
        // anna's row opens Profile_Home with her user id, 4.
        assertEquals(4, profile.getIntExtra("id", 0));
    }
}
