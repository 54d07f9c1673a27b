/*
 * Exercises the video lists in three places: List_Activity with content 2, the Home feed when
 * video is chosen as the home view, and a person's videos tab in Tab_Details. The list helper
 * waits for the fragment under a tag, then for its RecyclerView to hold items. scrollToEnd gives
 * the list a fixed size and scrolls past its last row, which is what asks for the next page. The
 * tests check item counts before and after that paging, what a centred tap starts, and what
 * survives an activity recreate.
 */
package com.sylarix.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.Home;
import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.activity.Tab_Details;
import com.google.android.material.tabs.TabLayout;
import com.sylarix.android.activity.Videos_View;
import com.sylarix.android.models.Section;
import com.sylarix.android.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoListTest extends StandInTest {

    /**
     * Two waits are needed: the fragment and its view appear only after setup, and the adapter is
     * filled later still. The tag names the fragment, for example "Videos" or "VIDEO".
     */
    private static RecyclerView list(FragmentActivity a, String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        RecyclerView rv = a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** Lays the list out in a small window and scrolls to its end, as a user does to page on. */
    private static void scrollToEnd(RecyclerView rv) {
        // Without a measure and layout pass of an exact size, the RecyclerView has no child rows
        // and scrolling does nothing. The 100000-pixel scroll goes past any end.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1200);
        rv.scrollBy(0, 100000);
    }

    @Test
    public void listActivityPagesVideosAndATapOpensOne() {
        acceptEula();
        List_Activity a = Robolectric.buildActivity(List_Activity.class, new Intent(context, List_Activity.class)
                .putExtra("content", 2).putExtra("title", "Videos")).setup().get();
        RecyclerView rv = list(a, "Videos");
        // The first page shows 4 videos, and scrolling to the end adds 2 more, for 6.
        assertEquals(4, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        // The list is scrolled back and laid out again, so that child 0 is the first video before
        // the tap.
        rv.scrollToPosition(0);
        rv.layout(0, 0, 1080, 1200);
        View first = rv.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The tap goes to the centre of the first row and is sent as a down/up pair through the
        // RecyclerView's touch handling.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Videos_View.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("id", 0));
    }

    @Test
    public void theCallersCategoryAndQueryFilterTheList() {
        acceptEula();
        ActivityController<List_Activity> c = Robolectric.buildActivity(List_Activity.class, new Intent(context, List_Activity.class)
                .putExtra("content", 2).putExtra("categoryid", 11).putExtra("title", "News")).setup();
        RecyclerView rv = list(c.get(), "Videos");
        // Category 11 filters the list down to 2 videos.
        assertEquals(2, rv.getAdapter().getItemCount());
        // Turned after its one page: the kept videos are shown once, and page one is not asked again.
        c.recreate();
        RecyclerView kept = list(c.get(), "Videos");
        List_Activity q = Robolectric.buildActivity(List_Activity.class, new Intent(context, List_Activity.class)
                .putExtra("content", 2).putExtra("query", "teaser")).setup().get();
        RecyclerView found = list(q, "Videos");
        assertEquals(1, found.getAdapter().getItemCount());
        // The recreated list is checked only after another screen has finished loading, which
        // gives a repeated load of page one time to change the count from 2.
        assertEquals(2, kept.getAdapter().getItemCount());
        draw(c.get().getWindow().getDecorView());
    }

    @Test
    public void videoHomeFeedShowsBannerThenVideoSectionsAndPagesOn() {
        acceptEula();
        // Setting the intro key and the "home_view" preference to "Video" makes Home show its
        // video feed under the tag "VIDEO".
        AppPreferences.setPreferenceTrue(context, AppPreferences.introKey);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("home_view", "Video").commit();
        Home home = Robolectric.buildActivity(Home.class, new Intent(context, Home.class)).setup().get();
        RecyclerView rv = list(home, "VIDEO");
        VideoFeedFragment feed = (VideoFeedFragment) home.getSupportFragmentManager().findFragmentByTag("VIDEO");
        // Item 0 is a Section whose count is 0. Item 1 holds 4 videos with a count of 2.
        assertEquals(0, ((Section) feed.viewModel.getItems().get(0)).getCount());
        assertEquals(2, ((Section) feed.viewModel.getItems().get(1)).getCount());
        assertEquals(4, ((Section) feed.viewModel.getItems().get(1)).getItems().length());
        scrollToEnd(rv);
        // Scrolling to the end appends a third Section holding 2 videos.
        waitFor(() -> feed.viewModel.getItems().size() == 3);
        assertEquals(2, ((Section) feed.viewModel.getItems().get(2)).getItems().length());
    }

    @Test
    public void aPersonsVideosTabListsTheVideosTaggedWithThePerson() {
        acceptEula();
        Tab_Details a = Robolectric.buildActivity(Tab_Details.class, new Intent(context, Tab_Details.class)
                .putExtra("content", 3).putExtra("id", 401).putExtra("name", "Mira Kapoor")).setup().get();
        waitFor(() -> ((TabLayout) a.findViewById(R.id.tabs)).getTabCount() > 0);
        page(a, "videos");
        // The person's videos tab is filled once it shows 2 rows.
        waitFor(() -> pageRows(a, VideoGridFragment.class) == 2);
    }
}
