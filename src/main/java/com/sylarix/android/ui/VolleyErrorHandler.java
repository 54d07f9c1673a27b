/*
 * Turns a failed Volley request into an error or empty state on a ProgressRelativeLayout. It
 * decodes the response body in the charset named by its headers (UTF-8 if none), reads the "error"
 * and "message" fields as title and subtitle, and picks an icon by HTTP status. A 401 when no
 * access token is stored shows a Login button that starts the Login activity; every other case
 * shows the empty state. Any exception on the way, such as a missing network response or a body
 * that is not JSON, falls back to a generic message with the default icon.
 */
package com.sylarix.android.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import app.network.SessionPrefs;

import com.sylarix.android.R;
import com.sylarix.android.utils.Login;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONObject;

public class VolleyErrorHandler {

    public static void showVolleyError(final ProgressRelativeLayout progressLayout, VolleyError volleyError) {
        Log.e("Volley Error", "onResponse: ", volleyError);
        // This default icon is what the catch block shows if parsing fails before the switch.
        Drawable icon = ContextCompat.getDrawable(progressLayout.getContext(), R.drawable.error_403);
        try {
            // networkResponse is null for failures with no HTTP response, such as timeouts, and
            // the resulting exception goes to the catch block.
            String responseBody = new String(volleyError.networkResponse.data, HttpHeaderParser.parseCharset(volleyError.networkResponse.headers, "utf-8"));
            JSONObject jsonObject = new JSONObject(responseBody);
            // optString returns an empty string when a field is absent, so a JSON body without
            // these keys still reaches the switch.
            String title = jsonObject.optString("error");
            String sub = jsonObject.optString("message");
            switch (volleyError.networkResponse.statusCode) {
                case 401: {
                    icon = ContextCompat.getDrawable(progressLayout.getContext(), R.drawable.error_403);
                    break;
                }
                case 404: {
                    icon = ContextCompat.getDrawable(progressLayout.getContext(), R.drawable.error_404);
                    // For 404 the server's message is replaced by a fixed subtitle.
                    sub = "Not Found";
                    break;
                }
                case 500:
                case 502:
                case 503: {
                    icon = ContextCompat.getDrawable(progressLayout.getContext(), R.drawable.error_500);
                    break;
                }
                // Any status not listed uses the same icon as 401.
                default: {
                    icon = ContextCompat.getDrawable(progressLayout.getContext(), R.drawable.error_403);
                    break;
                }
            }
            // Only a 401 with SessionPrefs.hasAccessToken(...) false offers a Login button.
            if (volleyError.networkResponse.statusCode == 401 && !SessionPrefs.hasAccessToken(progressLayout.getContext())) {
                progressLayout.showError(icon, title, sub, "Login", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressLayout.getContext().startActivity(new Intent(progressLayout.getContext(), Login.class));
                    }
                });
            } else {
                progressLayout.showEmpty(icon, title, sub);
            }
        } catch (Exception e) {
            Log.e("Progress Activity -TAG", "VolleyErrorHandler: ", e);
            // The generic fallback, shown for any exception thrown inside the try block.
            progressLayout.showEmpty(icon, "OPPSSS....", "Something went wrong");
        }
    }
}
