/*
 * Drives the review screens of title 501 through Robolectric and checks the results against the
 * data StandInServer holds. movie builds Tab_Details and adds a ReviewsFragment under a tag so
 * tests can reach its list. send fills Comment_Add's summary and rating and presses its button.
 * mine reads the server data back, so a test can see what a post or an edit stored. Each test
 * accepts the EULA, and signs in where needed, before it builds any activity.
 */
package com.sylarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.fragments.ReviewsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class ReviewsTest extends StandInTest {

    /** The movie's page with its reviews tab (as Tab_Details adds it for a released movie). */
    private Tab_Details movie(JSONObject userReview) {
        // The id extra 501 is the same titleId that mine filters on, so the page and the server
        // data refer to the same title. setup runs the activity through create, start and resume.
        Tab_Details t = Robolectric.buildActivity(Tab_Details.class,
                new Intent(context, Tab_Details.class).putExtra("content", 4).putExtra("id", 501)).setup().get();
        // The field is set before the fragment is committed, so the fragment is created with it
        // already in place. The tests get action 4 when it is null and action 5 when it holds a
        // posted review.
        t.userReview = userReview;
        // commitNow adds the fragment synchronously, so findFragmentByTag("reviews") finds it as
        // soon as movie returns.
        t.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ReviewsFragment(), "reviews").commitNow();
        return t;
    }

    private static JSONObject mine(int userId) throws Exception {
        // Scans every review and returns the first one for title 501 by the given user that is not
        // a critic review. It returns null when there is none, which the write test checks with
        // assertNotNull.
        JSONArray all = StandInServer.data().getJSONArray("reviews");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optInt("titleId") == 501 && all.getJSONObject(i).optInt("userId") == userId
                    && !all.getJSONObject(i).optBoolean("critic")) return all.getJSONObject(i);
        return null;
    }

    private static Comment_Add send(Intent extras, String subject, float rating) {
        // Each call builds a fresh Comment_Add from the same intent, so one intent can back
        // several attempts. The caller reads isFinishing to learn whether the input was accepted.
        Comment_Add c = Robolectric.buildActivity(Comment_Add.class, extras).setup().get();
        ((EditText) c.findViewById(R.id.title)).setText(subject);
        ((RatingBar) c.findViewById(R.id.rate)).setRating(rating);
        c.findViewById(R.id.fab).performClick();
        return c;
    }

    @Test
    public void criticAndUserReviewsShowAndAUserReviewOpens() {
        acceptEula();
        // The user is signed out and has no review of their own.
        Tab_Details t = movie(null);
        ReviewsFragment f = (ReviewsFragment) t.getSupportFragmentManager().findFragmentByTag("reviews");
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        // The rows arrive asynchronously, so the test waits for at least two before laying them
        // out. Only after layout does getChildAt return row views.
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        NewsArticleTest.laidOut(rows);
        assertEquals("A long road worth taking", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        draw(f.getView());

        // A row click starts another activity instead of changing this one. The intent is read
        // from the shadow and built by hand into Review.
        rows.getChildAt(1).performClick();
        Intent open = shadowOf(t).getNextStartedActivity();
        assertEquals(501, open.getIntExtra("titleId", 0));
        Review r = Robolectric.buildActivity(Review.class, open).setup().get();
        // Review loads its content after setup, and r.review stays null until it arrives.
        waitFor(() -> r.review != null);
        assertEquals("Loved every mile", ((TextView) r.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theMoviePageOffersTheUsersOwnReviewForEditing() throws Exception {
        acceptEula();
        signInWithProfile("anna", "anna123");
        Tab_Details t = Robolectric.buildActivity(Tab_Details.class,
                new Intent(context, Tab_Details.class).putExtra("content", 4).putExtra("id", 501)).setup().get();
        // The tabs appear only once the page has loaded, so the reviews page cannot be selected
        // before the count is positive.
        waitFor(() -> ((com.google.android.material.tabs.TabLayout) t.findViewById(R.id.tabs)).getTabCount() > 0);
        page(t, "reviews");
        t.findViewById(R.id.fab).performClick();
        Intent edit = shadowOf(t).getNextStartedActivity();
        // Action 5 together with id 7002 and anna's title means the button opens her existing
        // review for editing.
        assertEquals(5, edit.getIntExtra("action", 0));
        assertEquals(7002, edit.getIntExtra("id", 0));
        assertEquals("Loved every mile", edit.getStringExtra("title"));
    }

    @Test
    public void aUserWritesAReviewThenEditsIt() throws Exception {
        acceptEula();
        // mine(1) below finds this user's review, so sampleuser's userId in the server data is 1.
        signInWithProfile("sampleuser", "sample123");
        Tab_Details t = movie(null);
        t.findViewById(R.id.fab).performClick();
        Intent write = shadowOf(t).getNextStartedActivity();
        assertEquals(4, write.getIntExtra("action", 0));

        // a summary of five characters is refused before anything is sent
        Comment_Add shortOne = send(write, "Short", 4);
        assertTrue(!shortOne.isFinishing());
        // The accepted attempt finishes only after the post is done. Waiting on isFinishing keeps
        // mine from reading the data too early.
        waitFor(send(write, "A fine road movie", 4)::isFinishing);
        JSONObject posted = mine(1);
        assertNotNull(posted);

        // with a review of their own, the same button edits it
        Tab_Details again = movie(posted);
        again.findViewById(R.id.fab).performClick();
        Intent edit = shadowOf(again).getNextStartedActivity();
        assertEquals(5, edit.getIntExtra("action", 0));
        Comment_Add c = Robolectric.buildActivity(Comment_Add.class, edit).setup().get();
        // the window settles with the summary field shown, and draws
        assertTrue(c.findViewById(R.id.title).isShown());
        draw(c.getWindow().getDecorView());
        assertEquals("A fine road movie", ((EditText) c.findViewById(R.id.title)).getText().toString());
        ((EditText) c.findViewById(R.id.title)).setText("A finer road movie");
        c.findViewById(R.id.fab).performClick();
        waitFor(c::isFinishing);
        assertEquals("A finer road movie", mine(1).getString("subject"));
        // The reviewId is the same before and after, which shows the edit replaced the review
        // instead of adding a second one.
        assertEquals(posted.getInt("reviewId"), mine(1).getInt("reviewId"));
    }
}
