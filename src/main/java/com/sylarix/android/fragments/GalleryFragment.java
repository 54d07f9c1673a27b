/*
 * Shows media galleries in a two-column staggered grid, fetched page by page. onCreateView builds
 * the first URL from the arguments, either a search under a category or the general gallery list,
 * and loads it. Each response stores the next page URL and then appends its items one at a time.
 * The scroll listener keeps loading while that URL is not null.
 */
package com.sylarix.android.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.VolleyError;

import app.network.ApiHost;
import app.network.NetworkTask;

import com.sylarix.android.R;
import com.sylarix.android.adapter.EventsAdapter;
import com.sylarix.android.models.GalleryItem;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryFragment extends Fragment {
    RecyclerView recyclerView;
    ProgressRelativeLayout progressLayout;
    List<GalleryItem> items = new ArrayList<>();
    private EventsAdapter adapter;
    /**
     * URL of the next page; null once a response carries no nextUrl.
     */
    private String nextUrl;

    private void loadGallery() {

        new NetworkTask(getContext(), nextUrl,
                new NetworkTask.ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // Only a failure before any item is shown replaces the grid; a later
                        // failure leaves nextUrl as it was, so further scrolling asks for the same
                        // page again.
                        if (items.isEmpty()) {
                            progressLayout.showEmpty(null, "Problem Connecting Server", "We are facing some problem getting to the server.\nPlease try after some time.");
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                        // A missing nextUrl stores null and stops the scroll listener from loading
                        // more.
                        nextUrl = response.optString("nextUrl", null);
                        JSONArray data = response.optJSONArray("mediaGallery");
                        parseGallery(data);
                    }
                }).execute();
    }

    private void parseGallery(JSONArray data) {
        // A response without mediaGallery gives null, which the loop condition treats as an empty
        // page.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            items.add(new GalleryItem(object.optString("mediaGalleryName"), object.optString("imageUrl"), object.optInt("mediaGalleryId")));

            // Each item is announced as a single insertion at the end, and the first one turns the
            // loading view into content.
            adapter.notifyItemInserted(items.size() - 1);
            if (progressLayout.isLoading())
                progressLayout.showContent();
        }
        // A first page with no items leaves the loading view for the empty one.
        if (items.isEmpty())
            progressLayout.showEmpty(null, "No Galleries", "We are not able to find any gallery to display");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_events_home, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new EventsAdapter(items, getContext(), false);
        recyclerView.setAdapter(adapter);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // Registered before nextUrl is set; the URL is read only when scrolling asks for more.
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalCount) {
                if (nextUrl != null) {
                    loadGallery();
                }
            }
        });
       Uri.Builder uriBuilder;
        // Arguments with search set to true request events under the cat argument; every other
        // case, including no arguments, requests the gallery list.
        if (getArguments() != null && getArguments().getBoolean("search", false)) {


                uriBuilder=new Uri.Builder().scheme("https")
                        .authority(ApiHost.getHost())
                        .path("search/event/" + getArguments().getString("cat"));

        } else {

          uriBuilder= new Uri.Builder().scheme("https")
                    .authority(ApiHost.getHost())
                    .path("/v1/gallery");
        }
        nextUrl=uriBuilder.build().toString();

        loadGallery();
        return rootView;
    }

}
