/*
 * Shows a paged, vertically scrolling list of news articles with native ads mixed in. The items
 * and the path of the next page live in an ItemViewModel scoped to the fragment, so they outlast
 * the view. Each successful response is parsed into list items and its nextUrl is stored back as
 * the label. One inline ad request follows each page, and its ad is inserted among the items,
 * while scrolling near the end fetches again as long as a path remains.
 */
package com.sylarix.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.adapter.NewsAdapter;
import com.sylarix.android.models.ListItem;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressRelativeLayout progressLayout;
    /**
     * Holds the item list given to the adapter and, as its label, the path of the next page to
     * fetch; a null or empty label ends paging.
     */
    ItemViewModel viewModel;
    private NewsAdapter adapter;


    /**
     * Position of the last inserted ad. It starts at 0, grows by three per ad, and keeps growing
     * even when an ad is dropped.
     */
    private int adIndex = 0;

    private void loadArticles() {


        // Requests whatever path the label holds at call time, so the first call uses the path set
        // in onCreateView and later calls follow each response's nextUrl.
        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {

                // With nothing on screen the whole layout becomes the error view; once items are
                // shown they stay, and a toast reports the failure instead.
                if (viewModel.getItems().size() == 0) {
                    VolleyErrorHandler.showVolleyError(progressLayout, error);
                } else {
                    Toast.makeText(progressLayout.getContext(), "Problem Loading Data", Toast.LENGTH_SHORT).show();
                    // Clearing the label makes onLoadMore skip further requests, so a failed page
                    // is not asked for again by scrolling.
                    viewModel.setLabel(null);

                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    parseArticles(response.getJSONArray("articles"));
                    // A response without nextUrl stores null, which ends paging.
                    viewModel.setLabel(response.optString("nextUrl", null));
                    // One ad is requested per loaded page; a failed ad request leaves the articles
                    // as they are.
                    NativeAdHelper.loadInlineAds(progressLayout.getContext(), new NativeAdHelper.InlineAdListener() {
                        @Override
                        public void onAdFailed(int code) {

                        }

                        @Override
                        public void onAdLoaded(UnifiedNativeAd ad) {
                            insertAd(ad);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("TAG", "onResponse: ", e);
                }
            }
        }).execute();
    }

    // Each ad goes three positions after the previously inserted one
    private void insertAd(UnifiedNativeAd ad) {
        List<UnifiedNativeAd> nativeAdList = new ArrayList<>();
        nativeAdList.add(ad);
        if (nativeAdList.size() <= 0) {
            return;
        }

        for (UnifiedNativeAd nativeAd : nativeAdList) {
            // Example: with ten articles, the first ad goes to 3 and the second to 6, counted in a
            // list that already holds the first ad. With only two items, 3 exceeds the size and
            // the ad is dropped, but the index stays at 3.
            adIndex += 3;
            if (adIndex > viewModel.getItems().size()) {
                return;
            }
            // The check above lets a position equal to the current size through, so an ad can land
            // after the last article.
            viewModel.addItemAt(adIndex, nativeAd);
            adapter.notifyItemInserted(adIndex);
        }


    }

    private void parseArticles(JSONArray newsArray) {

        for (int i = 0; i < newsArray.length(); i++) {
            try {
                JSONObject article = newsArray.getJSONObject(i);
                // Missing fields become empty strings or 0 through the opt getters; only an
                // element that is not a JSON object throws, and just that element is skipped.
                ListItem item = new ListItem(article.optString("imageUrl"),
                        article.optString("headline"),
                        article.optString("summary"),
                        article.optString("publishedWhen"),
                        article.optInt("articleId"),
                        article.optString("articleSectionName"),
                        article.optInt("articleAttribute"));

                viewModel.addItem(item);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Explore", "showList: ", e);
            }


        }

        // The size counts items from earlier pages too, so only a first page with no articles
        // reaches the empty view.
        if (viewModel.getItems().size() > 0) {
            adapter.notifyDataSetChanged();
            progressLayout.showContent();

        } else {
            progressLayout.showEmpty(R.drawable.ic_no_wifi, "Nothing show", "Please Try " +
                    "again " +
                    "later.");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        // Scoped to this fragment, so the same ViewModel and its items come back when the view is
        // rebuilt.
        viewModel =
                new ViewModelProvider(this).get(ItemViewModel.class);

        // Set while nothing is loaded, so a recreated view keeps the retained items and the path
        // of their next page.
        if (viewModel.getItems().isEmpty()) viewModel.setLabel("explore");
        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new NewsAdapter(viewModel.getItems(), getContext(), 6);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);

        if (viewModel.getItems().isEmpty()) loadArticles();
        else progressLayout.showContent();

        EndlessRecyclerScrollListener scrollListener = new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalnumbers) {
                //IF this  value== "" It's mean there is no more articles to load
                if (viewModel.getLabel() != null && !viewModel.getLabel().isEmpty())
                    loadArticles();
            }
        };

        recyclerView.addOnScrollListener(scrollListener);


        return rootView;

    }
}
