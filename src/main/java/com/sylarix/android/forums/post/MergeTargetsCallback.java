/*
 * Fills and enables the Merge sheet once the list of merge targets arrives. Post_List passes in
 * empty title and id lists. onSuccess appends one title and one id per topic, binds the titles to
 * the spinner, reveals the controls and gives the positive button a MergeClickListener that reads
 * these lists. On failure only a toast appears and the button stays disabled.
 */
package com.sylarix.android.forums.post;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sylarix.android.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MergeTargetsCallback implements NetworkTask.ResponseListener {
    final Post_List owner;
    final View dialogView;
    final List topicTitles;
    final List topicIds;
    final BottomSheetDialog dialog;

    MergeTargetsCallback(Post_List owner, View dialogView, List topicTitles, List topicIds, BottomSheetDialog dialog) {
        this.owner = owner;
        this.dialogView = dialogView;
        this.topicTitles = topicTitles;
        this.topicIds = topicIds;
        this.dialog = dialog;
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(owner, "Something Went Wrong", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onSuccess(JSONObject response) {

        Spinner topicSpinner = dialogView.findViewById(R.id.cat);
        Log.e("SAMPLEBOARD", "onFinished: " + response.toString());

        // Each topic adds to both lists in the same pass, so spinner position i always maps to
        // topicIds.get(i).
        JSONArray topicsArray = response.optJSONArray("topics");
        for (int i = 0; i < topicsArray.length(); i++) {
            JSONObject object = topicsArray.optJSONObject(i);
            topicTitles.add(object.optString("subject"));
            topicIds.add(object.optInt("topicId"));
        }


        ArrayAdapter adapter = new ArrayAdapter(owner, android.R.layout.simple_spinner_item, topicTitles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        topicSpinner.setAdapter(adapter);
        dialogView.findViewById(R.id.progress).setVisibility(View.GONE);
        topicSpinner.setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.layout_container).setVisibility(View.VISIBLE);
        // The button stays disabled until this point, so no merge can be sent before a target is
        // listed.
        dialogView.findViewById(R.id.positiveAction).setEnabled(true);
        dialogView.findViewById(R.id.positiveAction).setOnClickListener(new MergeClickListener(this, topicSpinner));
    }
}
