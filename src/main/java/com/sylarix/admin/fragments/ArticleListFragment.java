/*
 * Shows a one-column list of article summaries for the content id passed as the "id" extra in the
 * host activity's intent. onCreateView builds the first request URL and stores it as the
 * ItemViewModel's label. loadArticles then requests whatever the label holds. On success it
 * replaces the label with the response's "nextUrl", so the label always names the next request.
 * Each parsed summary is appended to the view model's item list, which was also handed to the
 * adapter. The progress layout switches between loading, content, empty and error states depending
 * on whether any items have been loaded.
 */
package com.sylarix.admin.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiHost;
import app.network.NetworkTask;

import com.android.volley.VolleyError;

import com.sylarix.admin.adapters.ArticleAdapter;
import com.sylarix.admin.model.ArticleSummary;
import com.sylarix.android.R;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListFragment extends Fragment {
    ProgressRelativeLayout progressLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ArticleAdapter adapter;
    private ItemViewModel viewModel;

    /**
     * Requests the URL currently held in viewModel.getLabel(). The callbacks run later and use
     * viewModel, adapter and progressLayout, so all three must be set first, as onCreateView does
     * before calling this.
     */
    private void loadArticles() {
        NetworkTask networkTask = new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray items = response.optJSONArray("articles");
                // The label is replaced before the items are handled. When the response has no
                // "nextUrl", the label becomes null.
                viewModel.setLabel(response.optString("nextUrl", null));
                if (items != null && items.length() > 0) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject object = items.optJSONObject(i);
                        viewModel.addItem(ArticleSummary.fromJson(object));
                        // setCount and showContent run once per added item, so a page of 3
                        // articles sets the count to 1, 2 and then 3.
                        adapter.setCount(viewModel.getItems().size());
                        progressLayout.showContent();
                    }
                } else {
                    // An empty or missing "articles" array shows the empty state only when no
                    // items were loaded before. Otherwise the items already on screen stay.
                    if (viewModel.getItems().size() <= 0) {
                        progressLayout.showEmpty(R.drawable.ic_no_wifi, "No News Found", "We are not able to find any News under ");
                    }
                }
            }

            @Override
            public void onError(VolleyError apiError) {
                // Errors are shown only when the list is still empty; a failure with items already
                // loaded leaves them visible.
                if (viewModel.getItems().size() <= 0) {
                    VolleyErrorHandler.showVolleyError(progressLayout, apiError);
                }
            }
        });

        networkTask.execute();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
        viewModel.getItems().clear(); // a recreated view fetches the first page again
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();
        recyclerView = rootView.findViewById(R.id.recyclerView);

        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the view model's item list and a span of 1, matching the one-column
        // grid above.
        adapter = new ArticleAdapter(viewModel.getItems(), 1);
        recyclerView.setAdapter(adapter);

        Uri.Builder builder = new Uri.Builder();
        Uri uri = builder.scheme("https")
                .authority(ApiHost.getHost())
                .path("/v1/articles")
                .appendQueryParameter("contentid", String.valueOf(getActivity().getIntent().getIntExtra("id", 0)))
                .build();

        viewModel.setLabel(uri.toString());
        loadArticles();
        return rootView;
    }
}
