/*
 * Callback for a rating sent to the server. The new rating is held as pendingRating and is only
 * copied into the details screen after the server answers successfully, along with a toast of the
 * response's "message" field. An error leaves the screen's old rating in place.
 */
package com.sylarix.android.activity;

import android.widget.Toast;

import app.network.NetworkTask;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class TabDetailsCallback implements NetworkTask.ResponseListener {
    final Tab_Details details;
    final float pendingRating;

    TabDetailsCallback(Tab_Details details, float pendingRating) {
        this.details = details;
        this.pendingRating = pendingRating;
    }
    @Override
    public void onError(VolleyError error) {

    }

    @Override
    public void onSuccess(JSONObject message) {
        Toast.makeText(details, message.optString("message"),Toast.LENGTH_SHORT).show();
        // The copy happens only here, so chaskaRating never holds a value the server has not
        // accepted.
        details.chaskaRating = pendingRating;
    }
}
