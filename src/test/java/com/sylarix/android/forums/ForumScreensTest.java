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
import com.sylarix.android.forums.fame.HallOfFame;
import com.sylarix.android.forums.post.Post_List;
import com.sylarix.android.forums.subforums.SubForums_List;
import com.sylarix.android.forums.topics.ForumListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Forum home, topic lists, sub-forums and hall of fame, as their callers open them (E1-E6). */
public class ForumScreensTest extends StandInTest {

    @org.junit.Before
    public void eula() {
        acceptEula();
    }

    /** Every text shown under v, after a measure and layout pass. */
    static String texts(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    static Intent forum(int id) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), List_Activity.class)
                .putExtra("content", 12).putExtra("id", id).putExtra("name", "Daily Soaps");
    }

    @Test
    public void forumHomeShowsSectionsAndFeaturedForumOpensItsTopics() {
        AppCompatActivity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ForumsFragment()).commitNow();
        View root = a.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> texts(root).contains("Entertainment Forums"));
        String shown = texts(root);
        assertTrue(shown, shown.contains("Welcome to the boards") && shown.contains("Daily Soaps") && shown.contains("Music Room"));
        View featured = findText(root, "Daily Soaps");
        ((View) featured.getParent()).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && next.getIntExtra("content", 0) != 12) next = shadowOf(a).getNextStartedActivity();
        assertEquals(10, next.getIntExtra("id", 0));
    }

    @Test
    public void quickJumpPicksCategoryThenForumAndOpensItsTopics() {
        AppCompatActivity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ForumsFragment()).commitNow();
        View root = a.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> texts(root).contains("Entertainment Forums") && root.findViewById(R.id.forum) != null
                && ((Spinner) root.findViewById(R.id.forum)).getCount() > 0);
        Spinner categories = root.findViewById(R.id.cat), forums = root.findViewById(R.id.forum);
        assertEquals("Movies and Music", categories.getAdapter().getItem(1));
        categories.setSelection(1);
        waitFor(() -> texts(root).length() > 0 && "Style Corner".equals(forums.getAdapter().getCount() > 1 ? forums.getAdapter().getItem(1) : null));
        forums.setSelection(1);
        root.findViewById(R.id.submit).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && next.getIntExtra("content", 0) != 12) next = shadowOf(a).getNextStartedActivity();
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
        android.view.MenuItem search = shadowOf(a).getOptionsMenu().findItem(R.id.action_search);
        ((androidx.appcompat.widget.SearchView) search.getActionView()).setQuery("song", true);
        waitFor(() -> texts(list).contains("Title song") && state.isContent());
        assertTrue(texts(list), !texts(list).contains("Favourite couple") && !texts(list).contains("Set photos"));
        search.collapseActionView();
        waitFor(() -> texts(list).contains("Favourite couple") && state.isContent());
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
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
        waitFor(() -> texts(list).contains("Favourite couple"));
        String first = texts(list);
        assertTrue(first, first.contains("Global Announcement") && first.contains("Welcome to the boards")
                && first.contains("Forum rules") && first.contains("Forum Topics"));
        // a row opens the topic
        View row = findText(list, "Favourite couple");
        list.findContainingItemView(row).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Post_List.class.getName(), next.getComponent().getClassName());
        assertEquals(103, next.getIntExtra("id", 0));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() >= 11);
    }

    @Test
    public void fabOfAnOpenForumStartsCreateTopicButALockedForumHasNone() {
        Activity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        waitFor(() -> a.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Comment_Add.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("contenttype", 0));
        assertEquals(4, next.getIntExtra("action", 0));
        assertEquals(10, next.getIntExtra("id", 0));

        Activity locked = Robolectric.buildActivity(List_Activity.class, forum(16)).setup().get();
        RecyclerView list = locked.findViewById(R.id.recyclerViewForums);
        waitFor(() -> texts(list).contains("Welcome to the boards"));
        assertTrue(locked.findViewById(R.id.fab).getVisibility() != View.VISIBLE);
    }

    @Test
    public void moderatorSeesReportedCountAndReportedTopics() throws Exception {
        signInWithProfile("contentadmin", "admin123");
        Activity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        waitFor(() -> a.findViewById(R.id.txtCount) != null && "1".contentEquals(((TextView) a.findViewById(R.id.txtCount)).getText()));
        Activity reported = Robolectric.buildActivity(List_Activity.class, forum(10).putExtra("isReported", true)).setup().get();
        RecyclerView list = reported.findViewById(R.id.recyclerViewForums);
        waitFor(() -> texts(list).contains("Spoiler thread"));
        assertTrue(texts(list).contains("2"));
    }

    @Test
    public void myForumsSubForumsAndHallOfFame() throws Exception {
        signInWithProfile("sampleuser", "sample123");
        AppCompatActivity a = Robolectric.buildActivity(List_Activity.class, forum(10)).setup().get();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ForumListFragment()).commitNow();
        View root = a.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> texts(root).contains("Bollywood Talk"));
        assertTrue(texts(root).contains("Daily Soaps"));

        Activity subs = Robolectric.buildActivity(SubForums_List.class,
                new Intent(context, SubForums_List.class).putExtra("id", 10).putExtra("name", "Daily Soaps")).setup().get();
        waitFor(() -> texts(subs.findViewById(R.id.recyclerView)).contains("Soap Spoilers"));

        Activity fame = Robolectric.buildActivity(HallOfFame.class,
                new Intent(context, HallOfFame.class).putExtra("id", 10).putExtra("name", "Daily Soaps")).setup().get();
        waitFor(() -> texts(fame.findViewById(R.id.recyclerView)).contains("contentadmin"));
        assertTrue(texts(fame.findViewById(R.id.recyclerView)).contains("anna"));
    }
}
