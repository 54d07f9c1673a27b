/*
 * Shows a paged, two-column grid of ranked TV shows for the content whose id and type come from
 * the intent and the arguments. The ItemViewModel carries state across view recreation: its item
 * list accumulates every page received, and its label holds the URL of the next page, becoming
 * null once a response has no "nextUrl". onCreateView builds the first-page URL when the model is
 * fresh, loadShows fetches a page and hands it to populateShows, and the endless scroll listener
 * calls loadShows again until the label is null.
 */
package com.sylarix.android.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import common.data.app.models.RankedShow;
import app.network.ApiHost;
import app.network.NetworkTask;

import com.sylarix.android.R;
import com.sylarix.android.adapter.ShowsAdapter;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.utils.RecyclerTouchListener;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvShowFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressRelativeLayout progressLayout;
    /**
     * Scoped to this fragment, so it outlives a recreated view and hands back the same items and
     * label when onCreateView runs again.
     */
    ItemViewModel viewModel;
    /**
     * Declared as LinearLayoutManager but assigned a GridLayoutManager, and the same instance is
     * given to both the scroll listener and the RecyclerView.
     */
    private LinearLayoutManager layoutManager;

    public TvShowFragment() {
        // Required empty public constructor
    }

    /**
     * Requests whatever URL the label holds at call time, so callers check that the label is
     * non-null first.
     */
    private void loadShows() {
        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                populateShows(data.optJSONArray("shows"));

                // The label advances only after this page is stored; optString with a null
                // fallback turns a missing key into null, which the scroll listener reads as the
                // end of paging.
                viewModel.setLabel(data.optString("nextUrl", null));
            }

            @Override
            public void onError(VolleyError error) {
                // Only a failure with nothing shown replaces the screen; loaded shows stay.
                if (recyclerView.getAdapter() == null)
                    VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        }).execute();
    }

    /**
     * Appends this page to the ViewModel's items, then binds a new adapter over the whole
     * accumulated list, or tells the one already bound of the page. Missing fields fall back to
     * optInt's 0 and optString's "".
     */
    private void populateShows(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            viewModel.addItem(new RankedShow(jsonObject.optInt("titleId"), jsonObject.optString("titleName"), jsonObject.optString("rankCurrentWeek"), jsonObject.optInt("rankstate"), jsonObject.optString("imageUrl")));
        }

        if (viewModel.getItems().size() > 0) {
            // A later page goes into the adapter already shown, which keeps the scroll position
            // and its one touch listener.
            if (recyclerView.getAdapter() != null) {
                // Worked example: with 20 shows already shown and a page of 20 appended, the list
                // holds 40, so positions 20 to 39 are announced as inserted.
                recyclerView.getAdapter().notifyItemRangeInserted(viewModel.getItems().size() - jsonArray.length(), jsonArray.length());
                return;
            }

            // The adapter receives the whole accumulated list, so after a view rebuild every
            // retained show reappears at once.
            final ShowsAdapter showsAdapter = new ShowsAdapter(getContext(), viewModel.getItems(), false);
            recyclerView.setAdapter(showsAdapter);
            // The grid gets the same manager the scroll listener was built with, so the listener
            // measures the grid that is actually displayed.
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position indexes the view model's list directly, which relies on the adapter
                    // showing items in view-model order.
                    RankedShow show = (RankedShow) viewModel.getItem(position);
                    ListBinder.openTitleDetails(view, getContext(), show);
                }

                @Override
                public void onItemLongClick(View item, int position) {

                }
            }));

            showsAdapter.notifyDataSetChanged();

            progressLayout.showContent();

        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_tv);
            // Reached only while no page so far has yielded a show; an empty later page goes
            // through the branch above instead.
            progressLayout.showEmpty(drawable, "No Shows", "We are not able to find any shows to display");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tvshow, container, false);

        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressLayout = view.findViewById(R.id.progressRelativeLayout);

        // Loading stays up until populateShows shows content or the empty state, or the error
        // handler replaces it.
        progressLayout.showLoading();

        // A retained view model that holds shows is past its first page, even when its label is null.
        if (viewModel.getLabel() == null && viewModel.getItems().isEmpty()) {
            // Worked example: intent id 42 and content argument 2 give the path /v1/shows/ with
            // query contentid=42&contenttype=2; a missing id becomes 0, and a missing content
            // argument becomes 2.
            String url = new android.net.Uri.Builder()
                    .scheme("https")
                    .authority(ApiHost.getHost())
                    .path("/v1/shows/")
                    .appendQueryParameter("contentid", String.valueOf(getActivity().getIntent().getIntExtra("id", 0)))
                    .appendQueryParameter("contenttype", String.valueOf(getArguments().getInt("content", 2)))
                    .build()
                    .toString();
            viewModel.setLabel(url);
        }
        // A retained model whose label still names a page resumes from that page rather than from
        // the first.
        if (viewModel.getLabel() != null) loadShows();

        layoutManager = new GridLayoutManager(getContext(), 2);
        // Every page is already held: the shows are bound at once.
        if (viewModel.getLabel() == null) populateShows(new JSONArray());
        // The null check inside stops further requests once the last page has been read.
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (viewModel.getLabel() != null) {
                    loadShows();
                }
            }
        });
        return view;
    }

}
