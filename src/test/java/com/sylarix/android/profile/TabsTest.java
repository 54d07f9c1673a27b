/*
 * Checks the lists behind the profile tabs, the buddy-request tabs and a person's fan-club tab,
 * along with row actions that change server data. Most checks go through list. It polls until a
 * fragment matching a class or a predicate has a view, measures and lays out that fragment's
 * RecyclerView at 1080 by 1920, and waits for a bound row at position 0, so
 * findViewHolderForAdapterPosition works on the result. Tests then compare row counts with counts
 * recomputed from the server collections by friendsOf and pendingFor, or they tap row buttons and
 * wait for a collection to change. WallTest reuses list for its wall rows.
 */
package com.sylarix.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.profile.about.AboutFragment;
import com.sylarix.android.profile.buddy.BuddyListFragment;
import com.sylarix.android.profile.buddy.BuddyRequestsFragment;
import com.sylarix.android.profile.buddy.Buddy_Request;
import com.sylarix.android.profile.scrapbook.ScrapbookFragment;
import com.sylarix.android.profile.slambook.SlamFragment;
import com.sylarix.android.profile.testimonial.TestimonialFragment;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import standin.StandInServer;

/** The lists behind the profile's tabs and the buddy-request tabs. */
public class TabsTest extends StandInTest {

