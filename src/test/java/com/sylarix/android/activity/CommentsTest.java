/*
 * Drives the comment screens against StandInServer: Comments_View lists the comments of a content
 * id and type, Comment_Add writes, edits or refuses one, and each test checks the screen and the
 * server's stored "comments" array. The helpers are used in order: openComments waits for loading
 * and lays the list out, send replays a caught intent into Comment_Add and submits it, and stored
 * finds by text what reached the server. Tests that write sign in first, because Comment_Add sends
 * a signed-out user to Login.
 */
package com.sylarix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.utils.Login;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class CommentsTest extends StandInTest {

    /**
     * Waits until the progress layout stops loading, then forces a layout; before that layout the
     * RecyclerView has no child views and getChildAt returns null.
     */
    private Comments_View openComments(int id, int content) {
        Intent intent = new Intent(context, Comments_View.class).putExtra("id", id).putExtra("content", content);
        Comments_View v = Robolectric.buildActivity(Comments_View.class, intent).setup().get();
        waitFor(() -> !v.progressLayout.isLoading());
        NewsArticleTest.laidOut(v.recyclerView);
        return v;
    }

    /** Types the text into Comment_Add started with these extras, sends it and waits for the screen to close. */
    private Comment_Add send(Intent extras, String text) {
        // setClass keeps the caller's extras (id, action, contenttype) and only retargets the
        // intent, so an intent caught from an article, a row or a menu runs here as sent.
        Comment_Add c = Robolectric.buildActivity(Comment_Add.class, extras.setClass(context, Comment_Add.class)).setup().get();
        ((EditText) c.findViewById(R.id.comment)).setText(text);
        c.findViewById(R.id.fab).performClick();
        // A finished screen is the sign of a sent comment; an empty comment leaves the screen open
        // instead, as emptyCommentIsRefusedAndSigningInComesFirst checks.
        waitFor(c::isFinishing);
        return c;
    }

    /** The stored comment with this text, or null. */
    private static JSONObject stored(String text) throws Exception {
        // Scans the server's array in order and returns the first match, so each test writes texts
        // no other comment has.
        JSONArray all = StandInServer.data().getJSONArray("comments");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("contents").equals(text)) return all.getJSONObject(i);
        return null;
    }

    @Test
    public void commentsShowWithTheirRepliesThread() {
        // Article 1001 has at least two comments, listed newest first, so row 1 holds the older
        // one, whose reply count reads 1.
        acceptEula();
        Comments_View v = openComments(1001, 1);
        assertTrue(v.recyclerView.getAdapter().getItemCount() >= 2);
        View oldest = v.recyclerView.getChildAt(1); // newest first
        assertEquals("Finally, a line to the airport.", ((TextView) oldest.findViewById(R.id.comment)).getText().toString());
        assertEquals("1", ((TextView) oldest.findViewById(R.id.reply)).getText().toString());

        // The reply button starts Comments_View again with content type 9 and the comment's own
        // id, so a thread is the comment list of a comment; opening that intent's id shows its
        // reply.
        oldest.findViewById(R.id.reply).performClick();
        Intent thread = shadowOf(v).getNextStartedActivity();
        assertEquals(9, thread.getIntExtra("content", 0));
        Comments_View replies = openComments(thread.getIntExtra("id", 0), 9);
        assertEquals("Agreed!", ((TextView) replies.recyclerView.getChildAt(0).findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void commentOnAnArticleThenFirstReplyToIt() throws Exception {
        // A comment from the article's add button is stored as contentType 1 under the article's
        // id, and a reply to it as contentType 9 under the comment's commentId, which links the
        // reply to its comment.
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        News_Article a = NewsArticleTest.open(context, 1002);
        a.findViewById(R.id.add).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        send(add, "A comment on the monsoon");
        JSONObject c = stored("A comment on the monsoon");
        assertEquals(1, c.getInt("contentType"));
        assertEquals(1002, c.getInt("contentId"));

        // The first reply goes from the row's reply button to Comment_Add.
        Comments_View v = openComments(1002, 1);
        // The last row is the comment just written: its reply count reads 0 and the reply sent
        // from it is filed under its commentId.
        int row = v.comments.size() - 1;
        assertEquals("0", ((TextView) v.recyclerView.getChildAt(row).findViewById(R.id.reply)).getText().toString());
        v.recyclerView.getChildAt(row).findViewById(R.id.reply).performClick();
        send(shadowOf(v).getNextStartedActivity(), "First reply");
        JSONObject reply = stored("First reply");
        assertEquals(9, reply.getInt("contentType"));
        assertEquals(c.getInt("commentId"), reply.getInt("contentId"));
    }

    @Test
    public void aCommentWrittenFromTheListShowsAtItsTop() throws Exception {
        acceptEula();
        signInWithProfile("anna", "anna123");
        Comments_View v = openComments(1001, 1);
        v.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(v).getNextStartedActivity();
        // receiveResult returns to Comments_View the result code Comment_Add set on finishing, as
        // the framework would; the list then grows from two comments to three, with the new one in
        // row 0.
        shadowOf(v).receiveResult(add, shadowOf(send(add, "Newest of all")).getResultCode(), null);
        waitFor(() -> v.comments.size() == 3);
        NewsArticleTest.laidOut(v.recyclerView);
        assertEquals("Newest of all", text(v.recyclerView.getChildAt(0), R.id.comment));
        assertEquals("Hope it opens on time.", text(v.recyclerView.getChildAt(1), R.id.comment));
        draw(v.getWindow().getDecorView());
    }

    @Test
    public void photosAndChaptersTakeCommentsLikeArticles() throws Exception {
        acceptEula();
        signInWithProfile("devtest", "devtest123");
        // The extras BaseActivity.openCommentAdd sends from Videos_View (2), Gallery_View (8) and a chapter (41).
        for (int type : new int[]{2, 8, 41}) {
            // For each type the stored contentType equals the contenttype extra, sent with the
            // same action 4 an article comment uses.
            send(new Intent().putExtra("id", 201).putExtra("action", 4).putExtra("contenttype", type), "Comment on type " + type);
            assertEquals(type, stored("Comment on type " + type).getInt("contentType"));
        }
    }

    @Test
    public void emptyCommentIsRefusedAndSigningInComesFirst() throws Exception {
        acceptEula();
        Intent extras = new Intent(context, Comment_Add.class).putExtra("id", 1001).putExtra("action", 4).putExtra("contenttype", 1);
        // With no signed-in user Comment_Add starts Login at once; after signing in, the same
        // extras give a screen whose empty send sets an error on the field's layout and does not
        // finish.
        Comment_Add out = Robolectric.buildActivity(Comment_Add.class, extras).setup().get();
        assertEquals(Login.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        signInWithProfile("sampleuser", "sample123");
        Comment_Add c = Robolectric.buildActivity(Comment_Add.class, extras).setup().get();
        c.findViewById(R.id.fab).performClick();
        TextInputLayout layout = c.findViewById(R.id.commentlayout);
        waitFor(() -> layout.getError() != null);
        assertFalse(c.isFinishing());
    }

    @Test
    public void twoDeletesInARowRemoveTheirOwnComments() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        // Parsing a copy through toString gives a second comment by the same user on article 1001
        // without changing the original; the new commentId and text make it a separate own row.
        StandInServer.data().getJSONArray("comments").put(new JSONObject(stored("Hope it opens on time.").toString())
                .put("commentId", 9005).put("contents", "Second thought.").put("createdWhen", "2024-05-01T12:30:00"));
        Comments_View v = openComments(1001, 1);
        // Each pass opens a row's menu and chooses Delete; the checks below show the two deletes
        // removed both own comments and left the other user's.
        for (int row = 0; row < 2; row++) { // both own rows, before either answer comes
            v.recyclerView.getChildAt(row).findViewById(R.id.more).performClick();
            choose("Delete");
        }
        waitFor(() -> v.comments.size() == 1);
        assertEquals("Finally, a line to the airport.", v.comments.get(0).getPosterUrl());
        // The shrunk list is laid out again; a left compound drawable with non-zero width after
        // the dislike tap shows the icon was set and sized.
        TextView dislike = NewsArticleTest.laidOut(v.recyclerView).getChildAt(0).findViewById(R.id.dlike);
        dislike.performClick();
        assertTrue(dislike.getCompoundDrawables()[0].getBounds().width() > 0);
        draw(v.getWindow().getDecorView());
    }

    @Test
    public void editOrDeleteMyCommentAndReportAnother() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        // The signed-in user owns comment 9002 in row 0 and may edit or delete it; comment 9001
        // belongs to another user.
        Comments_View v = openComments(1001, 1);
        assertEquals(2, v.comments.size());
        // Row 0's Edit opens Comment_Add (action 5) with the text; the stored text changes.
        v.recyclerView.getChildAt(0).findViewById(R.id.more).performClick();
        choose("Edit");
        // Edit started Comment_Add with action 5 and the comment's text; sending new text from it
        // replaces the text under the same commentId.
        Comment_Add c = Robolectric.buildActivity(Comment_Add.class, shadowOf(v).getNextStartedActivity()).setup().get();
        assertEquals("Hope it opens on time.", ((EditText) c.findViewById(R.id.comment)).getText().toString());
        ((EditText) c.findViewById(R.id.comment)).setText("Hope it opens by June.");
        c.findViewById(R.id.fab).performClick();
        waitFor(c::isFinishing);
        assertEquals(9002, stored("Hope it opens by June.").getInt("commentId"));

        // Row 0 is sampleuser's own comment: its menu offers Delete.
        v.recyclerView.getChildAt(0).findViewById(R.id.more).performClick();
        choose("Delete");
        waitFor(() -> v.comments.size() == 1);
        // Delete removes the comment from the server's data, not just from the list.
        assertNull(stored("Hope it opens by June."));

        // Anna's row moved up to row 0: its menu offers only Report, which opens Report_Activity for comment 9001.
        v.recyclerView.getChildAt(0).findViewById(R.id.more).performClick();
        choose("Report");
        Intent report = shadowOf(v).getNextStartedActivity();
        assertEquals(Report_Activity.class.getName(), report.getComponent().getClassName());
        // The report names the comment by its id and content type 9, the type a reply thread also
        // uses for a comment.
        assertEquals(9001, report.getIntExtra("contentId", 0));
        assertEquals(9, report.getIntExtra("contentType", 0));
    }
}
