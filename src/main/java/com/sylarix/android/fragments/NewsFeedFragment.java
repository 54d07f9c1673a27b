/*
 * Shows the signed-in user's news feed as a scrolling list, starting from the users/my/newsfeeds
 * endpoint. Each successful page appends FeedItem rows to feedItems, the list the FeedsAdapter
 * reads, then stores the server's next-page URL and requests one inline native ad, which is
 * spliced into the same list. The scroll listener keeps loading pages while nextUrl is non-empty.
 */
package com.sylarix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkTask;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.android.volley.VolleyError;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.adapter.FeedsAdapter;
import com.sylarix.android.models.FeedItem;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.NativeAdHelper;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFeedFragment extends Fragment {
    ProgressRelativeLayout progressLayout;
    RecyclerView recyclerView;
    FeedsAdapter feedAdapter;
    /**
     * Raw list that holds both FeedItem rows and UnifiedNativeAd objects, and the adapter reads
     * both kinds from it.
     */
    List feedItems = new ArrayList();
    /**
     * Relative path of the first page. It is replaced by each response's nextUrl, and by "" once
     * the server sends none.
     */
    private String nextUrl = "users/my/newsfeeds";
    /**
     * Row where the next ad goes. It starts at 0 and moves on by 5 for each ad inserted.
     */
    private int feedOffset = 0;

    private void loadFeeds() {
        new NetworkTask(getContext(), nextUrl, new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Errors are shown only while the spinner is still up, which is before the first
                // page has appeared. Failures on later pages change nothing on screen.
                if (progressLayout.isLoading())
                    VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                addFeeds(response.optJSONArray("userFeeds"));
                // isNull is true for both a missing key and a JSON null, and either one ends the
                // paging.
                nextUrl = response.isNull("nextUrl") ? "" : response.optString("nextUrl");
                // One ad request is made per loaded page.
                NativeAdHelper.loadInlineAds(getContext(), new NativeAdHelper.InlineAdListener() {
                    @Override
                    public void onAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                        addAd(unifiedNativeAd);
                    }

                    @Override
                    public void onAdFailed(int adError) {

                    }
                });
            }
        }).execute();
    }

    private void addAd(UnifiedNativeAd ad) {

        List<UnifiedNativeAd> ads = new ArrayList<>();
        ads.add(ad);
        if (ads.size() <= 0)
            return;
        for (UnifiedNativeAd unifiedNativeAd : ads) {
            // Example: offset 0 puts the first ad at row 0 and moves the offset to 5. The next ad
            // goes to row 5, after four feed rows. If the offset is past the list size, the ad is
            // dropped and the offset stays where it is.
            if (feedOffset > feedItems.size())
                return;
            feedItems.add(feedOffset, unifiedNativeAd);
            feedAdapter.notifyItemInserted(feedOffset);
            feedOffset += 5;
        }
    }

    private void addFeeds(JSONArray feedsarray) {

        // A response without userFeeds shows the empty view, even if earlier pages already loaded
        // rows.
        if (feedsarray == null) {
            progressLayout.showEmpty(null, "No Feeds", "Nothing Found");
            return;
        }
        JSONObject feed = null;
        for (int i = 0; i < feedsarray.length(); i++) {
            // optInt and optString fall back to 0 and "" for missing fields, so incomplete entries
            // still become rows.
            feed = feedsarray.optJSONObject(i);
            feedItems.add(new FeedItem(
                    feed.optInt("userFeedId"),
                    feed.optInt("contentTypeValue"),
                    feed.optInt("contentTypeId"),
                    feed.optInt("likeCount"),
                    feed.optInt("likeType"),
                    feed.optString("title"),
                    feed.optString("message"),
                    feed.optString("contentThumbnail"),
                    feed.optString("userName"),
                    feed.optString("userThumbnail"),
                    feed.optString("groupName"),
                    feed.optString("shareUrl")
            ));

        }
        feedAdapter.notifyDataSetChanged();
        // Only the first page switches the layout from the spinner to the content.
        if (progressLayout.isLoading()) {
            progressLayout.showContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = v.findViewById(R.id.progressRelativeLayout);

        progressLayout.showLoading();
        recyclerView = v.findViewById(R.id.recyclerView);
        feedAdapter = new FeedsAdapter(getActivity(), feedItems);
        recyclerView.setAdapter(feedAdapter);
        LinearLayoutManager linLayout = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linLayout);
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(linLayout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!nextUrl.isEmpty()) {
                    loadFeeds();
                }
            }
        });

        // Requests the first page right away. Later pages come from the scroll listener.
        loadFeeds();

        return v;
    }

}
