/*
 * Callback for a review delete request. Success shows a confirmation toast and closes the Review
 * activity, and errors are ignored.
 */
package com.sylarix.android.activity;

import android.widget.Toast;

import app.network.NetworkTask;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class ReviewDeleteCallback implements NetworkTask.ResponseListener {
    final Review review;

    ReviewDeleteCallback(Review review) {
        this.review = review;
    }

    @Override
    public void onError(VolleyError error) {

    }

    @Override
    public void onSuccess(JSONObject message) {
        Toast.makeText(review, "Review Deleted", Toast.LENGTH_SHORT).show();
        // The toast is made with the application-level toast queue, so it still shows after the
        // activity finishes.
        review.finish();
    }
}
