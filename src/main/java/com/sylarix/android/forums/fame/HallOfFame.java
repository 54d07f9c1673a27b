/*
 * Shows a forum's hall-of-fame members in a three-column grid, fetched page by page. The view
 * model keeps the path of the next request and the fetched items, so a recreated activity reuses
 * both instead of starting over. onCreate seeds the first path and calls loadPage only while no
 * items are held. Each successful response appends items, stores the following path and refreshes
 * the grid, and scrolling near the end calls loadPage again until that path becomes null.
 */
package com.sylarix.android.forums.fame;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.model.CelebItem;
import app.network.NetworkTask;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallOfFame extends BaseActivity {

    ItemViewModel viewModel;
    HallOfFameAdapter adapter;
    ProgressRelativeLayout progressLayout;


    /**
     * Requests the path currently held as the view model's label, so that label must be set before
     * the first call.
     */
    public void loadPage() {
        new NetworkTask(HallOfFame.this, viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {

                Log.e("SYLARIX", "onFinished: " + data.toString());

                // A missing nextUrl stores null, which stops the scroll listener from asking for
                // more pages.
                viewModel.setLabel(data.optString("nextUrl", null));
                JSONArray values = data.optJSONArray("hallOfFames");

                for (int i = 0; i < values.length(); i++) {
                    JSONObject item = values.optJSONObject(i);
                    viewModel.addItem(new CelebItem(
                            item.optInt("userId"),
                            item.optString("userName"),
                            item.optString("imageUrl"),
                            item.optString("likeCount")
                    ));
                }

                // The adapter reads the list it got from getItems(), so the grid only shows the
                // new items once it is notified.
                adapter.notifyDataSetChanged();

                // Only the first page arrives while the loading view is up; later pages leave the
                // layout as it is.
                if (progressLayout.isLoading()) {
                    progressLayout.showContent();
                }
            }

            @Override
            public void onError(VolleyError error) {
                progressLayout.showEmpty(R.drawable.undraw_blank_canvas, "Oooppsss!!!", "Nothing To Show Here");
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_list);

        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
        progressLayout = findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();

        setupToolbarTitle("Hall Of Fame");
        Toast.makeText(this, getIntent().getStringExtra("name"), Toast.LENGTH_SHORT).show();


        //Getting the recycler view from xml
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        GridLayoutManager rvlayoutmanager = new GridLayoutManager(this, 3);
        adapter = new HallOfFameAdapter(viewModel.getItems());

        recyclerView.setLayoutManager(rvlayoutmanager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(rvlayoutmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Null means the last response carried no nextUrl, so there is nothing more to
                // fetch.
                if (viewModel.getLabel() != null) {
                    loadPage();
                }
            }
        });


        // Seeded only on a fresh view model. For an id extra of 42 this becomes
        // forums/42/halloffame, and a missing id gives forums/0/halloffame.
        if (viewModel.getLabel() == null) {
            viewModel.setLabel("forums/" + getIntent().getIntExtra("id", 0) + "/halloffame");
        }

        // Skips the fetch when a retained view model already holds items, since fetching again
        // would add them a second time.
        if (viewModel.getItems().isEmpty()) {
            loadPage();
        }
    }
}
