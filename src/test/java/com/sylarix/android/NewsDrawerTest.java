package com.sylarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Likes;
import com.sylarix.android.activity.News_Article;
import com.sylarix.android.services.LikeHandler;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class NewsDrawerTest extends StandInTest {

    /** Opens Home and taps the drawer item with this name; returns the list of the fragment it shows. */
    private RecyclerView fromDrawer(Home home, int name) {
        // Items are matched by their name's string resource, and the listener is called with a
        // null view and position 0; every matching item is clicked.
        for (IDrawerItem item : home.drawer.getDrawerItems())
            if (item instanceof PrimaryDrawerItem && ((PrimaryDrawerItem) item).getName().getTextRes() == name)
                ((PrimaryDrawerItem) item).getOnDrawerItemClickListener().onItemClick(null, 0, item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fragment);
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // measure(0, 0) measures without limits; the fixed 1000 by 6000 layout that follows gives
        // the list bounds, so rows are bound as children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 6000);
        return rows;
    }

    private Home home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /**
     * Counts entries with both values; for example likes(1, 1001) counts the likes stored for
     * content 1001 of type 1.
     */
    private static int likes(int type, int id) throws Exception {
        JSONArray all = StandInServer.data().getJSONArray("likes");
        int n = 0;
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("contentType") == type && all.getJSONObject(i).getInt("contentId") == id) n++;
        return n;
    }

    /** Runs the like service with the intent the app started. */
    private void runLikeService(Intent started, int expected, int type, int id) throws Exception {
        assertEquals(LikeHandler.class.getName(), started.getComponent().getClassName());
        // Building the service with the app's intent and calling startCommand(0, 1) delivers it as
        // a start with flags 0 and start id 1.
        Robolectric.buildService(LikeHandler.class, started).create().startCommand(0, 1);
        waitFor(() -> {
            try {
                return likes(type, id) == expected;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so JSON failures surface as an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    /** Waits until the database work queued so far has run. */
    private static void drainDisk() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // Queues a countdown on the disk executor; the await fails the test if it has not run
        // within 20 seconds.
        new com.sylarix.android.database.AppExecutors().diskIO().execute(done::countDown);
        assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void exploreLoadsTheNextPageAtTheEnd() throws Exception {
        acceptEula();
        RecyclerView rows = fromDrawer(home(), R.string.explore);
        int first = rows.getAdapter().getItemCount();
        // Scrolling to the last row and laying out again brings the list to its end, which starts
        // the next page's load.
        rows.scrollToPosition(first - 1);
        rows.layout(0, 0, 1000, 6000);
        waitFor(() -> rows.getAdapter().getItemCount() > first);
        assertTrue(rows.getAdapter().getItemCount() >= StandInServer.data().getJSONArray("articles").length());
    }

    @Test
    public void bookmarkedArticleIsListedForItsUserAndCanBeRemoved() throws Exception {
        acceptEula();
        signInWithProfile("devtest", "devtest123");
        News_Article a = Robolectric.buildActivity(News_Article.class,
                new Intent(context, News_Article.class).putExtra("id", 1004)).setup().get();
        // A non-empty date shows that article 1004 has loaded before it is bookmarked.
        waitFor(() -> ((TextView) a.findViewById(R.id.date)).getText().length() > 0);
        // The first click bookmarks the article; the second click below removes the bookmark
        // again.
        shadowOf(a).clickMenuItem(R.id.bookmark);
        drainDisk();
        RecyclerView rows = fromDrawer(home(), R.string.bookmarks);
        // Only this user's single bookmark is listed, shown with article 1004's title.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Home side wins the series decider",
                ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        shadowOf(a).clickMenuItem(R.id.bookmark);
        drainDisk();
        // fromDrawer is not used here because it waits for at least one row, which an emptied list
        // never reaches; the wait is instead for the progress layout to stop loading.
        Home again = home();
        for (IDrawerItem item : again.drawer.getDrawerItems())
            if (item instanceof PrimaryDrawerItem && ((PrimaryDrawerItem) item).getName().getTextRes() == R.string.bookmarks)
                ((PrimaryDrawerItem) item).getOnDrawerItemClickListener().onItemClick(null, 0, item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = again.getSupportFragmentManager().findFragmentById(R.id.fragment);
        waitFor(() -> f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter() != null
                && !((com.vlonjatg.progressactivity.ProgressRelativeLayout) f.getView().findViewById(R.id.progressRelativeLayout)).isLoading());
        assertEquals(0, ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void myFeedLikesRepliesAndShowsWhoLiked() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        Home home = home();
        RecyclerView rows = fromDrawer(home, R.string.my_feeds);
        // Kept from the first list and clicked near the end to open who liked.
        TextView count = rows.getChildAt(0).findViewById(R.id.likecount);
        int before = likes(1, 1001);
        assertTrue(count.getText().toString().startsWith(String.valueOf(before)));

        rows.getChildAt(0).findViewById(R.id.like).performClick();
        runLikeService(shadowOf(home).getNextStartedService(), before + 1, 1, 1001);
        // A fresh Home's My Feeds must show the raised count from the server.
        RecyclerView again = fromDrawer(home(), R.string.my_feeds);
        assertTrue(((TextView) again.getChildAt(0).findViewById(R.id.likecount)).getText().toString().startsWith(String.valueOf(before + 1)));

        // unlike, as Tab_Details' heart sends value 0
        com.sylarix.android.utils.ListBinder.likeContentWithValue(home, 1, 1001, 0);
        // Through the same service, the count falls back to before.
        runLikeService(shadowOf(home).getNextStartedService(), before, 1, 1001);
        RecyclerView after = fromDrawer(home(), R.string.my_feeds);
        assertTrue(((TextView) after.getChildAt(0).findViewById(R.id.likecount)).getText().toString().startsWith(String.valueOf(before)));

        rows.getChildAt(0).findViewById(R.id.reply).performClick();
        Intent reply = shadowOf(home).getNextStartedActivity();
        assertEquals(Comment_Add.class.getName(), reply.getComponent().getClassName());
        assertEquals(1001, reply.getIntExtra("id", 0));
        assertEquals(1, reply.getIntExtra("contenttype", 0));
        // Reply starts Comment_Add for content 1001 of type 1, with action 4.
        assertEquals(4, reply.getIntExtra("action", 0));

        count.performClick();
        Intent who = shadowOf(home).getNextStartedActivity();
        Likes l = Robolectric.buildActivity(Likes.class, who).setup().get();
        RecyclerView users = l.findViewById(R.id.recyclerView);
        // After the unlike, the Likes screen opened from the count lists exactly before users.
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == before);

        // Tapping the row itself opens News_Article for 1001.
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(News_Article.class.getName(), open.getComponent().getClassName());
        assertEquals(1001, open.getIntExtra("id", 0));
    }
}
