/*
 * Feeds push intents straight to the FirebaseMessage service and inspects what Robolectric's
 * shadow NotificationManager records. It then checks the notifications list screen. deliver builds
 * a receive intent with type, id, title and body extras, runs the service for one command and
 * waits until a notification with that title is posted. shown finds a posted notification by its
 * title extra. The list test signs in, waits for two rows, then measures, lays out and draws the
 * RecyclerView by hand so that row holders exist before binding and clicks are checked.
 */
package com.sylarix.android.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.sylarix.android.R;
import com.sylarix.android.Splash;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Comments_View;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.profile.notification.IF_Notifications_List;
import com.sylarix.android.services.FirebaseMessage;
import com.sylarix.android.utils.NotificationCounts;

/** Push messages through FirebaseMessage as FCM delivers them, and the notifications list. */
public class NotificationTest extends StandInTest {

    private Notification deliver(String type, String id, String title) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("id", id)
                .putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", "body");
        // startCommand(0, 1) runs onStartCommand once, with no flags and start id 1, which is how
        // the intent reaches the service's message handling.
        Robolectric.buildService(FirebaseMessage.class, push).create().startCommand(0, 1);
        // Posting may finish after the command returns, so the lookup is repeated until the title
        // appears, then done once more to return the notification.
        waitFor(() -> shown(nm, title) != null);
        return shown(nm, title);
    }

    /** The notification shown with this title (a later one with the same id replaces an earlier one). */
    private static Notification shown(NotificationManager nm, String title) {
        // Matching is by title text because ids repeat across deliveries; the first match wins,
        // and null comes back when no posted notification carries the title.
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        return null;
    }

    @Test
    public void pushBumpsCountAndPostsNotificationWithItsTapTarget() {
        deliver("16", "7", "New review");
        // One delivery must leave the stored count at exactly 1, so each test relies on starting
        // from a zero count.
        assertEquals(1, NotificationCounts.getNotifyCount(context));
        Notification n = deliver("9", "55", "anna replied to your comment");
        // getSavedIntent exposes the intent wrapped in the PendingIntent: the tap target must be
        // Comments_View with the push id 55 as "id" and the type 9 as "content".
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Comments_View.class.getName(), tap.getComponent().getClassName());
        assertEquals(55, tap.getIntExtra("id", 0));
        assertEquals(9, tap.getIntExtra("content", 0));
        Intent dislike = shadowOf(n.actions[2].actionIntent).getSavedIntent();
        // The third action's intent must carry value 0; the default of 1 makes a missing extra
        // fail the assertion.
        assertEquals(0, dislike.getIntExtra("value", 1));
        // A later reply's Like is for its own comment.
        n = deliver("9", "56", "ben replied to your comment");
        // The second action of a later delivery must carry that delivery's id 56, not the 55 of
        // the earlier reply.
        assertEquals(56, shadowOf(n.actions[1].actionIntent).getSavedIntent().getIntExtra("id", 0));
        // A message without a numeric type is still shown, opening Splash.
        n = deliver("news", "7", "Hello");
        assertEquals(Splash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationsListShowsMineAndOpensTheirTargets() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        IF_Notifications_List list = Robolectric.buildActivity(IF_Notifications_List.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Unspecified measure specs followed by a layout into a 480 by 1600 box make the
        // RecyclerView create holders for both rows, which findViewHolderForAdapterPosition and
        // getChildAt need.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        draw(rows);
        // The read row's holder, rebound to the unread notification, shows its unread marker again.
        RecyclerView.ViewHolder read = rows.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) rows.getAdapter()).onBindViewHolder(read, 0);
        // Binding position 0 into the holder built for position 1 checks that the adapter sets the
        // status marker back to visible rather than only ever hiding it.
        assertEquals(android.view.View.VISIBLE, read.itemView.findViewById(R.id.status).getVisibility());
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The tap on the first row must start Profile_Home with content 14.
        assertEquals(Profile_Home.class.getName(), open.getComponent().getClassName());
        assertEquals(14, open.getIntExtra("content", 0));
    }
}
