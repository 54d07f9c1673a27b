package com.sylarix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sylarix.android.R;
import com.sylarix.android.adapter.HomeSectionAdapter;
import com.sylarix.android.models.Section;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.network.NetworkTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home tab 0: the sections of the "home" page, drawn like a category page and paged by nextUrl.
 */
public class HomeFeedFragment extends Fragment {

    ItemViewModel viewModel;
    ProgressRelativeLayout progressLayout;
    private HomeSectionAdapter adapter;

    private void loadHomeItems() {
        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject homeData) {
                JSONObject jsonObject = homeData.optJSONObject("data");
                viewModel.setLabel(jsonObject.optString("nextUrl", null));
                JSONArray jsonArray = jsonObject.optJSONArray("categoryPageItems");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject sectionObject = jsonArray.optJSONObject(i);
                    if (sectionObject.optJSONArray("jsonData").length() > 0) {
                        viewModel.addItem(new Section(sectionObject.optString("title"), 0,
                                sectionObject.optInt("type"),
                                sectionObject.optJSONArray("jsonData"),
                                sectionObject.optInt("categoryStyle"),
                                sectionObject.optString("categoryStyle")));
                        adapter.notifyItemInserted(viewModel.getItems().size() - 1);
                    }
                }
                if (!viewModel.getItems().isEmpty())
                    progressLayout.showContent();
                else
                    progressLayout.showEmpty(null, "OPPSSS.... Nothing to Show", "We are not able to find anything");
            }
        }).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new HomeSectionAdapter(getActivity(), viewModel.getItems(), 0);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int total) {
                if (viewModel.getLabel() != null)
                    loadHomeItems();
            }
        });

        // Retained items are shown again instead of fetched.
        if (viewModel.getItems().isEmpty()) {
            progressLayout.showLoading();
            viewModel.setLabel("home");
            loadHomeItems();
        }

        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            viewModel.getItems().clear();
            adapter.notifyDataSetChanged();
            progressLayout.showLoading();
            viewModel.setLabel("home");
            loadHomeItems();
        });
        return rootView;
    }
}
