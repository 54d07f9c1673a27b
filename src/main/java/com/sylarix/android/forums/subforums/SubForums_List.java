/*
 * Lists the sub-forums of one forum, using the "name" extra as the screen title and the "id" extra
 * to build the request. onCreate shows a loading state, attaches an adapter to the shared
 * subForums list, and starts the fetch. The fetch queues a Volley GET request for the forum's
 * sub-forum list. On a response it parses the "subForums" array into SubForum entries appended to
 * that list, notifies the adapter and switches the progress layout to content. On a network error
 * VolleyErrorHandler shows the error in the progress layout.
 */
package com.sylarix.android.forums.subforums;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import app.network.ApiHost;
import app.network.RequestManager;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.ui.DividerDecoration;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubForums_List extends BaseActivity {
    SubForumsAdapter adapter;

    /**
     * The same object is handed to the adapter, which is why appending here and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    List<SubForum> subForums = new ArrayList<>();
    ProgressRelativeLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_forums_list);
        TextView title = findViewById(R.id.title);
        progressLayout = findViewById(R.id.progressRelativeLayout);
        // The loading state stays until a response is parsed or an error is shown.
        progressLayout.showLoading();

        title.setText(getIntent().getStringExtra("name"));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerDecoration(this));
        adapter = new SubForumsAdapter(subForums, SubForums_List.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The toolbar title stays empty; the forum name is shown in the title TextView instead.
        setupToolbarTitle("");
        new SubForumsFetchTask().execute();
    }

    /**
     * doInBackground only builds and queues the request. Volley performs the network call on its
     * own threads and delivers both listeners on the main thread, which is why they can touch the
     * adapter and views directly.
     */
    private class SubForumsFetchTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(ApiHost.getHost())
                    .path("/v1/forum/" + getIntent().getIntExtra("id", 0) + "/subforums/")
                    .build().toString();

            Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                Log.e("TAG", "onResponse: " + result);
                                JSONArray list = result.optJSONArray("subForums");
                                // optJSONArray returns null when the key is missing or is not an
                                // array; either case is treated as an empty list, so the screen
                                // shows content with no rows.
                                if (list == null) list = new JSONArray(); // a forum without subforums
                                for (int index = 0; index < list.length(); index++) {
                                    // getJSONObject, getInt and getString throw JSONException on a
                                    // missing or mistyped field, which ends the loop and jumps to
                                    // the catch block.
                                    JSONObject listObject = list.getJSONObject(index);
                                    // Arguments in order: id, name, image URL, topic count,
                                    // follower count; both counts are read as strings.
                                    subForums.add(new SubForum(listObject.getInt("Forum_ID"),listObject.getString("Forum_Name"), listObject.getString("image_url"), listObject.getString("No_of_topics"), listObject.getString("No_of_followers")));
                                }
                                // Notifies the adapter once after the whole array is appended, not
                                // once per row.
                                adapter.notifyDataSetChanged();
                                progressLayout.showContent();
                            }
                            catch (JSONException e) {
                                Log.e("Error", "onResponse: ------------------\n" + e + "\n------------------------------");
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Volley Error", "onErrorResponse: --------------------------- \n" + error + "\n----------------------------------------");
                    VolleyErrorHandler.showVolleyError(progressLayout, error);
                }
            });
            // Starts with a 6000 ms timeout and allows one retry; with a backoff multiplier of 1
            // the retry's timeout grows by 6000 × 1, to 12000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1f));
            // The request is handed to the queue returned by RequestManager, which sends it and
            // calls one of the two listeners above.
            RequestManager.getInstance(SubForums_List.this).addToRequestQueue(request);
            return null;
        }
    }
}
