/*
 * Searches tags by text and shows the matches in a three-column grid. A query arrives from a
 * submitted search view or from an ACTION_SEARCH launch. onQueryTextSubmit trims it, shows loading
 * and calls searchTags, which refills results from "tags/" plus the query and switches to the
 * grid, an empty state or a retryable error. The list received in the "list" extra is returned
 * under "tags" with RESULT_OK whenever the screen stops, and that includes collapsing the search
 * view.
 */
package com.sylarix.android.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkTask;

import com.android.volley.VolleyError;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.adapter.RelatedTagsAdapter;
import com.sylarix.android.models.Person;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsSearch extends BaseActivity implements SearchView.OnQueryTextListener
{
    RelatedTagsAdapter adapter;
    RecyclerView recyclerView;
    ProgressLinearLayout progressLayout;
    SearchView searchView;
    String query;
    /**
     * Taken from the "list" extra and returned under the "tags" extra in onStop.
     */
    public ArrayList<Person> tags = new ArrayList<Person>();
    /**
     * The same list instance is given to the adapter, so refilling it and calling
     * notifyDataSetChanged updates the grid. Reassigning the list would detach it from the
     * adapter.
     */
    ArrayList<Person> results = new ArrayList<Person>();

    private void searchTags()
    {
        // Cleared first so repeated searches do not pile up. Retry calls this again with the same
        // query.
        results.clear();


        new NetworkTask(getApplicationContext(),"tags/"+query, new NetworkTask.ResponseListener()
        {
            @Override
            public void onError(VolleyError error)
            {
                progressLayout.showError(null, "OPPSSS....", "We are facing problem", "Try Again", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        progressLayout.showLoading();
                        searchTags();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                JSONArray data = response.optJSONArray("tags");
                for (int i = 0; i < data.length(); i++)
                {
                    JSONObject obj = data.optJSONObject(i);
                    try
                    {
                        // An entry missing any of id, title, displayUrl or category is logged and
                        // skipped. For example, three results with one lacking category show two
                        // cards.
                        results.add(new Person(obj.getString("id"), obj.getString("title"), obj.getString("displayUrl"), obj.getString("category")));
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        Log.e("TAG", "onFinished: ", e);
                    }
                }
                if (results.size() > 0)
                {
                    adapter.notifyDataSetChanged();
                    // The adapter and the three-column grid are set again on every non-empty
                    // result.
                    recyclerView.setAdapter(adapter);
                    GridLayoutManager manager = new GridLayoutManager(TagsSearch.this, 3);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setNestedScrollingEnabled(false);
                    progressLayout.showContent();
                }
                else
                {
                    progressLayout.showEmpty(null, "OPPSSS.... Noting to Show", "We are not able to find anything related to " + query + ".\nTry searching again");
                }
            }
        }).execute();
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Returning false keeps the default behaviour, so no search runs while typing.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_search);
        setupToolbarTitle("");

        progressLayout = findViewById(R.id.progressLinearLayout);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new RelatedTagsAdapter(this, results);

        try
        {
            // The extra is cast without a check, and any exception leaves an empty list.
            tags = (ArrayList<Person>) getIntent().getSerializableExtra("list");
        } catch (Exception e)
        {
            tags = new ArrayList<Person>();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // The trimmed text is used as-is in the request path.
        this.query = query.trim();
        searchView.clearFocus();
        progressLayout.showLoading();

       searchTags();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.search, menu);


        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();

        if (searchView != null)
        {

            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(this);
        }



        // Expanded at once so the search field opens with the screen.
        item.expandActionView();


        Intent intent = getIntent();
        // A launch with ACTION_SEARCH runs the query at once. This must stay after searchView is
        // assigned, because onQueryTextSubmit() calls clearFocus on it.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            String query = intent.getStringExtra(SearchManager.QUERY);
            item.setTitle(query);
            onQueryTextSubmit(query);
        }


        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                // Collapsing the search field runs onStop, which returns the result and finishes
                // the screen.
                onStop();
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onStop()
    {
        // Every stop sets RESULT_OK on the launch intent with "tags" added, then finishes, so
        // leaving the screen by any route ends it.
        super.onStop();
        Intent data = getIntent();
        data.putExtra("tags", tags);
        setResult(RESULT_OK, data);
        finish();

    }
}
