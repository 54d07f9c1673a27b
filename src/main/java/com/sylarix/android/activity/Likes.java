/*
 * Lists the users who liked a piece of content. onCreate sends the user to login when no access
 * token is stored, sets up a RecyclerView over the ItemViewModel's items and builds the request
 * URL from the id and content extras. Both the URL and the loaded items live in the ViewModel, so
 * a recreated activity reuses them and loadLikes runs only while the list is empty.
 */
package com.sylarix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.profile.buddy.BuddyListAdapter;
import com.sylarix.android.profile.buddy.Buddy;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.UrlBuilder;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class Likes extends BaseActivity
{
    ItemViewModel viewModel;
    ProgressRelativeLayout progressLayout;
    BuddyListAdapter buddyAdapter;

    /**
     * Requests the URL stored as the ViewModel label. Items are appended to the same list the
     * adapter holds, so notifyDataSetChanged is enough to show them.
     */
    private void loadLikes()
    {
        NetworkTask task = new NetworkTask(this, viewModel.getLabel(), new NetworkTask.ResponseListener(){
            @Override
            public void onError(VolleyError error)
            {

            }

            @Override
            public void onSuccess(JSONObject response)
            {
                Log.e("SYLARIX", "onFinished: " + response.optJSONArray("users"));
                if (response.optJSONArray("users") != null)
                {
                    for (int i = 0; i < response.optJSONArray("users").length(); i++)
                    {
                        // Each entry becomes a Buddy whose userId falls back to 0, with userName
                        // passed for two constructor arguments.
                        viewModel.addItem(new Buddy(response.optJSONArray("users").optJSONObject(i).optInt("userId", 0),
                                response.optJSONArray("users").optJSONObject(i).optString("imageUrl"),
                                response.optJSONArray("users").optJSONObject(i).optString("userName"),
                                response.optJSONArray("users").optJSONObject(i).optString("userName")));
                    }
                    buddyAdapter.notifyDataSetChanged();
                    progressLayout.showContent();
                } else
                {
                    // Only a missing or non-array users field reaches here. An empty array takes
                    // the branch above and shows content with no rows.
                    progressLayout.showEmpty(null, "No Likes", "No Likes Found");
                }
            }
        });
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (!SessionPrefs.hasAccessToken(this))
        {
            startActivity(new Intent(this, Login.class));
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_list);
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
        setupToolbarTitle("Likes");
        progressLayout = findViewById(R.id.progressRelativeLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The adapter receives the ViewModel's own list, which loadLikes fills later.
        buddyAdapter = new BuddyListAdapter(viewModel.getItems(), this, false);
        recyclerView.setAdapter(buddyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        progressLayout.showLoading();
        // Example: the extras id 42 and content 1 give the path "likes/42" with contenttype 1
        // added as a parameter. The label is built once per ViewModel.
        if(viewModel.getLabel() == null)
        {
            UrlBuilder urlBuilder = new UrlBuilder();
            urlBuilder.setPath("likes/" + getIntent().getIntExtra("id", 0));
            urlBuilder.addParam("contenttype", getIntent().getIntExtra("content", 0));
            viewModel.setLabel(urlBuilder.build());
        }
        if (viewModel.getItems().isEmpty())
            loadLikes();


    }
}
