/*
 * Handles the Merge button in the merge sheet. It shows a progress dialog and builds a
 * topics/merge path for the current topic, with the chosen target as newTid. It then sends this as
 * a POST whose reply goes to MergeResultCallback.
 */
package com.sylarix.android.forums.post;

import android.view.View;
import android.widget.Spinner;

import app.network.NetworkTask;

import com.android.volley.Request;

import com.sylarix.android.utils.UrlBuilder;

class MergeClickListener implements View.OnClickListener {
    final MergeTargetsCallback callback;
    final Spinner spinner;

    MergeClickListener(MergeTargetsCallback callback, Spinner spinner) {
        this.callback = callback;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View view) {
        callback.owner.showProgress("Merging Topics");

        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.setPath("topics/merge/" + callback.owner.topicId);
        // Spinner position i matches topicIds index i because MergeTargetsCallback fills both
        // lists in the same loop.
        urlBuilder.addParam("newTid", callback.topicIds.get(spinner.getSelectedItemPosition()));
        String url = urlBuilder.build();

        NetworkTask request = new NetworkTask(callback.owner, url, Request.Method.POST, new MergeResultCallback(this));
        request.execute();
    }
}
