package com.sylarix.android.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.adapter.SearchSectionAdapter;
import com.sylarix.android.models.Group;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches everything for a query (GET search/{query}) and shows one section per result group.
 * Each query is saved as a recent suggestion through RecentSearchSuggestionsProvider, and a
 * picked suggestion comes back here as an ACTION_SEARCH intent.
 */
public class Search_View extends BaseActivity implements SearchView.OnQueryTextListener {

    ProgressRelativeLayout progressLayout;
    RecyclerView recyclerView;
    SearchView searchView;
    List<Group> groups = new ArrayList<>();

    private void search(String query) {
        new SearchRecentSuggestions(this, "com.sylarix.android", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES)
                .saveRecentQuery(query, null);
        setupToolbarTitle(query);
        progressLayout.showLoading();
        groups.clear();
        new NetworkTask(getApplicationContext(), "search/" + query, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Each result group: {title, infoUrl, type (section code), jsonData: [items]}
                JSONArray results = response.optJSONArray("searchResults");
                for (int i = 0; results != null && i < results.length(); i++) {
                    JSONObject section = results.optJSONObject(i);
                    if (section.optJSONArray("jsonData") != null && section.optJSONArray("jsonData").length() > 0)
                        groups.add(new Group(section.optString("title"), section.optString("infoUrl"),
                                section.optInt("type"), section.optJSONArray("jsonData")));
                }
                if (groups.isEmpty()) {
                    progressLayout.showEmpty(null, "Nothing Found", "We could not find anything related to " + query);
                } else {
                    recyclerView.setAdapter(new SearchSectionAdapter(groups, query, Search_View.this));
                    progressLayout.showContent();
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        }).execute();
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) && intent.getStringExtra(SearchManager.QUERY) != null)
            search(intent.getStringExtra(SearchManager.QUERY).trim());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_list);
        setupToolbarTitle(getString(R.string.search));
        progressLayout = findViewById(R.id.progressRelativeLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressLayout.showEmpty(null, "Search", "Find news, videos, people, movies, shows and photos");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        item.expandActionView();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        search(query.trim());
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
