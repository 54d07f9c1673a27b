/*
 * Drives the profile activity under Robolectric against the server data that StandInServer.data()
 * exposes, and signs in as the sample user before each test. Each test opens a profile by id with
 * open, acts on its views, menu or dialogs, and then checks either the views or the server's
 * collections through has. confirmLatestDialog presses the newest dialog, so it must follow the
 * click that showed that dialog. The writing test starts Comment_Add from the intent the profile
 * fired, so the profile step must finish before the editor step.
 */
package com.sylarix.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.ui.FriendActions;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The profile screen, its picture, friend actions and writing on a friend's walls. */
public class ProfileHomeTest extends StandInTest {

    @Before
    public void signInAsSampleUser() throws Exception {
        // Runs before every test, so each test starts signed in as the sample user unless it signs
        // in again itself.
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
    }

    /**
     * The id travels as the "id" extra. Waiting only for loading to end, and not for the content
     * state, lets this return a blocked profile as well.
     */
    private Profile_Home open(int id) {
        Profile_Home a = Robolectric.buildActivity(Profile_Home.class,
                new Intent(context, Profile_Home.class).putExtra("id", id)).setup().get();
        waitFor(() -> !a.progressLayout.isLoading());
        return a;
    }

    /**
     * Scans every entry of the collection for one whose int k1 equals v1 and whose k2 equals v2 as
     * text. Comparing strings lets v2 be a number or a string: ("blocks","by",1,"userId",3)
     * matches {"by":1,"userId":3}. Entries that match on k1 are expected to carry k2.
     */
    private static boolean has(String coll, String k1, int v1, String k2, Object v2) {
        JSONArray a = StandInServer.data().optJSONArray(coll);
        for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i).optInt(k1) == v1 && String.valueOf(v2).equals(a.optJSONObject(i).opt(k2).toString()))
                return true;
        return false;
    }

    /**
     * Presses the positive button of the most recently shown dialog, so it belongs right after the
     * action that opened one.
     */
    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void friendsProfileShowsHeaderAndAllTabs() {
        Profile_Home a = open(4);
        assertEquals("anna", ((TextView) a.findViewById(R.id.name)).getText().toString());
        assertEquals("Chennai", ((TextView) a.findViewById(R.id.location)).getText().toString());
        assertEquals("21", ((TextView) a.findViewById(R.id.postcount)).getText().toString());
        assertEquals(8, a.tabLayout.getTabCount()); // 3 walls, buddies, celeb, movies, forums, account
        assertEquals("Scrapbook", a.tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void ownProfileHasOwnTabsAndAvatarOpensPictureFullScreen() {
        Profile_Home a = open(1); // the own id counts as "my"
        assertEquals(5, a.tabLayout.getTabCount());
        assertEquals("Account", a.tabLayout.getTabAt(4).getText().toString());
        a.avatarView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Profile_Image.class.getName(), next.getComponent().getClassName());
        // The first users entry is treated as the signed-in user's record, so the "image" extra
        // must equal its profile_pic.
        String picture = StandInServer.data().optJSONArray("users").optJSONObject(0).optString("profile_pic");
        assertEquals(picture, next.getStringExtra("image"));
        assertEquals("sampleuser", next.getStringExtra("name"));
        Profile_Image full = Robolectric.buildActivity(Profile_Image.class, next).setup().get();
        // A non-null drawable shows that the full-screen activity loaded an image from the extras
        // it was started with.
        assertTrue(((android.widget.ImageView) full.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void friendWritesOnEachWallThroughTheActionButton() throws Exception {
        // Each row pairs a tab index with the contenttype the action button sends, the collection
        // the post lands in, and the field that holds its text.
        String[][] walls = {{"14", "scraps", "description"}, {"13", "slams", "answer"}, {"15", "testimonials", "description"}};
        for (int tab = 0; tab < 3; tab++) {
            // A fresh profile is opened per wall, because the previous one has already started the
            // editor.
            Profile_Home a = open(4);
            a.tabLayout.selectTab(a.tabLayout.getTabAt(tab));
            a.actionButton.performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(Integer.parseInt(walls[tab][0]), next.getIntExtra("contenttype", 0));
            assertEquals(4, next.getIntExtra("id", 0));

            Comment_Add add = Robolectric.buildActivity(Comment_Add.class, next).setup().get();
            ((EditText) add.findViewById(R.id.comment)).setText("Kind and curious " + tab);
            add.findViewById(R.id.fab).performClick();
            // The editor finishing marks the save as done, and only then is the server data read.
            waitFor(add::isFinishing);
            // ownerId 4 shows the post went onto the visited profile's wall, not onto the
            // writer's.
            assertTrue(has(walls[tab][1], "ownerId", 4, walls[tab][2], "Kind and curious " + tab));
        }
    }

    @Test
    public void strangerIsBlockedUnblockedAndSentARequest() throws Exception {
        // Profile 3 is not a friend of user 1, so the test can block it from the menu and later
        // send a request from the action button.
        Profile_Home a = open(3);
        assertFalse(a.isFriend);
        shadowOf(a).clickMenuItem(R.id.block);
        confirmLatestDialog();
        waitFor(() -> has("blocks", "by", 1, "userId", 3));

        // After the block, reopening the profile no longer reaches the content state.
        Profile_Home blocked = open(3);
        assertFalse(blocked.progressLayout.isContent()); // the "UNBLOCK" state
        // The unblock dialog is raised directly through FriendActions with the blocked id and that
        // user's name.
        FriendActions.showUnblockDialog(blocked, 3, "contentadmin");
        confirmLatestDialog();
        waitFor(() -> !has("blocks", "by", 1, "userId", 3));

        Profile_Home again = open(3);
        again.actionButton.performClick(); // not a friend: add-friend dialog
        confirmLatestDialog();
        waitFor(() -> has("friendRequests", "from", 1, "to", 3));
    }

    @Test
    public void friendIsRemovedFromTheMenu() throws Exception {
        // Signs in as a second account, user 2 as the friends check shows, which is paired with
        // profile 4.
        signInWithProfile("devtest", "devtest123");
        Profile_Home a = open(4);
        assertTrue(a.isFriend);
        shadowOf(a).clickMenuItem(R.id.remove);
        confirmLatestDialog();
        // Friend pairs are stored as a and b, and this pair has 2 in a and 4 in b.
        waitFor(() -> !has("friends", "a", 2, "b", 4));
        assertFalse(open(4).isFriend);
    }
}
