package com.sylarix.android.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import b.h.h.a_2;

import c.a.a.u;
import c.a.a.w.g_2;
import app.network.d_2;

import com.sylarix.android.R;
import com.sylarix.android.utils.Login;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONObject;

public class VolleyErrorHandler {

    public static void showVolleyError(final ProgressRelativeLayout progressLayout, u volleyError) {
        Log.e("Volley Error", "onResponse: ", volleyError);
        // Default icon, kept for the fallback if anything below throws.
        Drawable icon = a_2.c(progressLayout.getContext(), R.drawable.error_403);
        try {
            // A missing response or a body that is not JSON throws and lands in the catch with the
            // generic message.
            String responseBody = new String(volleyError.b.b, g_2.a(volleyError.b.c, "utf-8"));
            JSONObject jsonObject = new JSONObject(responseBody);
            // optString yields "" for an absent key, so title or sub can be empty.
            String title = jsonObject.optString("error");
            String sub = jsonObject.optString("message");
            switch (volleyError.b.a) {
                case 401: {
                    icon = a_2.c(progressLayout.getContext(), R.drawable.error_403);
                    break;
                }
                case 404: {
                    icon = a_2.c(progressLayout.getContext(), R.drawable.error_404);
                    // 404 replaces the server's message.
                    sub = "Not Found";
                    break;
                }
                case 500:
                case 502:
                case 503: {
                    icon = a_2.c(progressLayout.getContext(), R.drawable.error_500);
                    break;
                }
                default: {
                    icon = a_2.c(progressLayout.getContext(), R.drawable.error_403);
                    break;
                }
            }
            // Only a 401 with d_2.h(...) false offers a Login button.
            if (volleyError.b.a == 401 && !d_2.h(progressLayout.getContext())) {
                progressLayout.a(icon, title, sub, "Login", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressLayout.getContext().startActivity(new Intent(progressLayout.getContext(), Login.class));
                    }
                });
            } else {
                progressLayout.a(icon, title, sub);
            }
        } catch (Exception e) {
            Log.e("Progress Activity -TAG", "VolleyErrorHandler: ", e);
            progressLayout.a(icon, "OPPSSS....", "Something went wrong");
        }
    }
}
