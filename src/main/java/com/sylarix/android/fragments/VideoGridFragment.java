/*
 * Lists videos for a query taken from the host activity's intent, either as a one-column list or
 * as a two- or three-column grid, fetched page by page. buildVideosUrl turns the intent extras
 * into a /v1/videos URL stored as the view model's label. fetchVideos requests that label,
 * replaces it with "nextUrl" and passes the "videos" array to addVideos. One GridLayoutManager
 * serves both layouts: switching changes its span count and installs a new VideoAdapter over the
 * same item list. Tapping a row opens Videos_View with that item's ids.
 */
package com.sylarix.android.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.VolleyError;
import com.sylarix.android.R;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.activity.Videos_View;
import com.sylarix.android.adapter.VideoAdapter;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.RecyclerTouchListener;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import core.data.api.model.VideoItem;
import app.network.ApiHost;
import app.network.NetworkTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGridFragment extends Fragment {

    ItemViewModel viewModel;
    RecyclerView recyclerView;
    private ProgressRelativeLayout progressLayout;
    private GridLayoutManager gridLayoutManager;
    private VideoAdapter adapter;
    /**
     * Tracks which layout the menu toggle currently shows; it starts true because onCreateView
     * calls showListLayout.
     */
    private Boolean isListView = true;


    /**
     * Turns each array entry into a VideoItem and appends it to the view model. getString throws
     * JSONException when a field is missing, which stops the loop with earlier entries of the page
     * already added; fetchVideos catches it and shows the message.
     */
    private void addVideos(JSONArray videos) throws JSONException {
        if (videos != null) {
            for (int i = 0; i < videos.length(); i++) {
                JSONObject videoObj = (JSONObject) videos.get(i);
                VideoItem item;
                if (videoObj.optString("contentId") != null) {
                    item = new VideoItem(videoObj.optInt("mediaId"),
                            videoObj.getString("imageUrl"),
                            videoObj.getString("mediaTitle"),
                            videoObj.getString("mediaDesc"),
                            videoObj.getString("categoryName"),
                            videoObj.getString("publishedWhen"),
                            videoObj.getString("contentId"),
                            true);
                    viewModel.addItem(item);
                } else {
                    item = new VideoItem(videoObj.optInt("mediaId"),
                            videoObj.getString("imageUrl"),
                            videoObj.getString("mediaTitle"),
                            videoObj.getString("mediaDesc"),
                            videoObj.getString("categoryName"),
                            videoObj.getString("publishedWhen"),
                            videoObj.getString("contentId"),
                            false);
                    viewModel.addItem(item);
                }
            }
        }
        // The check counts every page loaded so far, so a later empty page with items already
        // present only refreshes the adapter.
        if (viewModel.getItems().size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_video);
            progressLayout.showEmpty(drawable,
                    "No Videos",
                    "We are not able to find any videos");
        }
    }

    /**
     * The label is replaced before addVideos runs, so the next page URL is recorded even when
     * parsing then fails. An error response shows the connection message in place of the list,
     * even when earlier pages are loaded.
     */
    private void fetchVideos() {
        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                progressLayout.showEmpty(null,
                        "Problem Connecting Server",
                        "We are facing some problem getting to the server.\nPlease try after some time.");
            }

            @Override
            public void onSuccess(JSONObject jsonResponse) {
                try {
                    viewModel.setLabel(jsonResponse.optString("nextUrl"));
                    addVideos(jsonResponse.optJSONArray("videos"));
                    progressLayout.showContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressLayout.showEmpty(null,
                            "Problem",
                            e.toString());
                }
            }
        }).execute();
    }

    /**
     * Three columns when R.bool.isTablet is true, otherwise two. The first visible position is
     * read from the shared layout manager before the new adapter is set, so the view stays near
     * the same item.
     */
    private void showGridLayout() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            gridLayoutManager.setSpanCount(3);
        } else {
            gridLayoutManager.setSpanCount(2);
        }
        adapter = new VideoAdapter(viewModel.getItems(), getContext(),false);
        recyclerView.scrollToPosition(gridLayoutManager.findFirstVisibleItemPosition());
        recyclerView.setAdapter(adapter);
    }

    /**
     * One span makes the grid manager behave as a list; the adapter's third argument selects
     * list-style rows.
     */
    private void showListLayout() {
        gridLayoutManager.setSpanCount(1);
        adapter = new VideoAdapter(viewModel.getItems(), getContext(), true);
        recyclerView.scrollToPosition(gridLayoutManager.findFirstVisibleItemPosition());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only called once setHasOptionsMenu(true) has run, which onCreateView does only when the host
     * is List_Activity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.switch_listview, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void buildVideosUrl() {
        int contentType = this.getActivity().getIntent().getIntExtra("content", 2);
        String section = this.getActivity().getIntent().getStringExtra("query"), query;
        if (section == null || section.equals("null")) {
            section = "";
        }
        query = this.getActivity().getIntent().getStringExtra("query");
        if (query == null || query.equals("null")) {
            query = "";
        }

        // A view model that holds videos is past its last page, even with a null label.
        if (viewModel.getLabel() == null && viewModel.getItems().isEmpty()) {
            viewModel.setLabel(new Uri.Builder()
                    .scheme("https")
                    .authority(ApiHost.getHost())
                    .path("/v1/videos")
                    .appendQueryParameter("contenttype", String.valueOf(contentType))
                    .appendQueryParameter("categoryid", String.valueOf(getActivity().getIntent().getIntExtra("categoryid", 0)))
                    .appendQueryParameter("contentid", String.valueOf(getActivity().getIntent().getIntExtra("id", 0)))
                    .appendQueryParameter("section", section)
                    .appendQueryParameter("query", query)
                    .build().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        // The list is cleared and the label nulled before buildVideosUrl, because buildVideosUrl
        // writes the first-page URL only in that state.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            progressLayout.showLoading();
            viewModel.getItems().clear();
            adapter.notifyDataSetChanged();
            viewModel.setLabel(null);
            buildVideosUrl();
            fetchVideos();
        });
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();

        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
        // Created with one span so that showListLayout starts in list mode.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        showListLayout();

        if (getActivity() instanceof List_Activity) {
            setHasOptionsMenu(true);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int total) {
                // The only stop condition is a null label.
                if (viewModel.getLabel() != null) {
                    fetchVideos();
                }
            }
        });
        // A tap opens the video, as the lists ListBinder builds do.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), Videos_View.class);
                // The adapter position is used directly as an index into the view model list, so
                // every entry must be a VideoItem. The "content" extra carries the item's
                // contentId.
                VideoItem videoItem = (VideoItem) viewModel.getItems().get(position);
                intent.putExtra("id", videoItem.getMediaId());
                intent.putExtra("content", videoItem.getContentId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        buildVideosUrl();
        // buildVideosUrl leaves the label null only when kept items exist without a label; those
        // items are then shown without a request.
        if (viewModel.getLabel() != null) fetchVideos();
        else progressLayout.showContent();
        return rootView;
    }

    /**
     * After switching, the icon is set to the layout the next tap will switch to. The method
     * returns false whatever item was selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.switchListView) {
            if (isListView) {
                isListView = false;
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_listview, null);
                item.setIcon(drawable);
                showGridLayout();
            } else {
                isListView = true;
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_gridview, null);
                item.setIcon(drawable);
                showListLayout();
            }
        }
        return false;
    }

}
