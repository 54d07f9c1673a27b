/*
 * Shows a two-column grid of placeholder stories. onCreate shows the loading state and sets the
 * title from the "title" extra. loadStories then fills the list, attaches a new adapter over it,
 * and switches the layout to its content view.
 */
package com.sylarix.brirevo.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import app.brirevo.adapter.BrireVoAdapter;
import app.brirevo.model.BrireVoModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;

public class BrireVoList extends BaseActivity {
    /**
     * Kept across calls, and loadStories appends ten more entries each time, so a second call shows
     * twenty.
     */
    private ArrayList stories = new ArrayList();
    ProgressRelativeLayout progressLayout;

    public void loadStories() {
        // The RecyclerView is looked up on every call, so setContentView must already have run.
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        for(int i = 0; i < 10; i++) {
            // Each placeholder has id 0 and a title from "Title 0" to "Title 9", so these titles
            // repeat on every later call.
            stories.add(new BrireVoModel(0, "Title "+i, "","dummy","","", "scheduled"));
        }

        // A new adapter is built over the same growing list each time and replaces any earlier one
        // on the RecyclerView.
        BrireVoAdapter brireVoAdapter = new BrireVoAdapter(stories, 1);
        recyclerView.setAdapter(brireVoAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        progressLayout.showContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recyclerview_list);

        // Must be assigned before loadStories runs, because loadStories uses progressLayout.
        progressLayout = findViewById(R.id.progressRelativeLayout);

        // The spinner stays up only until loadStories calls showContent at the end of onCreate.
        progressLayout.showLoading();

        setupToolbarTitle(getIntent().getStringExtra("title"));

        loadStories();
    }
}
