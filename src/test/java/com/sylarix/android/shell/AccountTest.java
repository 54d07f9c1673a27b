/*
 * Drives the Login screen and the notifications screen under Robolectric and checks what ends up
 * stored in SessionPrefs. The first test submits the form twice, once empty and once filled, then
 * waits for the device token that is sent for the signed-in user. The second test revokes tokens
 * on StandInServer, so that opening IF_Notifications_List has to refresh the session. It then
 * revokes both kinds of token, so that the refresh is refused. Each test accepts the EULA before
 * any screen is built.
 */
package com.sylarix.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.network.SessionPrefs;
import com.sylarix.android.R;
import com.sylarix.android.StandInTest;
import com.sylarix.android.profile.notification.IF_Notifications_List;
import com.sylarix.android.utils.Login;
import standin.StandInServer;

/** Signing in on the Login screen, staying signed in through a refresh, and a refused refresh. */
public class AccountTest extends StandInTest {

    @Test
    public void loginStoresTokensAndUserInfoAndSendsDeviceToken() {
        acceptEula();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The form is first submitted empty, so the username field must show its error before any
        // credentials are typed.
        login.findViewById(R.id.login).performClick();
        assertEquals("Please Enter Username", ((TextInputLayout) login.findViewById(R.id.username_container)).getError());
        ((EditText) login.findViewById(R.id.username)).setText("anna");
        ((EditText) login.findViewById(R.id.password)).setText("anna123");
        login.findViewById(R.id.login).performClick();
        // Login finishing marks the end of sign-in, and only then are the stored session values
        // read.
        waitFor(login::isFinishing);
        assertTrue(SessionPrefs.hasAccessToken(context));
        assertNotEquals("", SessionPrefs.getRefreshToken(context));
        assertEquals("anna", SessionPrefs.getUserName(context));
        // The device token is sent after sign-in completes, so the test waits for a record holding
        // the quoted user id rather than asserting at once.
        waitFor(() -> fcmTokens().contains("\"4\""));
    }

    @Test
    public void expiredTokenIsRefreshedAndRefusedRefreshSignsOut() throws Exception {
        acceptEula();
        signInWithProfile("sampleuser", "sample123");
        // The old access token is kept so that a refresh can be recognised by a changed value, not
        // merely by some token being present.
        String old = SessionPrefs.getAccessToken(context);
        StandInServer.revokeAccessTokens();
        ActivityController<IF_Notifications_List> c = Robolectric.buildActivity(IF_Notifications_List.class).setup();
        waitFor(() -> !old.equals(SessionPrefs.getAccessToken(context)) && SessionPrefs.hasAccessToken(context));
        c.destroy();
        // With both access and refresh tokens revoked, the next screen's refresh is refused, and
        // the session is expected to be cleared, including the stored user name.
        StandInServer.revokeAccessTokens();
        StandInServer.revokeRefreshTokens();
        Robolectric.buildActivity(IF_Notifications_List.class).setup();
        waitFor(() -> !SessionPrefs.hasAccessToken(context));
        assertFalse(SessionPrefs.getUserName(context).equals("sampleuser"));
    }
}
