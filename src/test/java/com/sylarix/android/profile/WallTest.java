/*
 * Exercises replying to, editing, deleting and reporting entries on the scrapbook and testimonial
 * walls. Edits start Comment_Add directly with contenttype, action 5, id and the current text. The
 * edit helper types new text, taps the fab and waits for the editor to finish, after which byId
 * reads the stored entry. Row-menu tests open a profile with wall, which keeps it in the profile
 * field, and fromRowMenu reads the started activity from that field, so wall must run first.
 */
package com.sylarix.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Report_Activity;
import com.sylarix.android.profile.scrapbook.ScrapbookFragment;
import com.sylarix.android.profile.testimonial.TestimonialFragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Editing an own scrap and an own testimonial; the rows' menus (edit, delete, report). */
public class WallTest extends StandInTest {

    @Before
    public void signInAsSampleUser() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
    }

    /**
     * Builds a new editor from the intent each time, so the same intent can be reused after a
     * prefill check.
     */
    private Comment_Add edit(Intent intent, String text) {
        Comment_Add a = Robolectric.buildActivity(Comment_Add.class, intent).setup().get();
        EditText input = a.findViewById(R.id.comment);
        input.setText(text);
        a.findViewById(R.id.fab).performClick();
        // The editor finishing marks the save as done before the caller reads the data.
        waitFor(a::isFinishing);
        return a;
    }

    @Test
    public void scrapEditPrefillsAndSavesTheText() throws Exception {
        Intent intent = new Intent(context, Comment_Add.class).putExtra("contenttype", 14).putExtra("action", 5)
                .putExtra("id", 3).putExtra("content", "Nice to meet you");
        // This first instance only checks the prefill; edit then saves through a second instance
        // built from the same intent.
        Comment_Add a = Robolectric.buildActivity(Comment_Add.class, intent).setup().get();
        assertEquals("Nice to meet you", ((EditText) a.findViewById(R.id.comment)).getText().toString());
        edit(intent, "Nice to meet you, anna");
        assertEquals("Nice to meet you, anna", byId("scraps", "scrapbookId", 3).getString("description"));
    }

    @Test
    public void testimonialEditSavesTheText() throws Exception {
        edit(new Intent(context, Comment_Add.class).putExtra("contenttype", 15).putExtra("action", 5)
                .putExtra("id", 2).putExtra("content", "Always helpful."), "Always helpful and kind.");
        assertEquals("Always helpful and kind.", byId("testimonials", "testimonialId", 2).getString("description"));
    }

    /**
     * Set by wall and read by fromRowMenu.
     */
    private Profile_Home profile;

    /** The rows of a wall tab on a profile (0: my own), as the profile's tabs show them. */
    private RecyclerView wall(int id, int tab, Class<? extends Fragment> type) {
        // Each call replaces the stored profile with a fresh activity.
        profile = Robolectric.buildActivity(Profile_Home.class,
                new Intent(context, Profile_Home.class).putExtra("id", id)).setup().get();
        waitFor(() -> profile.progressLayout.isContent());
        profile.tabLayout.selectTab(profile.tabLayout.getTabAt(tab));
        return TabsTest.list(profile, type);
    }

    /** Chooses title in the menu of the row at position; the screen it starts, if any. */
    private Intent fromRowMenu(RecyclerView rows, int position, String title) {
        // Taps the row's more button and then picks the menu item by its title. For items that
        // start nothing, the result is null.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.more).performClick();
        choose(title);
        return shadowOf(profile).getNextStartedActivity();
    }

    /** Comment_Add started as the edit of this entry, with its text. */
    private static void assertEdits(Intent edit, int type, int id, String text) {
        assertEquals(Comment_Add.class.getName(), edit.getComponent().getClassName());
        assertEquals(type, edit.getIntExtra("contenttype", 0));
        // An edit carries action 5, while a reply below carries 3.
        assertEquals(5, edit.getIntExtra("action", 0));
        assertEquals(id, edit.getIntExtra("id", 0));
        assertEquals(text, edit.getStringExtra("content"));
    }

    private static void assertReports(Intent report, int type, int id) {
        assertEquals(Report_Activity.class.getName(), report.getComponent().getClassName());
        // The report screen reads camel-case contentId and contentType, unlike the editor's
        // lower-case contenttype.
        assertEquals(id, report.getIntExtra("contentId", 0));
        assertEquals(type, report.getIntExtra("contentType", 0));
    }

    @Test
    public void scrapRowRepliesEditsDeletesAndReports() throws Exception {
        RecyclerView rows = wall(0, 0, ScrapbookFragment.class);
        // Position 1 is scrap 1, the older entry, because the rows run newest first.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.reply).performClick();
        Intent reply = shadowOf(profile).getNextStartedActivity(); // to anna's scrap 1
        assertEquals(3, reply.getIntExtra("action", 0));
        edit(reply, "Thank you, anna");
        // The reply raises replyCount on scrap 1 and is stored as scrap 4 on owner 4's wall.
        assertEquals(1, byId("scraps", "scrapbookId", 1).getInt("replyCount"));
        assertEquals(4, byId("scraps", "scrapbookId", 4).getInt("ownerId")); // on anna's wall
        assertEquals("Thank you, anna", byId("scraps", "scrapbookId", 4).getString("description"));

        // newest first: my scrap 2, then anna's scrap 1
        assertEdits(fromRowMenu(rows, 0, "Edit"), 14, 2, "Thanks everyone");

        // Delete starts no screen, so the test waits on the server entry disappearing.
        fromRowMenu(rows, 0, "Delete");
        waitFor(() -> byId("scraps", "scrapbookId", 2) == null);

        // Reports scrap 1 with content type 14.
        assertReports(fromRowMenu(rows, 1, "Report"), 14, 1);
    }

    @Test
    public void testimonialRowMenuEditsReportsAndDeletes() {
        RecyclerView rows = wall(4, 2, TestimonialFragment.class); // anna's wall: my testimonial 2
        assertEdits(fromRowMenu(rows, 0, "Edit"), 15, 2, "Always helpful.");

        assertReports(fromRowMenu(rows, 0, "Report"), 15, 2);

        // The count is taken before deleting, so the list is checked shrinking by one after the
        // server removal.
        int shown = rows.getAdapter().getItemCount();
        fromRowMenu(rows, 0, "Delete");
        waitFor(() -> byId("testimonials", "testimonialId", 2) == null);
        waitFor(() -> rows.getAdapter().getItemCount() == shown - 1);
        draw(profile.getWindow().getDecorView());
    }

    /**
     * Returns the first entry whose key equals id, or null. The null result lets callers wait for
     * a deletion.
     */
    private static org.json.JSONObject byId(String coll, String key, int id) {
        org.json.JSONArray a = StandInServer.data().optJSONArray(coll);
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optInt(key) == id) return a.optJSONObject(i);
        return null;
    }
}
