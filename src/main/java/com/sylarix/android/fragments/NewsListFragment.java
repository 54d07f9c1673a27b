/*
 * Shows a paged list of news articles, or the user's saved bookmarks, with a toolbar toggle
 * between list and grid layouts. The ItemViewModel holds the article list that the NewsAdapter
 * reads, the next-page URL in its label, and a saved scroll index, so a recreated view reuses
 * them. In normal mode onCreateView builds the first /v1/articles URL from the intent and
 * arguments, loadArticles fetches pages and appends ListItem rows, and one inline native ad is
 * requested per page and inserted into the same list. In bookmark mode the rows come once from the
 * local database on a background thread, with no paging and no menu.
 */
package com.sylarix.android.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiHost;
import app.network.NetworkTask;
import app.network.SessionPrefs;
import com.android.volley.VolleyError;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.Home;
import com.sylarix.android.R;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.database.AppDatabase;
import com.sylarix.android.database.AppExecutors;
import com.sylarix.android.adapter.NewsAdapter;
import com.sylarix.android.models.ListItem;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListFragment extends Fragment {
    ProgressRelativeLayout progressLayout;
    private ItemViewModel viewModel;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private NewsAdapter articleAdapter;
    /**
     * Row of the most recently placed ad slot. It starts at -1, so the first ad lands at row 6.
     */
    private int adPosition = -1;
    /**
     * Style passed to NewsAdapter. It is 5 at start, then 2, 3 or 4 once the menu toggle is used.
     */
    private int layoutStyle = 5;
    /**
     * Stored in onAttach and used for the adapters and the network calls.
     */
    private Context context;
    /**
     * Read from the "bookmark" argument. When true, rows come from the database, and paging and
     * the menu are turned off.
     */
    private boolean bookmarkMode;

    private void addAd(UnifiedNativeAd ad) {

        List<UnifiedNativeAd> ads = new ArrayList<>();
        ads.add(ad);
        if (ads.size() <= 0)
            return;
        for (UnifiedNativeAd unifiedNativeAd : ads) {
            // The position moves on before the size check, so a dropped ad still uses up its slot.
            // Example: -1 becomes 6, then 13, then 20. An ad arriving when only 5 items exist is
            // dropped, and the next ad aims at row 13.
            adPosition += 7;
            if (adPosition > viewModel.getItems().size())
                return;
            viewModel.addItemAt(adPosition, unifiedNativeAd);
            articleAdapter.notifyItemInserted(adPosition);
        }
    }

    /**
     * Takes rows from the JSON array when one is given, otherwise from items. With both null it
     * only chooses between the empty view and the content for rows the view model already holds.
     */
    private void addArticles(JSONArray data, List<ListItem> items) {

        if (data != null) {
            JSONObject article;
            for (int i = 0; i < data.length(); i++) {
                article = data.optJSONObject(i);
                viewModel.addItem(new ListItem(article.optString("imageUrl"),
                        article.optString("headline"),
                        "",
                        article.optString("publishedWhen"),
                        article.optInt("articleId"),
                        article.optString("articleSectionName"),
                        article.optInt("articleAttributeId")));
                // Each row is reported to the adapter as inserted at the current end of the list,
                // one at a time.
                articleAdapter.notifyItemInserted(viewModel.getItems().size() - 1);
            }
        } else if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ListItem currentArticle = items.get(i);
                viewModel.addItem(currentArticle);
                getActivity().runOnUiThread(() -> articleAdapter.notifyItemInserted(viewModel.getItems().size() - 1));
            }
        }
        // The empty view covers both an empty page and an empty bookmark list.
        if (viewModel.getItems().isEmpty())
            progressLayout.showEmpty(null, "Nothing to Show", "We cannot found anything right now");
        else
            getActivity().runOnUiThread(() -> progressLayout.showContent());
    }

    private void loadArticles() {

        new NetworkTask(context, viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Errors are shown only when no rows are loaded yet. A failed later page keeps the
                // current list.
                if (viewModel.getItems().size() <= 0) {
                    VolleyErrorHandler.showVolleyError(progressLayout, error);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray articlesArray = response.optJSONArray("articles");
                // The label is updated before the articles check, so even a response without
                // articles replaces the next-page URL. It becomes null when nextUrl is absent.
                viewModel.setLabel(response.optString("nextUrl", null));
                if (articlesArray != null) {
                    addArticles(articlesArray, null);
                    // One ad request is made per page, and only when articles came back.
                    NativeAdHelper.loadInlineAds(context, new NativeAdHelper.InlineAdListener() {
                        @Override
                        public void onAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                            addAd(unifiedNativeAd);
                        }

                        @Override
                        public void onAdFailed(int adError) {

                        }
                    });
                } else if (viewModel.getItems().size() <= 0) {
                    progressLayout.showEmpty(R.drawable.ic_no_wifi, "No News Found", "We are not able to find any News under ");

                }
            }
        }).execute();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void setGridLayout() {
        // The isTablet resource chooses between 3 columns and 2.
        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet)
            gridLayoutManager.setSpanCount(3);
        else
            gridLayoutManager.setSpanCount(2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 1000 spans the whole row, view type 0 takes a single cell
                switch (articleAdapter.getItemViewType(position)) {
                    case 1000:
                        return isTablet ? 3 : 2;
                    case 0:
                        return 1;
                    // Any other view type takes two cells, which is the whole row on a phone and
                    // two of three cells on a tablet.
                    default:
                        return 2;
                }
            }
        });
        // A new style-3 adapter is built on the same view model list, so no rows are lost in the
        // switch.
        articleAdapter = new NewsAdapter(viewModel.getItems(), context, 3);
        // The first fully visible position is read before the new adapter is attached, so the
        // reader stays near the same row.
        recyclerView.scrollToPosition(gridLayoutManager.findFirstCompletelyVisibleItemPosition());
        recyclerView.setAdapter(articleAdapter);
    }

    private void setListLayout() {
        // One column, and the lookup below gives every row a single cell.
        gridLayoutManager.setSpanCount(1);
        articleAdapter = new NewsAdapter(viewModel.getItems(), context, 5);
        recyclerView.scrollToPosition(gridLayoutManager.findFirstCompletelyVisibleItemPosition());
        recyclerView.setAdapter(articleAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (articleAdapter.getItemViewType(position)) {
                    default:
                        return 1;
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        // The switch menu is inflated only outside bookmark mode, and only after setHasOptionsMenu
        // was called for a List_Activity host.
        if (!(bookmarkMode)) {
            inflater.inflate(R.menu.switch_listview, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        progressLayout = v.findViewById(R.id.progressRelativeLayout);

        progressLayout.showLoading();

        recyclerView = v.findViewById(R.id.recyclerView);

        // Recycler View Adapter
        articleAdapter = new NewsAdapter(viewModel.getItems(), context, layoutStyle);
        recyclerView.setAdapter(articleAdapter);

        gridLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        try {
            // A null arguments bundle throws here, and the catch falls back to normal mode.
            bookmarkMode = getArguments().getBoolean("bookmark", false);
        } catch (Exception e) {
            bookmarkMode = false;
        }

        if (getActivity() instanceof List_Activity)
            setHasOptionsMenu(true);


        // A non-empty list means the view was recreated, so its rows are reused instead of fetched
        // again.
        if (viewModel.getItems().isEmpty()) {
            if (bookmarkMode) {
                // The database read runs off the main thread, and the result is handed back
                // through runOnUiThread because views may only be touched on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppDatabase db = AppDatabase.getInstance(getContext(), new AppExecutors());
                        // Bookmarks are filtered by the signed-in user's id from SessionPrefs.
                        List bookmarkList = db.articleDao().getBookmarks(SessionPrefs.getUserId(getContext()));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!bookmarkList.isEmpty()) {
                                    addArticles(null, bookmarkList);
                                    progressLayout.showContent();
                                } else {
                                    progressLayout.showEmpty(R.drawable.undraw_blank_canvas, "NO BOOKMARKS FOUND", "Explore the articles and save them for reading them later");
                                }

                            }
                        });
                    }
                }).start();
            } else if (viewModel.getLabel() == null) {
                // A Home host forces content type 3. Other activities pass their content extra,
                // which defaults to 0.
                String contentType = String.valueOf(getActivity() instanceof Home ? 3 : getActivity().getIntent().getIntExtra("content", 0));
                String categoryid, sectionid;
                // Both ids stay "0" when there are no arguments.
                categoryid = sectionid = "0";
                if (getArguments() != null) {
                    try {
                        categoryid = getArguments().getString("categoryid");
                        sectionid = getArguments().getString("sectionid");
                    } catch (Exception e) {
                        Log.e("TAG", "onCreateView: ", e);
                    }
                }
                String query = getActivity().getIntent().getStringExtra("query");
                // A query that is missing or is the text "null" is sent as an empty string.
                if (query == null || query.equals("null"))
                    query = "";
                Uri.Builder builder = new Uri.Builder();
                // Example: intent id 42, content 5, sectionid "2", categoryid "7" and no query
                // give path /v1/articles on the ApiHost host, with contenttype=5, contentid=42,
                // sectionid=2, an empty query and categoryid=7.
                builder.scheme("https")
                        .authority(ApiHost.getHost())
                        .path("/v1/articles")
                        .appendQueryParameter("contenttype", contentType)
                        .appendQueryParameter("contentid", String.valueOf(getActivity().getIntent().getIntExtra("id", 0)))
                        .appendQueryParameter("sectionid", sectionid)
                        .appendQueryParameter("query", query)
                        .appendQueryParameter("categoryid", categoryid);

                viewModel.setLabel(builder.build().toString());
                Log.e("NEWS GETTAG", "onCreateView: " + viewModel.getLabel());
                loadArticles();
            }
        } else {
            Toast.makeText(context, "We reused the saved data", Toast.LENGTH_SHORT).show();
            // Only updates the empty or content view for the reused rows.
            addArticles(null, null);
            recyclerView.scrollToPosition(viewModel.getIndex());
        }

        // Bookmark mode never pages.
        if (!bookmarkMode)
            recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Paging stops once a response lacks nextUrl, because that sets the label to
                    // null.
                    if (viewModel.getLabel() != null) {
                        loadArticles();
                    }

                }
            });
        if (viewModel.getIndex() > 0) {
            recyclerView.scrollToPosition(viewModel.getIndex());
        }
        return v;

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The method returns false in every case, so the selection is not reported as consumed.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.switchListView:
                // layoutStyle cycles 2, 3, 4. It starts at 5, so the first tap wraps to 2. Values 2
                // and 4 use the list layout, 3 the grid, and each sets a different icon.
                layoutStyle++;
                if (layoutStyle > 4) {
                    layoutStyle = 2;
                }
                switch (layoutStyle) {
                    case 2:
                        item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_gridview, null));
                        setListLayout();
                        break;
                    case 3:
                        item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_fullview, null));
                        setGridLayout();
                        break;
                    case 4:
                        item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_listview, null));
                        setListLayout();
                        break;
                }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the first fully visible position, which onCreateView scrolls back to when it is
        // greater than 0.
        viewModel.setIndex(gridLayoutManager.findFirstCompletelyVisibleItemPosition());
    }
}
