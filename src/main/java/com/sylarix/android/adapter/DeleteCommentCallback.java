package com.sylarix.android.adapter;

import android.util.Log;
import android.widget.Toast;

import app.network.NetworkTask;
import com.sylarix.android.models.MovieSummary;

import org.json.JSONObject;

/**
 * Handles the result of one delete request. position is the row index when the delete was
 * chosen; the comment found there then is the one removed, wherever it is by the reply.
 */
class DeleteCommentCallback implements NetworkTask.ResponseListener {

    final CommentsAdapter adapter;
    final int position;
    final MovieSummary comment;


    DeleteCommentCallback(CommentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        this.comment = adapter.comments.get(position);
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
        int at = adapter.comments.indexOf(comment); // where the comment is now
        if (at < 0) return; // the list was loaded anew meanwhile
        adapter.comments.remove(at);
        adapter.notifyItemRemoved(at);

    }

}
