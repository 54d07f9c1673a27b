package com.sylarix.android.adapter;

import android.util.Log;
import android.widget.Toast;

import app.network.NetworkTask;

import org.json.JSONObject;

/**
 * Handles the result of one delete request. position is the row index captured when the row was
 * bound.
 */
class DeleteCommentCallback implements NetworkTask.ResponseListener {

    final CommentsAdapter adapter;
    final int position;


    DeleteCommentCallback(CommentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onError(com.android.volley.VolleyError error) {
        Log.e("TAG", "onFailure: ", error);
        Toast.makeText(adapter.context, "Failure", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onSuccess(JSONObject response) {
        Toast.makeText(adapter.context, "Deleted", Toast.LENGTH_SHORT).show();
        // The entry is removed before notifyItemRemoved so the count RecyclerView reads matches.
        // This is the Comments_View list itself.
        adapter.comments.remove(position);
        adapter.notifyItemRemoved(position);

    }

}
