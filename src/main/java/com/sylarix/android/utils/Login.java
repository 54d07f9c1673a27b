/*
 * signIn reads both fields, marks each empty one under its container and stops if either is empty;
 * otherwise it queues a form-encoded password-grant POST through RequestManager. On success the
 * JSON reply's access and refresh tokens go to SessionPrefs, and NetworkTask then fetches the user
 * info and hands it to LoginResultHandler. A reply that is not JSON shows a generic error, and a
 * failed request shows the text from getErrorMessage; both appear under the password field.
 */
package com.sylarix.android.utils;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.network.NetworkTask;
import app.network.RequestManager;
import app.network.SessionPrefs;

import com.google.android.material.textfield.TextInputLayout;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Password sign-in. The account server's tokens are stored, then the user info is fetched and
 * LoginResultHandler saves the profile and closes this screen. A refused sign-in shows the
 * server's error under the password.
 */
public class Login extends BaseActivity {

    EditText usernameInput, passwordInput;
    TextInputLayout usernameContainer, passwordContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupToolbarTitle("Login");

        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        usernameContainer = findViewById(R.id.username_container);
        passwordContainer = findViewById(R.id.password_container);

        findViewById(R.id.login).setOnClickListener(view -> signIn());
    }

    private void signIn() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Both errors are set or cleared before the early return, so a second try clears a message
        // that no longer applies.
        usernameContainer.setError(username.isEmpty() ? "Please Enter Username" : null);
        passwordContainer.setError(password.isEmpty() ? "Please Enter Password" : null);
        if (username.isEmpty() || password.isEmpty())
            return;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://accounts.service.example/connect/token",
                response -> {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // optString gives an empty value instead of throwing when a field is
                        // missing, so only text that is not JSON reaches the catch below.
                        SessionPrefs.saveAccessToken(this, responseObject.optString("access_token"));
                        SessionPrefs.saveRefreshToken(this, responseObject.optString("refresh_token"));
                        new NetworkTask(this, "https://accounts.sitehub.example/connect/userinfo",
                                new LoginResultHandler(this)).execute();
                    } catch (JSONException e) {
                        Log.e("TAG", "signIn: ", e);
                        passwordContainer.setError("Something went wrong");
                    }
                },
                error -> passwordContainer.setError(getErrorMessage(error))) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The password grant exchanges the typed credentials directly for tokens;
                // client_id identifies this app to the account server.
                params.put("grant_type", "password");
                params.put("client_id", "native.android");
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };

        // The request is only queued here; the listeners above run later, when the reply or the
        // error arrives.
        RequestManager.getInstance(this).addToRequestQueue(stringRequest);
    }

    // The server's error_description, e.g. for a wrong password; no reply at all reads as a
    // connection problem.
    private String getErrorMessage(VolleyError error) {
        try {
            // networkResponse is null when no reply came, so that case and a body that is not JSON
            // both fall into the catch.
            return new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("error_description");
        } catch (Exception e) {
            return "Problem Connecting";
        }
    }
}
