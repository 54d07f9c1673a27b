package com.sylarix.android.profile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** F8, F10: the message list and composing a message to a friend. */
public class MessageTest extends StandInTest {

    @Before
    public void signInAsSampleUser() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
    }

    @Test
    public void inboxListsTheReceivedMessages() {
        Message_Activity a = Robolectric.buildActivity(Message_Activity.class,
                new Intent(context, Message_Activity.class)).setup().get();
        waitFor(() -> a.viewModel.getMessages().size() >= 2);
        PrivateMessage first = (PrivateMessage) a.viewModel.getMessages().get(0);
        assertEquals("inbox", a.viewModel.getFolder());
        assertTrue(first.getSubject().equals("Forum meetup") || first.getSubject().equals("Hello"));
    }

    @Test
    public void messageFromTheProfileMenuReachesTheFriendsInbox() throws Exception {
        Message_Activity a = Robolectric.buildActivity(Message_Activity.class, new Intent(context, Message_Activity.class)
                .putExtra("uid", 4).putExtra("name", "anna").putExtra("image", "")).setup().get();
        ((EditText) a.findViewById(R.id.subject)).setText("Tickets");
        ((EditText) a.findViewById(R.id.message)).setText("Booked two seats.");
        shadowOf(a).clickMenuItem(R.id.send);
        waitFor(() -> inboxOf(4, "Tickets") != null);
        assertEquals(1, inboxOf(4, "Tickets").getInt("Author_ID"));
    }

    private static JSONObject inboxOf(int user, String subject) {
        JSONArray all = StandInServer.data().optJSONArray("messages");
        for (int i = 0; i < all.length(); i++)
            if (all.optJSONObject(i).optInt("toId") == user && subject.equals(all.optJSONObject(i).optString("subject")))
                return all.optJSONObject(i);
        return null;
    }
}
