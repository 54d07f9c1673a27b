/*
 * Robolectric tests that run NetworkTask against StandInServer and record which listener callback
 * fires. They cover the response cache, POST bodies sent with the bearer token, access-token
 * refresh and the errors handed to onError. Each test calls run, which resets the shared result
 * fields and blocks until one of the two callbacks has filled one.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.sylarix.android.StandInTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

public class NetworkTaskTest extends StandInTest {

    private JSONObject response;
    private VolleyError error;

    /**
     * Both fields are cleared first because a result left from an earlier run in the same test
     * would end the wait at once.
     */
    private void run(NetworkTask task) {
        response = null;
        error = null;
        task.execute();
        waitFor(() -> response != null || error != null);
    }

    private NetworkTask.ResponseListener listener() {
        return new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject r) {
                response = r;
            }

            @Override
            public void onError(VolleyError e) {
                error = e;
            }
        };
    }

    @Test
    public void getDeliversJsonAndAFreshEntryIsServedFromTheCache() throws Exception {
        run(new NetworkTask(context, "categories/list", listener()));
        int count = response.getJSONArray("categories").length();
        assertTrue(count > 0);

        // A category is added on the server after the first fetch, so an unchanged count on the
        // second fetch means the cached answer was used. The finally block removes it again so
        // that other tests see the data unchanged.
        JSONArray categories = StandInServer.data().getJSONArray("categories");
        categories.put(new JSONObject().put("categoryId", 99).put("categoryName", "New"));
        try {
            run(new NetworkTask(context, "categories/list", listener()));
            assertEquals(count, response.getJSONArray("categories").length());
        } finally {
            categories.remove(categories.length() - 1);
        }
    }

    @Test
    public void postSendsItsBodyWithTheBearerToken() throws Exception {
        signIn("anna", "anna123");
        // A fresh GET entry for the same URL does not stand in for the POST.
        Cache.Entry get = new Cache.Entry();
        get.data = "{}".getBytes();
        // A ttl of Long.MAX_VALUE keeps the entry fresh. Had the POST been answered from this
        // entry, the server would never have recorded the token.
        get.ttl = get.softTtl = Long.MAX_VALUE;
        RequestManager.getInstance(context).getRequestQueue().getCache().put("https://" + ApiHost.getHost() + "/v1/fcm/update", get);
        run(new NetworkTask(context, "fcm/update", new JSONObject().put("token", "device-a").put("oldtoken", ""), listener()));
        // The signed-in account's tokens are read from the server entry keyed 4.
        assertTrue(StandInServer.data().getJSONObject("fcmTokens").getJSONArray("4").toString().contains("device-a"));
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheRequestRetried() throws Exception {
        signIn("devtest", "devtest123");
        String old = SessionPrefs.getAccessToken(context);
        StandInServer.revokeAccessTokens();
        // The full URL is used as given. The call can succeed only if a new access token was
        // fetched and the request was sent again.
        run(new NetworkTask(context, "https://accounts.sitehub.example/connect/userinfo", listener()));
        assertEquals("devtest", response.getString("username"));
        assertFalse(old.equals(SessionPrefs.getAccessToken(context)));
    }

    @Test
    public void aRefusedRefreshClearsTheSession() throws Exception {
        signIn("sampleuser", "sample123");
        SessionPrefs.setFirebaseToken(context, "device-s");
        // Waiting until the token reaches the server gives the later check for its removal a
        // meaning.
        waitFor(() -> fcmTokens().contains("device-s"));
        StandInServer.revokeAccessTokens();
        StandInServer.revokeRefreshTokens();
        run(new NetworkTask(context, "https://accounts.sitehub.example/connect/userinfo", listener()));
        // With both tokens revoked, the 401 reaches onError and the session falls back to the
        // guest name with no access token.
        assertEquals(401, error.networkResponse.statusCode);
        assertEquals("Guest", SessionPrefs.getUserName(context));
        assertFalse(SessionPrefs.hasAccessToken(context));
        waitFor(() -> !fcmTokens().contains("device-s"));
    }

    @Test
    public void anErrorAnswerReachesOnError() {
        run(new NetworkTask(context, "no/such/path", listener()));
        assertEquals(404, error.networkResponse.statusCode);
        // An answer that is not JSON fails without a response attached, and still reaches onError.
        run(new NetworkTask(context, "https://img.community.example/video/320x180/101.jpg", listener()));
        assertNull(error.networkResponse);
    }
}
