/*
 * Reads and writes the signed-in user's session in the default SharedPreferences: access and
 * refresh tokens, profile fields, a profile status and a push token. NetworkTask reads the access
 * token for its Authorization header and calls clearSession when a refresh fails. setFirebaseToken
 * sends each push-token change to the API through NetworkTask. Writes use apply(), so in-memory
 * values change at once and reach disk in the background.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionPrefs {

    /**
     * A missing status reads as 1. Status 2 or 3 shows a toast and returns false; for example, 3
     * shows the hibernation message, while any value of 1 or less returns true without a toast.
     */
    public static Boolean checkProfileStatus(Context context) {

        int status = PreferenceManager
                .getDefaultSharedPreferences(context).
                        getInt("profile_status", 1);

        if (status == 2)
            Toast.makeText(context, "Your Cannot perform this action", Toast.LENGTH_SHORT).show();
        else if (status == 3)
            Toast.makeText(context, "Please Remove Hibernation", Toast.LENGTH_SHORT).show();
        return status > 1 ? false : true ;
    }

    private static void saveProfileStatus(Context context, int status) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        // 0 removes the key, so checkProfileStatus falls back to 1 and allows the action.
        if (status == 0)
            editor.remove("profile_status");
        else
            editor.putInt("profile_status", status);

        editor.apply();
    }

    public static void saveAccessToken(Context context, String accessToken) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        // A null or empty token removes the key, which keeps hasAccessToken, a presence check,
        // false when there is no usable token.
        if (accessToken != null && !accessToken.isEmpty())
            preferences.edit().putString("access_token", accessToken).apply();
        else
            preferences.edit().remove("access_token").apply();
    }

    /**
     * userObject must be non-null. Missing fields become empty strings or 0: a missing username
     * stores an empty name, so getUserName returns "" rather than Guest, and a missing status
     * removes the stored status.
     */
    public static void saveUserProfile(Context context, JSONObject userObject) {
        saveUserName(context, userObject.optString("username"));
        saveProfileImage(context, userObject.optString("profile_pic"));
        saveUserId(context, userObject.optInt("sub", 0));
        saveProfileStatus(context, userObject.optInt("status", 0));
    }

    public static String getAccessToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("access_token", "");
    }

    private static void saveUserId(Context context, int userId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("user_id", userId).apply();
    }

    public static void setFirebaseToken(Context context, String token) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        String action = "";
        // This is read before the write below so the previous value can still be sent to the
        // server.
        String oldToken = getFirebaseToken(context);

        // token must be non-null; an empty token means delete, a non-empty one means update.
        if (token.isEmpty()) {
            action = "delete";
            preferences.edit().remove("firebase_token").apply();
        } else {
            action = "update";
            preferences.edit().putString("firebase_token", token).apply();
        }

        JSONObject jsonObject = new JSONObject();

        try {
            // An update sends both the new and the previous token; a delete sends only the
            // previous one, under the key token.
            if (!token.isEmpty()) {
                jsonObject.put("token", token);
                jsonObject.put("oldtoken", oldToken);
            } else
                jsonObject.put("token", oldToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("DATA-TAG", "setFirebaseToken: " + jsonObject.toString());

        // Passing a body makes NetworkTask use POST, so the cache is skipped; execute must be
        // called on the main thread, as AsyncTask requires. The outcome is only logged.
        new NetworkTask(context, "fcm/" + action, jsonObject, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e("TAG", "onFinished: LOGOUT");
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("TAG", "Login - Error", error);
            }
        }).execute();
    }

    private static String getFirebaseToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("firebase_token", "");
    }

    private static void saveProfileImage(Context context, String profilePicUrl) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        // An empty URL removes the key, so getProfileImage returns its "" default.
        if (profilePicUrl.isEmpty())
            editor.remove("profile_image");
        else
            editor.putString("profile_image", profilePicUrl);

        editor.apply();
    }

    public static String getProfileImage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("profile_image", "");
    }

    public static void saveRefreshToken(Context context, String refreshToken) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("refresh_token", refreshToken).apply();
    }

    public static String getRefreshToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("refresh_token", "");
    }

    private static void saveUserName(Context context, String userName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("user_name", userName).apply();
    }

    public static int getUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("user_id", 0);
    }

    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("user_name", "Guest");
    }

    /**
     * True whenever the key exists, whatever its value.
     */
    public static Boolean hasAccessToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .contains("access_token");
    }

    /**
     * The refresh token and user id stay stored. The empty push token makes setFirebaseToken
     * remove it locally and post an fcm/delete request carrying the old token, and the access
     * token is removed last.
     */
    public static void clearSession(Context context) {
        saveProfileImage(context, "");
        saveUserName(context, "Guest");
        setFirebaseToken(context, "");
        saveProfileStatus(context, 0);
        saveAccessToken(context, null);
    }
}
