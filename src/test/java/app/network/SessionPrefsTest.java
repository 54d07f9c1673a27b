/*
 * Robolectric tests of SessionPrefs. They cover the profile-status gate, how saveUserProfile fills
 * or clears the stored fields, and how setFirebaseToken keeps the server's token list in step.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.sylarix.android.StandInTest;

import org.json.JSONObject;
import org.junit.Test;


public class SessionPrefsTest extends StandInTest {

    @Test
    public void onlyStatusOneOrBelowMayAct() {
        assertTrue(SessionPrefs.checkProfileStatus(context));
        // commit, not apply, writes the value before the next read, so the check sees it at once.
        // The default status passes, while 2 and 3 are refused.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("profile_status", 2).commit();
        assertFalse(SessionPrefs.checkProfileStatus(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("profile_status", 3).commit();
        assertFalse(SessionPrefs.checkProfileStatus(context));
    }

    @Test
    public void aProfileWithMissingFieldsClearsWhatItLacks() throws Exception {
        SessionPrefs.saveUserProfile(context, new JSONObject()
                .put("username", "anna").put("profile_pic", "https://img.community.example/a.jpg").put("sub", 4).put("status", 2));
        assertEquals(4, SessionPrefs.getUserId(context));
        assertFalse(SessionPrefs.checkProfileStatus(context));

        // A profile with only a username overwrites the older values instead of keeping them: the
        // image becomes empty, the id becomes 0 and the status check passes again.
        SessionPrefs.saveUserProfile(context, new JSONObject().put("username", "anna"));
        assertEquals("anna", SessionPrefs.getUserName(context));
        assertEquals("", SessionPrefs.getProfileImage(context));
        assertEquals(0, SessionPrefs.getUserId(context));
        assertTrue(SessionPrefs.checkProfileStatus(context));
    }

    @Test
    public void aNewFirebaseTokenReplacesTheOldOneAndAnEmptyOneDeletesIt() throws Exception {
        signIn("contentadmin", "admin123");
        SessionPrefs.setFirebaseToken(context, "first");
        // The server is updated in the background, so each step waits for the token list instead
        // of checking it straight away.
        waitFor(() -> fcmTokens().contains("first"));
        SessionPrefs.setFirebaseToken(context, "second");
        waitFor(() -> fcmTokens().contains("second") && !fcmTokens().contains("first"));
        SessionPrefs.setFirebaseToken(context, "");
        waitFor(() -> !fcmTokens().contains("second"));
    }
}
