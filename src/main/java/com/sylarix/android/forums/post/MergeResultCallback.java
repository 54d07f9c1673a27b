/*
 * Handles the reply to the merge POST. A failure shows a toast and dismisses the progress dialog.
 * A success shows the server message, opens a new Post_List on the chosen target topic, closes the
 * merge sheet and finishes the current screen.
 */
package com.sylarix.android.forums.post;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import java.io.Serializable;

import org.json.JSONObject;

class MergeResultCallback implements NetworkTask.ResponseListener {
    final MergeClickListener clickListener;

    MergeResultCallback(MergeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(clickListener.callback.owner, "Something Went Wrong...", Toast.LENGTH_SHORT).show();
        clickListener.callback.owner.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject response) {
        Toast.makeText(clickListener.callback.owner, response.optString("message"), Toast.LENGTH_SHORT).show();
        clickListener.callback.owner.progressDialog.dismiss();
        Intent n = new Intent(clickListener.callback.owner, Post_List.class);
        // Reads the same spinner position as the request did, and passes the target id under "id",
        // the extra Post_List.onCreate reads.
        n.putExtra("id", (Serializable) clickListener.callback.topicIds.get(clickListener.spinner.getSelectedItemPosition()));
        clickListener.callback.owner.startActivity(n);
        clickListener.callback.dialog.dismiss();
        clickListener.callback.owner.finish();
    }
}
