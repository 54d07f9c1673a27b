/*
 * Drives the forum topic screens through Robolectric and checks each effect twice: once on screen
 * and once in the JSON collections that StandInServer.data() holds. Each test signs in, opens
 * Post_List through topic or openTopic, or opens Comment_Add, and then acts on rows, menus and
 * dialogs. It polls with waitFor until the change reaches the server data, and find and last then
 * read that data directly. Started activities and services are only recorded, so the tests build
 * each next screen themselves from the recorded intent. The dialog helpers act on ShadowDialog's
 * latest dialog, so each must follow the click that opened that dialog.
 */
package com.sylarix.android.forums;

import static com.sylarix.android.forums.ForumScreensTest.findText;
import static com.sylarix.android.forums.ForumScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Report_Activity;
import com.sylarix.android.forums.post.Post_Activity;
import com.sylarix.android.forums.post.Post_List;
import com.sylarix.android.services.LikeHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Reading a topic, posting, polls, post actions and moderation. */
public class TopicActionsTest extends StandInTest {

    /**
     * Runs before every test, so each test starts from the same accepted state before signing in.
     */
    @Before
    public void eula() {
        acceptEula();
    }

    /**
     * Scans the collection in order and returns the first object whose integer field key equals
     * id, or null when none does. The collection must exist, because optJSONArray gives null for a
     * missing one. optInt reads a missing key as 0, so an id of 0 would match objects that lack
     * the key.
     */
    static JSONObject find(String coll, String key, int id) {
        JSONArray a = StandInServer.data().optJSONArray(coll);
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optInt(key) == id) return a.optJSONObject(i);
        return null;
    }

    /**
     * The newest entry of a collection, read right after an action finishes so it is the record
     * that action created. getJSONArray and getJSONObject throw on a missing or empty collection,
     * which fails the test.
     */
    static JSONObject last(String coll) throws Exception {
        JSONArray a = StandInServer.data().getJSONArray(coll);
        return a.getJSONObject(a.length() - 1);
    }

    /**
     * Opens Post_List with the topic id as the "id" extra. It returns once the list holds more
     * than two items, so callers see loaded rows rather than an empty adapter.
     */
    private Activity topic(int id) {
        Activity a = Robolectric.buildActivity(Post_List.class, new Intent(context, Post_List.class).putExtra("id", id)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        return a;
    }

    @Test
    public void topicShowsPollAndPostsAndPagePickerLoadsPage2() throws Exception {
        signInWithProfile("sampleuser", "sample123");
        Activity a = topic(101);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Episode 200 discussion") && shown.contains("Best episode of the month?")
                && shown.contains("Episode 198") && shown.contains("Loved the ending."));
        // scrolling down loads page 2 under page 1, and the poll stays a single row
        a.findViewById(R.id.nestedScrollView).scrollTo(0, 100000);
        waitFor(() -> texts(list).contains("Last post of the thread."));
        // split takes a regex, so the "?" is escaped. One occurrence of the question in the middle
        // of the text gives 2 pieces, for example "A Q B" gives "A " and " B". Two occurrences
        // would give 3, so this proves the poll row was not added again with page 2.
        assertEquals(shown, 2, texts(list).split("Best episode of the month\\?").length);
        pickPage(a, 2, "Last post of the thread.");
        // After the picker chooses page 2, a page-1 post is gone: picking a page replaces the
        // list, unlike scrolling.
        assertTrue(!texts(list).contains("Loved the ending."));
    }

    /** Picks the page in the topic's page picker and waits for a post of it. */
    private static void pickPage(Activity a, int page, String post) {
        // The NumberPicker and the done button are looked up on the latest dialog. Nothing may
        // open another dialog between the click on the pager and these lookups.
        a.findViewById(R.id.pager).performClick();
        ((android.widget.NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker)).setValue(page);
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        waitFor(() -> texts(a.findViewById(R.id.recyclerView)).contains(post));
    }

    @Test
    public void votingAfterPagingBackMovesTheVoteOnScreenAndOnTheServerOnce() throws Exception {
        signInWithProfile("sampleuser", "sample123");
        Activity a = topic(101);
        pickPage(a, 2, "Last post of the thread.");
        // Going to page 2 and back rebuilds page 1, so the vote below is made on rows that were
        // bound again after paging.
        pickPage(a, 1, "Loved the ending.");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Called for its layout pass, so that getChildAt returns bound rows; its text is not
        // needed.
        texts(list);
        // Child 1 of the topic list is the poll row, which holds its own RecyclerView of choices.
        RecyclerView poll = (RecyclerView) list.getChildAt(1).findViewById(R.id.recyclerView);
        texts(poll);
        // the bars are scaled to the poll's 3 votes
        assertEquals(3, ((android.widget.ProgressBar) poll.getChildAt(0).findViewById(R.id.voteBar)).getMax());
        View choice = poll.getChildAt(1);
        int[] at = new int[2];
        // The tap lands 5 pixels inside the second choice's corner. A real down/up pair goes
        // through the RecyclerView's touch handling, which performClick on the row would bypass.
        float x = choice.getLeft() + 5, y = choice.getTop() + 5;
        long t = android.os.SystemClock.uptimeMillis();
        poll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        poll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Waits until choice 1 on the server lists two voters. Exceptions thrown while the poll
        // record is incomplete count as "not yet" instead of failing the wait.
        waitFor(() -> {
            try {
                return find("polls", "pollId", 1).getJSONArray("choices").getJSONObject(1).getJSONArray("voters").length() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        // the bars show the new counts: 2 and 2 votes
        texts(poll);
        assertEquals("2", ((TextView) poll.getChildAt(1).findViewById(R.id.voteCount)).getText().toString());
        assertEquals(2, ((android.widget.ProgressBar) poll.getChildAt(1).findViewById(R.id.voteBar)).getProgress());
        assertEquals(2, ((android.widget.ProgressBar) poll.getChildAt(0).findViewById(R.id.voteBar)).getProgress());
        // the one tap sent one vote
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
        draw(a.getWindow().getDecorView());
    }

    @Test
    public void replyQuoteReplyAndEditArePosted() throws Exception {
        signInWithProfile("anna", "anna123");
        Activity a = topic(101);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        texts(list);
        // The quote-reply button of the row that shows the post starts Comment_Add carrying that
        // post's id as "qid".
        list.findContainingItemView(findText(list, "Loved the ending.")).findViewById(R.id.quoteReply).performClick();
        Intent quote = shadowOf(a).getNextStartedActivity();
        assertEquals(1002, quote.getIntExtra("qid", 0));
        // Robolectric only records started activities, so the reply screen is built from the
        // captured intent.
        Activity add = Robolectric.buildActivity(Comment_Add.class, quote).setup().get();
        ((EditText) add.findViewById(R.id.comment)).setText("Quoting you");
        add.findViewById(R.id.fab).performClick();
        waitFor(() -> add.isFinishing());
        assertEquals(1002, last("posts").getInt("quotedPostId"));
        assertEquals(101, last("posts").getInt("topicId"));

        // the reply button posts a plain reply
        a.findViewById(R.id.fab).performClick();
        // A new reply opens with an empty field, which send asserts before typing.
        send(shadowOf(a).getNextStartedActivity(), "", "Plain reply");
        assertEquals("Plain reply", last("posts").getString("message"));
        assertEquals(101, last("posts").getInt("topicId"));
        // A reply that quotes nothing is stored with quotedPostId 0.
        assertEquals(0, last("posts").getInt("quotedPostId"));

        // the author edits her own post from its menu
        row(list, "Loved the ending.").findViewById(R.id.more).performClick();
        choose("Edit");
        send(shadowOf(a).getNextStartedActivity(), "Loved the ending.", "Loved the ending, truly.");
        // Posts are keyed by threadId, the same id the quote intent carried as "qid".
        assertEquals("Loved the ending, truly.", find("posts", "threadId", 1002).getString("message"));
    }

    @Test
    public void createTopicWithTagPollAndDraft() throws Exception {
        signInWithProfile("sampleuser", "sample123");
        // The cast picks the putExtra(String, CharSequence) overload, so the tag name travels as a
        // CharSequence extra rather than a String.
        Intent i = new Intent(context, Comment_Add.class).putExtra("contenttype", 12).putExtra("action", 4).putExtra("id", 11)
                .putExtra("tag", "M_501").putExtra("tagname", (CharSequence) "The Long Road");
        Activity a = Robolectric.buildActivity(Comment_Add.class, i).setup().get();
        // an empty title is refused by the server and shown on the field
        ((EditText) a.findViewById(R.id.comment)).setText("Which is best?");
        a.findViewById(R.id.fab).performClick();
        // Submitting without a title succeeds only in putting an error on the title layout; the
        // screen stays open for the second try.
        waitFor(() -> ((com.google.android.material.textfield.TextInputLayout) a.findViewById(R.id.titlelayout)).getError() != null);

        ((EditText) a.findViewById(R.id.title)).setText("Soundtrack poll");
        // The poll menu item reveals the poll's question field and choice rows.
        shadowOf(a).clickMenuItem(R.id.poll);
        assertTrue(a.findViewById(R.id.question).isShown());
        ((EditText) a.findViewById(R.id.question)).setText("Pick one");
        // a row's text goes to the choice the row shows now, and a letter typed in the last row adds a row
        a.findViewById(R.id.add_new).performClick();
        ((Comment_Add) a).changePollChoiceCount(2, true); // the fourth row moves up to the third
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        texts(rows);
        // Each choice row's itemView is the EditText itself. Position 2 is read after the count
        // change above has been laid out by texts.
        EditText third = (EditText) rows.findViewHolderForAdapterPosition(2).itemView;
        third.append("Track C");
        third.append("!");
        // Two appends to a row that is not last leave the count at 4. The "!" landing in the same
        // choice shows in the stored "Track C!".
        assertEquals(4, rows.getAdapter().getItemCount());
        draw(a.getWindow().getDecorView());
        ((Comment_Add) a).setPollChoice("Track A", 0);
        ((Comment_Add) a).setPollChoice("Track B", 1);
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> a.isFinishing());
        JSONObject t = last("topics"), poll = last("polls");
        assertEquals("Soundtrack poll", t.getString("subject"));
        assertEquals("M_501", t.getJSONArray("tags").getString(0));
        // The topic stores the id of the poll created with it, which ties the two records
        // together.
        assertEquals(t.getInt("pollId"), poll.getInt("pollId"));
        assertEquals("Track B", poll.getJSONArray("choices").getJSONObject(1).getString("choice"));
        assertEquals("Track C!", poll.getJSONArray("choices").getJSONObject(2).getString("choice"));
        assertEquals("Pick one", poll.getString("question"));
        // The new topic must also show in forum 11's topic list, which is read from the server
        // again.
        Activity forum = Robolectric.buildActivity(com.sylarix.android.activity.List_Activity.class, ForumScreensTest.forum(11)).setup().get();
        RecyclerView topics = forum.findViewById(R.id.recyclerViewForums);
        waitFor(() -> texts(topics).contains("Soundtrack poll"));

        // A second screen from the same intent is used to test the draft prompt on back.
        Activity draft = Robolectric.buildActivity(Comment_Add.class, i).setup().get();
        ((EditText) draft.findViewById(R.id.comment)).setText("Half written");
        draft.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            try {
                return StandInServer.data().getJSONArray("topicDrafts").toString().contains("Half written");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Comment_Add as its caller starts it: checks the text it shows first, writes new text and sends it. */
    private void send(Intent i, String shown, String text) {
        // The caller's recorded intent is used as-is, so the screen is prefilled exactly as its
        // caller asked. Finishing is taken as the sign that the text was sent.
        Activity c = Robolectric.buildActivity(Comment_Add.class, i).setup().get();
        assertEquals(shown, ((TextView) c.findViewById(R.id.comment)).getText().toString());
        ((EditText) c.findViewById(R.id.comment)).setText(text);
        c.findViewById(R.id.fab).performClick();
        waitFor(() -> c.isFinishing());
    }

    /** Post_List for a topic once its posts show (its options menu is built only then). */
    private Activity openTopic(Intent i, String post) {
        Activity a = Robolectric.buildActivity(Post_List.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The options menu is also waited for, since it is built only after the posts show and the
        // tests then call menu on it.
        waitFor(() -> texts(list).contains(post) && shadowOf(a).getOptionsMenu() != null);
        return a;
    }

    private Activity openTopic(int id, String post) {
        return openTopic(new Intent(context, Post_List.class).putExtra("id", id), post);
    }

    /** The row of the post showing this text, after a layout pass. */
    private static View row(RecyclerView list, String text) {
        texts(list);
        return list.findContainingItemView(findText(list, text));
    }

    /** Picks an item of the screen's options menu. */
    private static void menu(Activity a, int id) {
        // Runs the item's action as if the user had picked it, whether or not the item is visible.
        shadowOf(a).getOptionsMenu().performIdentifierAction(id, 0);
    }

    /**
     * The latest dialog must be an androidx AlertDialog, or the cast throws.
     */
    private static void positive() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void moderatorLocksEditsAndUnlocksATopic() throws Exception {
        signInWithProfile("contentadmin", "admin123");
        Activity a = openTopic(105, "Who sings the title song?");
        // The Edit menu item is visible only for a moderator such as this profile.
        assertTrue(shadowOf(a).getOptionsMenu().findItem(R.id.edit).isVisible());
        menu(a, R.id.edit);
        // Lock is picked in the edit dialog, then confirmed in the dialog that follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.lock).performClick();
        positive();
        waitFor(() -> find("topics", "topicId", 105).optBoolean("locked"));

        // opened again, the locked topic offers no Lock; its edit screen gets the topic's state
        Activity locked = openTopic(105, "Who sings the title song?");
        menu(locked, R.id.edit);
        // Once the topic is locked, the edit dialog hides Lock, but its Edit button still opens
        // the topic editor.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lock).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(locked).getNextStartedActivity();
        Activity e = Robolectric.buildActivity(Comment_Add.class, edit).setup().get();
        assertEquals("Title song", ((TextView) e.findViewById(R.id.title)).getText().toString());
        // The editor's checkboxes are filled from the topic's stored state: checkboxTwo is on and
        // checkBoxOne is off.
        assertTrue(((android.widget.CheckBox) e.findViewById(R.id.checkboxTwo)).isChecked());
        assertTrue(!((android.widget.CheckBox) e.findViewById(R.id.checkBoxOne)).isChecked());
        ((android.widget.Spinner) e.findViewById(R.id.spinner)).setSelection(1);
        ((android.widget.CheckBox) e.findViewById(R.id.checkBoxOne)).setChecked(true);
        e.findViewById(R.id.fab).performClick();
        waitFor(() -> e.isFinishing());
        JSONObject t = find("topics", "topicId", 105);
        assertEquals(1, t.getInt("priority"));
        assertTrue(t.getBoolean("hasMatureContent") && t.getBoolean("locked"));
        // Editing keeps the topic in its forum, 10.
        assertEquals(10, t.getInt("forumId"));

        // a moderator unlocks through the button that replies on an open topic
        Activity again = openTopic(105, "Who sings the title song?");
        // On a locked topic, a moderator's reply button asks to unlock it, and positive confirms
        // that.
        again.findViewById(R.id.fab).performClick();
        positive();
        waitFor(() -> !find("topics", "topicId", 105).optBoolean("locked"));
        assertEquals(1, t.getInt("priority"));
        assertTrue(t.getBoolean("hasMatureContent"));
    }

    @Test
    public void moderatorMovesClosesMergesAndTrashesTopics() throws Exception {
        signInWithProfile("contentadmin", "admin123");
        Activity a = openTopic(105, "Who sings the title song?");
        menu(a, R.id.edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.move).performClick();
        android.app.Dialog move = ShadowDialog.getLatestDialog();
        android.widget.Spinner forums = move.findViewById(R.id.forum);
        // The move dialog is used only once its forum list has loaded (more than one entry) and
        // its button is enabled.
        waitFor(() -> move.findViewById(R.id.positiveAction).isEnabled() && forums.getCount() > 1);
        assertEquals("Reality Shows", forums.getAdapter().getItem(1));
        forums.setSelection(1);
        move.findViewById(R.id.positiveAction).performClick();
        // The move is done once the topic's forumId reads 11 and the dialog has closed.
        waitFor(() -> find("topics", "topicId", 105).optInt("forumId") == 11 && !move.isShowing());

        menu(a, R.id.close);
        android.app.Dialog close = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) close.findViewById(R.id.checkBoxOne)).setChecked(true);
        close.findViewById(R.id.positiveAction).performClick();
        waitFor(() -> find("topics", "topicId", 105).optBoolean("closed") && !close.isShowing());
        // With the close dialog's first box checked, the closing also appears as the newest post's
        // text.
        assertTrue(last("posts").getString("message").contains("temporarily closed"));

        menu(a, R.id.merge);
        android.app.Dialog merge = ShadowDialog.getLatestDialog();
        android.widget.Spinner targets = merge.findViewById(R.id.cat);
        waitFor(() -> merge.findViewById(R.id.positiveAction).isEnabled());
        int at = 0;
        while (!"Set photos".equals(targets.getAdapter().getItem(at))) at++;
        targets.setSelection(at);
        merge.findViewById(R.id.positiveAction).performClick();
        // Merging finishes this screen, trashes the source topic and starts Post_List for the
        // target, whose id is 108.
        waitFor(() -> a.isFinishing());
        assertTrue(find("topics", "topicId", 105).optBoolean("trashed"));
        Intent target = shadowOf(a).getNextStartedActivity();
        assertEquals(108, target.getIntExtra("id", 0));

        // the merged posts show in the target, which is then trashed
        Activity merged = openTopic(target, "Who sings the title song?");
        menu(merged, R.id.trash);
        // Trashing is confirmed through the positiveAction button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveAction).performClick();
        waitFor(() -> find("topics", "topicId", 108).optBoolean("trashed"));
    }

    @Test
    public void postRowMenuReportsSharesTrashesAndLikeCounts() throws Exception {
        signInWithProfile("devtest", "devtest123");
        Activity a = openTopic(101, "Too slow for me.");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        row(list, "Too slow for me.").findViewById(R.id.more).performClick();
        choose("Report");
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(Report_Activity.class.getName(), report.getComponent().getClassName());
        // The report screen gets content type 11 and the post's id 1003.
        assertEquals(11, report.getIntExtra("contentType", 0));
        assertEquals(1003, report.getIntExtra("contentId", 0));

        row(list, "Too slow for me.").findViewById(R.id.more).performClick();
        choose("Share");
        // Share starts a chooser; the send intent with the text and the post's link is its
        // EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("post by devtest") && text.contains("https://www.discussion-board.example/forum/post/1003"));

        row(list, "Too slow for me.").findViewById(R.id.like).performClick();
        // The like is only stored once the like service has run, which likeSent does.
        likeSent(a, 1);
        View liked = row(list, "Too slow for me.");
        // The row is looked up again after the like, so the count is read from the rebound row.
        assertEquals("1 likes", ((TextView) liked.findViewById(R.id.likecount)).getText().toString());
        liked.findViewById(R.id.likecount).performClick();
        Intent likes = shadowOf(a).getNextStartedActivity();
        assertEquals(com.sylarix.android.activity.Likes.class.getName(), likes.getComponent().getClassName());
        assertEquals(1003, likes.getIntExtra("id", 0));
        assertEquals(11, likes.getIntExtra("content", 0));
        // A second tap on like removes the like, so no stored like remains for this profile.
        liked.findViewById(R.id.like).performClick();
        likeSent(a, 0);

        liked.findViewById(R.id.more).performClick();
        choose("Delete");
        // Delete asks for confirmation, and positiveAction confirms it before the post is marked
        // trashed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveAction).performClick();
        waitFor(() -> find("posts", "threadId", 1003).optBoolean("trashed"));
    }

    /** The like service runs the request the like button started; devtest's like of post 1003 is then stored or gone. */
    private void likeSent(Activity a, int value) {
        // Robolectric records started services without running them. The LikeHandler is built from
        // the recorded intent, created and given one start command. The wait then counts the likes
        // stored for user 2 on post 1003 of content type 11 until there are value of them.
        Robolectric.buildService(LikeHandler.class, shadowOf(a.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> countWhere("likes", "contentType", 11, "contentId", 1003, "userId", 2) == value);
    }

    @Test
    public void forumTitleEditRenamesTheForum() throws Exception {
        signInWithProfile("contentadmin", "admin123");
        // The "name" extra becomes the prefilled text of the edit screen, which send checks.
        Intent forum = ForumScreensTest.forum(14).putExtra("name", "Music Room");
        Activity topics = Robolectric.buildActivity(com.sylarix.android.activity.List_Activity.class, forum).setup().get();
        // The edit item is added to the menu after the menu first exists, so the wait checks for
        // both.
        waitFor(() -> shadowOf(topics).getOptionsMenu() != null && shadowOf(topics).getOptionsMenu().findItem(R.id.edit) != null);
        menu(topics, R.id.edit);
        send(shadowOf(topics).getNextStartedActivity(), "Music Room", "Music Lounge");
        assertEquals("Music Lounge", find("forums", "forumId", 14).getString("forumName"));
    }

    @Test
    public void singlePostOpensFromAQuoteAndFromAPostLink() throws Exception {
        signInWithProfile("sampleuser", "sample123");
        Activity a = openTopic(101, "Agreed, the pace dragged.");
        // The quote button of a post that quotes another opens Post_Activity for the quoted post.
        row(a.findViewById(R.id.recyclerView), "Agreed, the pace dragged.").findViewById(R.id.quote).performClick();
        Intent quoted = shadowOf(a).getNextStartedActivity();
        assertEquals(Post_Activity.class.getName(), quoted.getComponent().getClassName());
        Activity post = Robolectric.buildActivity(Post_Activity.class, quoted).setup().get();
        RecyclerView one = post.findViewById(R.id.recyclerView);
        // The adapter is set only after the single post loads, so its existence is part of the
        // wait.
        waitFor(() -> one.getAdapter() != null && texts(one).contains("Too slow for me."));
        assertTrue(texts(one).contains("devtest"));
        // a reply from the single post goes to its topic
        row(one, "Too slow for me.").findViewById(R.id.reply).performClick();
        // A reply sent from the single post's screen is stored under the topic, 101.
        send(shadowOf(post).getNextStartedActivity(), "", "Reply from one post");
        assertEquals(101, last("posts").getInt("topicId"));
        draw(post.getWindow().getDecorView());

        // the shared post link, opened through Splash
        Robolectric.buildActivity(com.sylarix.android.Splash.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://www.discussion-board.example/forum/post/1002"))).setup();
        android.app.Application app = (android.app.Application) context;
        // The forwarded start is recorded on the application's shadow, so the application is
        // polled rather than any activity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Post_Activity.class.getName(), link.getComponent().getClassName());
        Activity linked = Robolectric.buildActivity(Post_Activity.class, link).setup().get();
        RecyclerView shown = linked.findViewById(R.id.recyclerView);
        waitFor(() -> shown.getAdapter() != null && texts(shown).contains("Loved the ending."));
    }
}
