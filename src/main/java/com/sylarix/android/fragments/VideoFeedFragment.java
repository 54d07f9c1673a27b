/*
 * Shows a paged video feed. The first response adds a banner section, every response appends a
 * section of videos, and after each one a native ad is requested and slotted into the list. The
 * view model's label holds the next path or URL to fetch, starting at "videos"; an empty label
 * means there are no more pages, and both the scroll listener and the error handler use that.
 * CategoriesAdapter is built over the view model's item list, and each change to that list is
 * followed by a notify call.
 */
package com.sylarix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.adapter.CategoriesAdapter;
import com.sylarix.android.models.Section;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoFeedFragment extends Fragment {

    ItemViewModel viewModel;
    ProgressRelativeLayout progressLayout;
    private CategoriesAdapter adapter;
    /**
     * Index of the last inserted ad; starting at -1 puts the first ad at -1 + 2 = 1, just after
     * the banner.
     */
    int nextIndex = -1; // find out where ads will be placed in the list

    /**
     * Requests the label's URL. On failure the label is cleared so that scrolling stops
     * requesting, and the empty-state message replaces the view only while the loading view is
     * showing, so a failed later page leaves the loaded content visible.
     */
    private void fetchFeed() {
        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getContext(), "VolleyError:" + error, Toast.LENGTH_LONG).show();
                viewModel.setLabel("");
                if (progressLayout.isLoading()) {
                    progressLayout.showEmpty(null, "Problem Connecting Server", "We are facing some problem getting to the server.\nPlease try after some time.");
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

                // The banner is added only to an empty list, which happens on the first page after
                // creation or refresh. It uses section type 0, while video sections use type 2 and
                // a fixed int style of 100.
                if (viewModel.getItems() == null || viewModel.getItems().isEmpty()) {
                    viewModel.addItem(new Section("", 0, 0, jsonObject.optJSONArray("banner"),
                            jsonObject.optInt("categoryStyle"), jsonObject.optString("categoryStyle")));
                    adapter.notifyDataSetChanged();
                }
                viewModel.addItem(new Section("", 0, 2, jsonObject.optJSONArray("videos"),
                        100, jsonObject.optString("categoryStyle")));
                adapter.notifyItemInserted(viewModel.getItems().size() - 1);
                // A missing "nextUrl" gives "", which the scroll listener treats as the end of the
                // feed.
                viewModel.setLabel(jsonObject.optString("nextUrl", ""));

                NativeAdHelper.loadInlineAds(getActivity(), new NativeAdHelper.InlineAdListener() {
                    @Override
                    public void onAdLoaded(final UnifiedNativeAd nativeAd) {
                        addNativeAd(nativeAd);
                    }

                    @Override
                    public void onAdFailed(int error) {
                    }
                });
                progressLayout.showContent();
            }
        }).execute();
    }

    /**
     * Each ad goes two positions past the previous one. Example: after the first page the list is
     * [banner, videos] and nextIndex moves from -1 to 1, so the ad sits between them. After the
     * second page the list is [banner, ad, videos, videos], nextIndex becomes 3 and the ad goes
     * before the last section. An index beyond the list size drops the ad, and nextIndex stays
     * advanced.
     */
    private void addNativeAd(UnifiedNativeAd nativeAd) {
        List<UnifiedNativeAd> nativeAds = new ArrayList<>();
        nativeAds.add(nativeAd);
        if (nativeAds.size() <= 0) {
            return;
        }
        for (UnifiedNativeAd nad : nativeAds) {
            nextIndex += 2;
            if (nextIndex > viewModel.getItems().size()) {
                return;
            }
            viewModel.addItemAt(nextIndex, nad);
            adapter.notifyItemInserted(nextIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page. The list and nextIndex are reset together
                // so that the banner and the ad positions start over.
                viewModel.setLabel("videos");
                viewModel.getItems().clear();
                nextIndex = -1;
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                progressLayout.showLoading();
                fetchFeed();
            }
        });

        // Assigned after the refresh listener is registered; the listener reads it only when a
        // refresh actually runs.
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoriesAdapter(getContext(), viewModel.getItems());
        recyclerView.setAdapter(adapter);

        // A null label means a new view model. A kept view model already has a label, and
        // fetchFeed below runs in both cases, appending the next page to the kept items.
        if (viewModel.getLabel() == null) {
            viewModel.getItems().clear();
            adapter.notifyDataSetChanged();
            viewModel.setLabel("videos");
        }
        fetchFeed();
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, final int total) {
                // Load more only while a next page is known; the error path and a missing
                // "nextUrl" both leave the label empty.
                if (viewModel.getLabel() != null && !viewModel.getLabel().isEmpty()) {
                    fetchFeed();
                }

            }
        });
        return rootView;
    }


}