    @Before
    public void signInAsSampleUser() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
    }

    /** The list of the shown fragment of that class, once it has rows. */
    static RecyclerView list(AppCompatActivity a, Class<? extends Fragment> type) {
        // Uses isInstance as the predicate, so subclasses of the given type match too.
        return list(a, type::isInstance);
    }

    /** The list of the shown fragment that passes the test, once its first row is laid out. */
    static RecyclerView list(AppCompatActivity a, java.util.function.Predicate<Fragment> which) {
        // A one-element array lets the polling lambda hand back its result, because a lambda
        // cannot assign a local variable.
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            // Every poll scans the fragments again and lays the list out again, because rows bind
            // only during a layout pass and adapter data can arrive between polls. A later
            // matching fragment that has a view replaces an earlier one.
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (which.test(f) && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.recyclerView);
                    found[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    found[0].layout(0, 0, 1080, 1920);
                }
            // An empty adapter never satisfies this, so list never returns for an empty wall.
            // Empty states are awaited through the progress layout instead.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() > 0
                    && found[0].findViewHolderForAdapterPosition(0) != null;
        });
        return found[0];
    }

    private Profile_Home ownProfile() {
        // Id 0 opens the signed-in user's own profile. The wait is for the content state, not
        // merely for loading to end.
        Profile_Home a = Robolectric.buildActivity(Profile_Home.class,
                new Intent(context, Profile_Home.class).putExtra("id", 0)).setup().get();
        waitFor(() -> a.progressLayout.isContent());
        return a;
    }

    @Test
    public void ownWallsListTheirEntries() {
        Profile_Home a = ownProfile();
        // The counts are lower bounds, so added entries in the data do not break them.
        assertTrue(list(a, ScrapbookFragment.class).getAdapter().getItemCount() >= 2);
        a.tabLayout.selectTab(a.tabLayout.getTabAt(1));
        assertTrue(list(a, SlamFragment.class).getAdapter().getItemCount() >= 2);
        a.tabLayout.selectTab(a.tabLayout.getTabAt(2));
        assertTrue(list(a, TestimonialFragment.class).getAdapter().getItemCount() >= 1);
    }

    @Test
    public void emptyOwnWallsShowTheirEmptyState() throws Exception {
        // The second account's scrapbook and testimonial walls have no rows, so only the end of
        // loading is awaited and list is not used.
        signInWithProfile("devtest", "devtest123");
        Profile_Home a = ownProfile();
        for (Class<? extends Fragment> wall : java.util.List.of(ScrapbookFragment.class, TestimonialFragment.class)) {
            // The scrapbook is tab 0 and testimonials tab 2; the slam tab is skipped.
            a.tabLayout.selectTab(a.tabLayout.getTabAt(wall == ScrapbookFragment.class ? 0 : 2));
            waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> wall.isInstance(f) && f.getView() != null
                    && !((ProgressRelativeLayout) f.getView().findViewById(R.id.progressRelativeLayout)).isLoading()));
        }
        // Renders the whole window once both walls have settled.
        draw(a.getWindow().getDecorView());
    }

    @Test
    public void buddyAndAccountTabsShowTheirRows() {
        Profile_Home a = ownProfile();
        list(a, ScrapbookFragment.class); // the first tab's page has loaded before the user moves on
        a.tabLayout.selectTab(a.tabLayout.getTabAt(3));
        RecyclerView buddies = list(a, BuddyListFragment.class);
        // The row count must equal the number of friend pairs that have user 1 on either side.
        assertEquals(friendsOf(1), buddies.getAdapter().getItemCount());
        Fragment tab = a.getSupportFragmentManager().getFragments().stream().filter(BuddyListFragment.class::isInstance).findFirst().get();
        a.getSupportFragmentManager().beginTransaction().detach(tab).commitNow(); // its view goes and comes back
        a.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // Waits for the recreated view's progress layout to reach content, so the second count
        // reflects the reload and not the old view.
        waitFor(((ProgressRelativeLayout) tab.getView().findViewById(R.id.progressRelativeLayout))::isContent);
        assertEquals(friendsOf(1), list(a, BuddyListFragment.class).getAdapter().getItemCount());
        a.tabLayout.selectTab(a.tabLayout.getTabAt(4));
        assertEquals(2, list(a, AboutFragment.class).getAdapter().getItemCount()); // two sections
    }

    @Test
    public void requestsLoadPastPageOneAndAcceptSendsTheUsersId() {
        // Started without extras; the test relies on the requests tab being the one shown first.
        Buddy_Request a = Robolectric.buildActivity(Buddy_Request.class).setup().get();
        // Counted before the list loads; this counts only requests addressed to user 1.
        int pending = pendingFor(1);
        RecyclerView rows = list(a, BuddyRequestsFragment.class);
        // Calling list inside the poll lays the rows out again, so later pages load as rows bind.
        // The wait ends only when every pending request is shown.
        waitFor(() -> { list(a, BuddyRequestsFragment.class); return rows.getAdapter().getItemCount() == pending; });
        assertTrue(pending > 2); // more than one page of two
        draw(rows);
        // Accepts the first row; success is one fewer request addressed to user 1.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_accept).performClick();
        waitFor(() -> pendingFor(1) == pending - 1);
        assertEquals(pending - 1, pendingFor(1));
    }

    @Test
    public void fanClubTabOfAPersonLoadsPastPageOneAndOpensAFansProfile() throws Exception {
        // The added users have an empty profile_pic, and each fan entry uses content 3 and id 401,
        // the values the activity below is started with.
        for (int id = 901; id <= 911; id++) { // eleven more fans of person 401: two pages of ten
            StandInServer.data().getJSONArray("users").put(new JSONObject().put("id", id).put("username", "fan" + id).put("profile_pic", ""));
            StandInServer.data().getJSONArray("fans").put(new JSONObject().put("content", 3).put("id", 401).put("userId", id));
        }
        com.sylarix.android.activity.Tab_Details a = Robolectric.buildActivity(com.sylarix.android.activity.Tab_Details.class,
                new Intent(context, com.sylarix.android.activity.Tab_Details.class).putExtra("content", 3).putExtra("id", 401)
                        .putExtra("name", "Mira Kapoor")).setup().get();
        // Waits for the pager and more than three tabs, because selectTab("fanclub") needs that
        // tab to exist.
        waitFor(() -> a.findViewById(R.id.viewpager) != null && ((com.google.android.material.tabs.TabLayout) a.findViewById(R.id.tabs)).getTabCount() > 3);
        a.selectTab("fanclub");
        RecyclerView fans = list(a, BuddyListFragment.class);
        // Twelve rows means the eleven fans added here plus one more, which spans both pages.
        waitFor(() -> { list(a, BuddyListFragment.class); return fans.getAdapter().getItemCount() == 12; });
        fans.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.name).performClick();
        // Row 11 is expected to be fan 911, the last one added, so tapping its name starts a
        // profile with that id.
        assertEquals(911, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
    }

    /** The rows of the request tab with this contentType (1 Requests, 2 Sent, 3 Blocked, 4 Visitors). */
    private static RecyclerView tab(Buddy_Request a, int type) {
        ((com.google.android.material.tabs.TabLayout) a.findViewById(R.id.tabs)).getTabAt(type - 1).select();
        // Tabs follow the contentType order, so type - 1 is the tab index. Checking the argument
        // keeps a request fragment of another type in the pager from matching.
        return list(a, f -> f instanceof BuddyRequestsFragment && f.getArguments().getInt("contentType") == type);
    }

    private static View row(RecyclerView rows, int position, String name) {
        // Asserting the name makes the test fail at the lookup if the rows come in another order.
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        return row;
    }

    @Test
    public void requestTabsRejectCancelUnblockAndListVisitors() throws Exception {
        // Adds a block of user 3 by user 1 before the screen opens, so the Blocked tab has a row.
        StandInServer.data().getJSONArray("blocks").put(new JSONObject().put("by", 1).put("userId", 3));
        Buddy_Request a = Robolectric.buildActivity(Buddy_Request.class).setup().get();
        int pending = pendingFor(1);
        row(tab(a, 1), 0, "ravi").findViewById(R.id.button_decline).performClick(); // reject
        waitFor(() -> pendingFor(1) == pending - 1);
        assertEquals(friendsOf(1), 1); // still only anna

        row(tab(a, 2), 0, "devtest").findViewById(R.id.button_decline).performClick(); // cancel my request
        // Counts the whole friendRequests collection, not only requests addressed to user 1.
        waitFor(() -> StandInServer.data().optJSONArray("friendRequests").length() == pending - 1);

        row(tab(a, 3), 0, "contentadmin").findViewById(R.id.button_decline).performClick(); // unblock
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One block remains once the one added above is removed.
        waitFor(() -> StandInServer.data().optJSONArray("blocks").length() == 1);

        // For visitors only the name of the first row is checked.
        row(tab(a, 4), 0, "anna");
    }

    /**
     * Counts pairs with id on either side; {"a":2,"b":4} counts once for 2 and once for 4.
     */
    private static int friendsOf(int id) {
        JSONArray f = StandInServer.data().optJSONArray("friends");
        int n = 0;
        for (int i = 0; i < f.length(); i++)
            if (f.optJSONObject(i).optInt("a") == id || f.optJSONObject(i).optInt("b") == id) n++;
        return n;
    }

    /**
     * Counts only requests addressed to id, not the ones it sent.
     */
    private static int pendingFor(int id) {
        JSONArray f = StandInServer.data().optJSONArray("friendRequests");
        int n = 0;
        for (int i = 0; i < f.length(); i++) if (f.optJSONObject(i).optInt("to") == id) n++;
        return n;
    }
}
