/*
 * Shows a paged list of people as a grid or a single column, with an optional alphabetical sort.
 * onCreateView picks the first request from the arguments and the host activity's intent, keeps it
 * as firstUrl, and starts loading. Each response appends to celebs and replaces nextUrl, which the
 * endless scroll listener follows. The menu swaps the layout manager and adapter over the same
 * list, and a sort change clears the list and reloads from firstUrl with its sort parameter
 * rewritten.
 */
package com.sylarix.android.fragments;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.model.CelebItem;

import app.network.ApiHost;
import app.network.NetworkTask;

import com.sylarix.android.R;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.adapter.CelebrityAdapter;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CelebListFragment extends Fragment {

    private RecyclerView recyclerView;
    private CelebrityAdapter adapter;
    /**
     * Backing list for every adapter this fragment creates; pages are appended to it, and only a
     * sort change or a restored state clears it.
     */
    List<CelebItem> celebs = new ArrayList<>();
    /**
     * Value of the sort query parameter: empty for the default order, alpha after the first sort
     * toggle.
     */
    private String sortOrder = "";

    /**
     * Path or URL of the next page, replaced by each response's nextUrl.
     */
    private String nextUrl = null;
    /** The first page's URL, which a new sort order starts from again. */
    private String firstUrl;

    private Boolean isSortAlphabetical = true;
    /**
     * Starts true because onCreateView installs a grid; the layout menu item flips it.
     */
    private Boolean isGridView = true;
    ProgressRelativeLayout progressLayout;

    private void loadCelebs() {
        new NetworkTask(getContext(), nextUrl,
                new NetworkTask.ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // Every failure, on the first page or a later one, replaces the list with
                        // the error view.
                        progressLayout.showEmpty(null, "Problem Connecting Server",
                                "We are facing some problem getting to the server.\nPlease try after some time.");

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONArray jsonArray = response.optJSONArray("persons");
                        parseCelebs(jsonArray);
                        // Set after parsing; a response without nextUrl stores null.
                        nextUrl = response.optString("nextUrl", null);
                    }
                }).execute();
    }

    private void parseCelebs(JSONArray jsonArray) {
        JSONObject jsonObject;
        for (int index = 0; index < jsonArray.length(); index++) {
            jsonObject = (JSONObject) jsonArray.opt(index);
            String role;
            try {
                // Acting credits show the person's role name and other credits show the credit
                // name itself, so titleRoleName Actor with personRoleName Narrator gives Narrator,
                // while Director is used as is. A missing field makes getString throw and leaves
                // the role empty.
                if (jsonObject.getString("titleRoleName").contains("Act")) {
                    role = jsonObject.getString("personRoleName");
                } else {
                    role = jsonObject.getString("titleRoleName");
                }
            } catch (Exception e) {
                role = "";
            }
            celebs.add(new CelebItem(jsonObject.optInt("personId", 0),
                    jsonObject.optString("displayName", ""),
                    jsonObject.optString("imageUrl", ""),
                    role));

        }

        // The size counts items from earlier pages too; the empty view is built only while the
        // fragment has a context, because the drawable is read through it.
        if (celebs.size() > 0) {
            adapter.notifyDataSetChanged();
       progressLayout.showContent();
        } else if (getContext() != null) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_req);
            progressLayout.showEmpty(drawable, "No Cast Found", "We are not able to find any cast information");
        }
    }

    /**
     * Builds a new adapter over the same celebs list, so switching layouts keeps the loaded items
     * without a refetch; tablets get five columns, other devices three.
     */
    private void showGridLayout() {
        adapter = new CelebrityAdapter(celebs, false);
        GridLayoutManager layoutManager;
        if (getResources().getBoolean(R.bool.isTablet)) {
            layoutManager = new GridLayoutManager(getContext(), 5);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);


    }

    private void showListLayout() {
        // Same list and adapter setup as the grid, with one item per row.
        adapter = new CelebrityAdapter(celebs, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.switch_listview, menu);
        // The sort item is made visible only under List_Activity; elsewhere it keeps the
        // visibility given by the menu resource.
        if (getActivity() instanceof List_Activity)
            menu.findItem(R.id.sort).setVisible(true);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_celeb_list, parent, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // On restore, items this instance already holds are cleared so the page fetched below is
        // not appended after them.
        if (savedInstance != null) celebs.clear();
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();

        // The endless scroll listener below is built with this three-column manager (and then reads
        // whichever manager the list has).
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        adapter = new CelebrityAdapter(celebs, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);


        int contentType = 3;
        try {
            // Defaults to 3 when the intent has no content extra; if reading the intent throws, 0
            // is used instead.
            contentType = getActivity().getIntent().getIntExtra("content", 3);

        } catch (Exception e) {
            Log.e("TAG", "celebList: ", e);
            contentType = 0;
        }

      String filter="";
        try {
            // The filter stays empty when reading the arguments throws.
            filter=getArguments().getString("filter");

        } catch (Exception e) {
        }
        int categoryId;
        try {
            categoryId = getArguments().getInt("categoryid", 0);

        } catch (Exception e) {
            // Falls back to the intent's categoryid when the arguments cannot be read.
            categoryId = getActivity().getIntent().getIntExtra("categoryid", 0);
        }

        // No arguments give the user's own list, a non-zero id argument gives that user's list,
        // and anything else builds a full persons query from the intent and arguments.
        if (getArguments().isEmpty()) {
            nextUrl = "users/my/celebs";
        } else if (getArguments().containsKey("id") && getArguments().getInt("id") != 0) {
            nextUrl = "users/" + getArguments().getInt("id") + "/celebs";
        } else {
            String query = "";
            if (getActivity().getIntent().getStringExtra("query") != null)
                query = getActivity().getIntent().getStringExtra("query");
             // Example: content 4 and intent id 12, with everything else empty or 0, give the
             // query contenttype=4&contentid=12&categoryid=0&sort=&query=&filter=. Sort is left
             // empty here so a later sort change can rewrite it.
             nextUrl=new Uri.Builder().scheme("https")
                    .authority(ApiHost.getHost())
                    .path("/v1/persons")
                     .appendQueryParameter("contenttype", String.valueOf(contentType))
                     .appendQueryParameter("contentid", String.valueOf(getActivity().getIntent().getIntExtra("id", 0)))
                     .appendQueryParameter("categoryid", String.valueOf(categoryId))
                     .appendQueryParameter("sort", sortOrder)
                     .appendQueryParameter("query", query)
                     .appendQueryParameter("filter", filter)
                    .build().toString();
        }

        // Saved before any response changes nextUrl, so a sort change can start over from the
        // first page.
        firstUrl = nextUrl;
        setHasOptionsMenu(true);
        loadCelebs();
        EndlessRecyclerScrollListener endlessScroll = new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalnumbers) {
                // Paging continues until nextUrl holds the text null, which optString returns for
                // a JSON null value.
                if (!nextUrl.equals("null"))
                    loadCelebs();
            }
        };

        recyclerView.addOnScrollListener(endlessScroll);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.switchListView: {
                // Each tap flips between the two layouts and sets the icon resource that goes with
                // the new state.
                if (isGridView) {
                    isGridView = false;
                    item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_listview, null));
                    showListLayout();
                } else {
                    isGridView = true;
                    item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_gridview, null));
                    showGridLayout();
                }

            }
            break;
            case R.id.sort: {
                // The first tap sets sort to alpha and the next tap restores the empty default.
                if (isSortAlphabetical) {
                    isSortAlphabetical = false;
                    item.setIcon(R.drawable.ic_sort_numeric);
                    sortOrder = "alpha";
                } else {
                    isSortAlphabetical = true;
                    item.setIcon(R.drawable.ic_sort_alphabetical);
                    sortOrder = "";
                }

                celebs.clear();
                // Rewrites the empty sort parameter of the first URL, so sort= becomes sort=alpha
                // or stays sort= for the default order. Paths without a sort parameter come back
                // unchanged, and the same list is fetched again.
                nextUrl = firstUrl.replace("sort=", "sort=" + sortOrder);
                loadCelebs();
                // The request is asynchronous, so the loading view shown here stays until the
                // response switches it to content or to the empty view.
                progressLayout.showLoading();
            }
            break;
        }
        // Returning false lets the selection go on to other handlers as well.
        return false;
    }
}
