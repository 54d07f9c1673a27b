/*
 * Tests the messaging activity: folder lists, reading, read and unread marks, deletion, sending
 * from a profile, replying, forwarding, recipient lookup and drafts. Message_Activity hosts a
 * navigation host whose current fragment, found by shown, is the list, a single message or the
 * compose screen. The helpers poll that fragment and lay out the list so rows can be found by
 * subject. State is checked in the activity's viewModel (folder and messages) and in the server's
 * messages and messageDrafts collections through stored and inboxOf. open, up and compose each
 * wait on or act on the current screen, so tests call them in the order a user moves between
 * screens.
 */
package com.sylarix.android.profile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.StandInServer;

/** The message list, reading a message and composing a message or a draft. */
public class MessageTest extends StandInTest {

    @Before
    public void signInAsSampleUser() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
    }

    @Test
    public void inboxListsTheReceivedMessages() throws Exception {
        Message_Activity a = Robolectric.buildActivity(Message_Activity.class,
                new Intent(context, Message_Activity.class)).setup().get();
        // The inbox data holds at least two messages, so this is the point where the list has
        // loaded.
        waitFor(() -> a.viewModel.getMessages().size() >= 2);
        PrivateMessage first = (PrivateMessage) a.viewModel.getMessages().get(0);
        assertEquals("inbox", a.viewModel.getFolder());
        // Either message may come first here; the exact order is asserted after the refresh.
        assertTrue(first.getSubject().equals("Forum meetup") || first.getSubject().equals("Hello"));
        // a pull to refresh while the rows are shown lists them again, with one that came since
        row(a, "Hello");
        // A message from user 4 to user 1 with a later date, which is expected to lead the list
        // after the refresh.
        StandInServer.data().getJSONArray("messages").put(new JSONObject().put("pM_ID", 50).put("pmL_ID", 50).put("Author_ID", 4)
                .put("toId", 1).put("subject", "Tickets").put("message", "<p>Two seats</p>").put("pM_Message_date", "2026-12-10T10:00:00"));
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
        // Reads the private listener through reflection and calls onRefresh, which runs the same
        // code a pull gesture would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        // The refresh counts as done when the spinner stops.
        waitFor(() -> !swipe.isRefreshing());
        row(a, "Tickets");
        // Newest first: the added message leads the other two.
        assertEquals("Tickets;Forum meetup;Hello;", subjects(a));
        draw(a.getWindow().getDecorView());
    }

    @Test
    public void messageFromTheProfileMenuReachesTheFriendsInboxAndTheOutboxShowsWhenItWasSent() throws Exception {
        // With uid, name and image extras the activity opens compose for that user. recreate
        // rebuilds it, and the fields are then typed into the rebuilt instance.
        Message_Activity a = Robolectric.buildActivity(Message_Activity.class, new Intent(context, Message_Activity.class)
                .putExtra("uid", 4).putExtra("name", "anna").putExtra("image", "")).setup().recreate().get(); // turned
        ((EditText) a.findViewById(R.id.subject)).setText("Tickets");
        ((EditText) a.findViewById(R.id.message)).setText("Booked two seats.");
        // The server clock is fixed before sending, so the outbox time comes from a known instant.
        StandInServer.setClock("2026-12-16T08:39:00Z"); // sent at a minute's second :00
        shadowOf(a).clickMenuItem(R.id.send);
        waitFor(() -> inboxOf(4, "Tickets") != null);
        assertEquals(1, inboxOf(4, "Tickets").getInt("Author_ID"));
        waitFor(() -> shown(a) instanceof Message_List_Fragment); // one compose screen to leave
        // the outbox shows when it was sent
        Message_Activity sent = inbox();
        shadowOf(sent).clickMenuItem(R.id.outbox);
        String time = text(row(sent, "Tickets"), R.id.time);
        // Expects a day, a month word, a four-digit year, then hour:minute and one more word. The
        // time text itself is the failure message.
        assertTrue(time, time.matches("\\d+ \\S+ \\d{4}, \\d+:\\d\\d \\S+"));
    }

    @Test
    public void anErrorWithoutFieldErrorsIsShownAndAnAvatarMayArriveAfterComposeWasLeft() throws Exception {
        Message_Activity a = Robolectric.buildActivity(Message_Activity.class, new Intent(context, Message_Activity.class)
                .putExtra("uid", 99).putExtra("name", "gone").putExtra("image", "")).setup().get(); // no such user
        ((EditText) a.findViewById(R.id.subject)).setText("Hi");
        ((EditText) a.findViewById(R.id.message)).setText("Still there?");
        shadowOf(a).clickMenuItem(R.id.send);
        // The server's error text is shown as a toast when the reply carries no field errors.
        waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        Message_Activity b = Robolectric.buildActivity(Message_Activity.class, new Intent(context, Message_Activity.class).putExtra("uid", 4)
                .putExtra("name", "anna").putExtra("image", "https://img.community.example/author/100x100/4/anna.jpg")).setup().get();
        // The chip is taken before leaving, so its icon can still be checked after compose is
        // gone.
        Chip avatar = (Chip) ((ChipGroup) b.findViewById(R.id.chipGroup)).getChildAt(0);
        up(b); // left at once, nothing typed
        // Per the note on recipient, a 30 px icon means the loaded picture replaced the 48 px
        // placeholder.
        waitForBitmap(avatar::getChipIcon, 30);
    }

    private Message_Activity inbox() {
        Message_Activity a = Robolectric.buildActivity(Message_Activity.class,
                new Intent(context, Message_Activity.class)).setup().get();
        // Uses the same two-message threshold as the inbox test.
        waitFor(() -> a.viewModel.getMessages().size() >= 2);
        return a;
    }

    /** The fragment the nav host shows now. */
    private static Fragment shown(Message_Activity a) {
        // The primary navigation fragment of the host's child manager is the current destination.
        return a.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The list row of the message with this subject, once the list shows it (laid out on a phone screen). */
    private static View row(Message_Activity a, String subject) {
        View[] found = new View[1];
        waitFor(() -> {
            // Only the list screen with a view counts; any other screen makes the poll try again.
            if (!(shown(a) instanceof Message_List_Fragment) || shown(a).getView() == null) return false;
            RecyclerView list = shown(a).getView().findViewById(R.id.recyclerView);
            // Layout at phone size creates the child rows that are scanned next.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Only laid-out children are scanned, so the message must fit on the first screen. The
            // last match wins.
            for (int i = 0; i < list.getChildCount(); i++)
                if (subject.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString()))
                    found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean bold(View row) {
        TextView title = row.findViewById(R.id.title);
        // Unread rows have a bold title; a null typeface counts as not bold.
        return title.getTypeface() != null && (title.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /** Opens the message from its row and waits for its body. */
    private static void open(Message_Activity a, String subject, String body) {
        row(a, subject).performClick();
        // contains lets callers pass only part of the body.
        waitFor(() -> shown(a) instanceof Message_Fragment && shown(a).getView() != null
                && ((TextView) shown(a).getView().findViewById(R.id.message)).getText().toString().contains(body));
    }

    /** Taps the toolbar's Up button (its navigation button). */
    private static void up(Message_Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The Up button is found as an ImageButton child of the toolbar, and every such child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    }

    @Test
    public void readMessageIsMarkedReadThenUnreadThenDeleted() throws Exception {
        Message_Activity a = inbox();
        assertTrue(bold(row(a, "Hello"))); // unread
        open(a, "Hello", "Hi there, how are you?");
        // read_Post on the stored message is the server's read flag.
        assertTrue(inboxOf(1, "Hello").getBoolean("read_Post")); // reading it marked it read on the server
        up(a);
        // row waits until the list is back after Up.
        assertFalse(bold(row(a, "Hello")));

        open(a, "Hello", "Hi there");
        // The unread action is taken from the open message; row then waits for the list to return.
        shadowOf(a).clickMenuItem(R.id.unread);
        assertTrue(bold(row(a, "Hello")));

        // Counted before deletion, from the viewModel.
        int shown = a.viewModel.getMessages().size();
        open(a, "Hello", "Hi there");
        shadowOf(a).clickMenuItem(R.id.delete);
        // Deletion sets inDeleted on the stored message, and the entry stays in the collection.
        waitFor(() -> inboxOf(1, "Hello").optBoolean("inDeleted"));
        // Waits for the list to show another message before counting rows.
        row(a, "Forum meetup");
        assertEquals(shown - 1, ((RecyclerView) shown(a).getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        for (Object m : a.viewModel.getMessages()) assertFalse(((PrivateMessage) m).getSubject().equals("Hello"));
    }

    @Test
    public void recipientIsFoundByNameAndUpSavesTheDraftListedUnderDrafts() throws Exception {
        Message_Activity a = inbox();
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> shown(a) instanceof Message_Compose_Fragment && shown(a).getView() != null);
        View compose = shown(a).getView();
        AutoCompleteTextView to = compose.findViewById(R.id.to);
        to.setText("an"); // two letters ask the server; the next letter filters what it found
        waitFor(() -> {
            // If two letters have found nothing yet, a third letter is typed; the poll ends once
            // the adapter has a suggestion.
            if (to.getAdapter().getCount() == 0) to.setText("ann");
            return to.getAdapter().getCount() > 0;
        });
        assertEquals(1, to.getAdapter().getCount());
        View suggestion = to.getAdapter().getView(0, null, (ViewGroup) compose);
        assertEquals("anna", ((TextView) suggestion.findViewById(R.id.name)).getText().toString());
        // Calls the drop-down's listener with the suggestion view, as a tap on that entry would.
        to.getOnItemClickListener().onItemClick(null, suggestion, 0, 0); // taps it in the drop-down
        assertEquals("anna", recipient(compose).getText().toString());

        ((EditText) compose.findViewById(R.id.subject)).setText("Plans");
        ((EditText) compose.findViewById(R.id.message)).setText("Not sure yet");
        up(a);
        // Leaving compose with content offers a dialog whose positive button saves the draft.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(a) instanceof Message_List_Fragment);
        // The draft is stored under CreatedBy 1, with its recipients as a users array whose first
        // id is 4.
        JSONObject draft = stored("messageDrafts", "CreatedBy", 1, "Plans");
        assertEquals(4, draft.getJSONArray("users").getInt(0));

        // The draft folder lists the saved draft, showing its text as the preview.
        shadowOf(a).clickMenuItem(R.id.draft);
        assertEquals("Not sure yet", ((TextView) row(a, "Plans").findViewById(R.id.message)).getText().toString());
        assertEquals("draft", a.viewModel.getFolder());
    }

    /**
     * Joins subjects in viewModel order, each followed by ';', for example "Forum meetup;Hello;".
     */
    private static String subjects(Message_Activity a) {
        StringBuilder b = new StringBuilder();
        for (Object m : a.viewModel.getMessages()) b.append(((PrivateMessage) m).getSubject()).append(';');
        return b.toString();
    }

    private static void folder(Message_Activity a, int item, String folder, String listed) {
        shadowOf(a).clickMenuItem(item);
        // Waits for both the folder name and the exact subject list, so listed must end with ';'
        // to match.
        waitFor(() -> folder.equals(a.viewModel.getFolder()) && listed.equals(subjects(a)));
        // Waiting for the first row to show means the next switch starts from a drawn list.
        row(a, listed.split(";")[0]);
    }

    /** The compose screen's first recipient, once the user sees its avatar (Picasso resizes it to 30 px; the placeholder is 48). */
    private static Chip recipient(View compose) {
        // The first chip in the group is the first recipient.
        Chip c = (Chip) ((ChipGroup) compose.findViewById(R.id.chipGroup)).getChildAt(0);
        waitForBitmap(c::getChipIcon, 30);
        return c;
    }

    /** Sends what the compose screen shows and waits for the list. */
    private static View compose(Message_Activity a, String subject) {
        // Only waits for the compose screen and checks its prefilled subject; sending is left to
        // the caller.
        waitFor(() -> shown(a) instanceof Message_Compose_Fragment && shown(a).getView() != null);
        View compose = shown(a).getView();
        assertEquals(subject, ((EditText) compose.findViewById(R.id.subject)).getText().toString());
        return compose;
    }

    @Test
    public void foldersListTheirMessagesAndReplyAndForwardReachTheReceivers() throws Exception {
        Message_Activity a = inbox();
        shadowOf(a).clickMenuItem(R.id.read); // left before its page came
        // Switches folder after folder, visiting outbox twice, and each switch must replace the
        // previous folder's list.
        folder(a, R.id.outbox, "outbox", "Weekend plans;");
        folder(a, R.id.read, "read", "Forum meetup;");
        folder(a, R.id.unread, "unread", "Hello;");
        folder(a, R.id.outbox, "outbox", "Weekend plans;");
        folder(a, R.id.inbox, "inbox", "Forum meetup;Hello;");

        open(a, "Forum meetup", "See you at the meetup"); // from devtest
        a.findViewById(R.id.fab).performClick(); // reply
        View reply = compose(a, "RE: Forum meetup");
        assertEquals("devtest", recipient(reply).getText().toString());
        shadowOf(a).clickMenuItem(R.id.send);
        waitFor(() -> stored("messages", "toId", 2, "RE: Forum meetup") != null);
        assertEquals(2, stored("messages", "toId", 2, "RE: Forum meetup").getInt("pmL_ID")); // in the same thread
        // After sending the reply, the app returns to the message that was replied to.
        waitFor(() -> shown(a) instanceof Message_Fragment);
        up(a); // back from the message to the list

        open(a, "Hello", "Hi there");
        shadowOf(a).clickMenuItem(R.id.forward);
        View forward = compose(a, "FWD: Hello");
        AutoCompleteTextView to = forward.findViewById(R.id.to);
        to.setText("an");
        waitFor(() -> {
            if (to.getAdapter().getCount() == 0) to.setText("ann");
            return to.getAdapter().getCount() > 0;
        });
        // Picks the first suggestion the same way the draft test does.
        to.getOnItemClickListener().onItemClick(null, to.getAdapter().getView(0, null, (ViewGroup) forward), 0, 0);
        recipient(forward);
        shadowOf(a).clickMenuItem(R.id.send);
        waitFor(() -> inboxOf(4, "FWD: Hello") != null);
        // The forwarded body contains the original message's text.
        assertTrue(inboxOf(4, "FWD: Hello").getString("message").contains("Hi there"));
    }

    /** The first entry of the server's collection whose key holds user and whose subject is this. */
    private static JSONObject stored(String coll, String key, int user, String subject) {
        // Returns the first match, or null when there is none, which lets callers poll for
        // arrival.
        JSONArray all = StandInServer.data().optJSONArray(coll);
        for (int i = 0; i < all.length(); i++)
            if (all.optJSONObject(i).optInt(key) == user && subject.equals(all.optJSONObject(i).optString("subject")))
                return all.optJSONObject(i);
        return null;
    }

    private static JSONObject inboxOf(int user, String subject) {
        // Messages are matched on toId, the receiving user.
        return stored("messages", "toId", user, subject);
    }
}
