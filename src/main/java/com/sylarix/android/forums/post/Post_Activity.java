/*
 * Loads one forum post by the id in the launching intent and shows it in a list through
 * PostListAdapter. The list is only set up inside the success callback, so the progress layout
 * shows its loading state until the response arrives. A failed request replaces that state with an
 * error message.
 */
package com.sylarix.android.forums.post;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Post_Activity extends BaseActivity {

    /**
     * Topic of the loaded post, taken from the response. It is 0 before the response arrives and
     * when the response has no topicId.
     */
    int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_list);

        setupToolbarTitle("Post");

        final ProgressRelativeLayout progressLayout = findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();

        // With an id extra of 7 the request path is posts/7, and a missing extra requests posts/0.
        new NetworkTask(this, "posts/" + getIntent().getIntExtra("id", 0), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                topicId = data.optInt("topicId", 0);

                // The adapter takes a list, but exactly one post is built from the response.
                List<Post> itemsList = new ArrayList<>();
                itemsList.add(new Post(
                        data.optInt("threadId"),
                        data.optInt("userId"),
                        data.optInt("lastThreadQuoteId"),
                        data.optInt("reportCount"),
                        data.optString("userName"),
                        data.optString("group_name"),
                        data.optString("messageDate"),
                        data.optInt("likeCount"),
                        data.optString("message"),
                        data.optString("imageUrl"),
                        data.optString("quotedAuthor"),
                        data.optString("quotedMessage"),
                        data.optBoolean("isLiked", false)
                ));

                RecyclerView recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setAdapter(new PostListAdapter(Post_Activity.this, itemsList, topicId));
                recyclerView.setLayoutManager(new LinearLayoutManager(Post_Activity.this));

                progressLayout.showContent();
            }

            @Override
            public void onError(VolleyError error) {
                // No adapter is set on this path, so only the message is shown.
                progressLayout.showEmpty(null, "Something Went Wrong", "Problem getting your Data");
            }

        }).execute();
    }
}
