package com.sylarix.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.admin.activity.NewContent;
import com.sylarix.admin.activity.NewEvent;
import com.sylarix.admin.activity.NewTagableContent;
import com.sylarix.admin.adapters.AnalyticsAdapter;
import com.sylarix.admin.adapters.ContentListAdapter;
import com.sylarix.admin.fragments.ArticleListFragment;
import com.sylarix.admin.model.LinkItem;
import com.sylarix.admin.models.ContentItem;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.admin.R;
import com.sylarix.android.utils.RecyclerTouchListener;

import java.util.ArrayList;

/**
 * The editors' home: analytics charts, the list of things to create (article, event, person) and
 * the articles with their edit buttons.
 */
public class Dashboard extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        setupToolbarTitle("Dashboard");

        // LinkItem id 1 gets the line chart, 2 the bar chart, 3 the donut.
        ArrayList<LinkItem> charts = new ArrayList<>();
        charts.add(new LinkItem("Views", "Last 10 days", 1, null));
        charts.add(new LinkItem("Comments", "Last 10 days", 2, null));
        charts.add(new LinkItem("Users", "Last 10 days", 3, null));
        RecyclerView chartList = findViewById(R.id.charts);
        chartList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        chartList.setAdapter(new AnalyticsAdapter(charts));

        // Row i opens screens[i].
        ArrayList<ContentItem> contents = new ArrayList<>();
        contents.add(new ContentItem("Article", "Write a new article", ""));
        contents.add(new ContentItem("Event", "Create an event with photos", ""));
        contents.add(new ContentItem("Person", "Add a person", ""));
        final Class[] screens = {NewContent.class, NewEvent.class, NewTagableContent.class};
        RecyclerView contentList = findViewById(R.id.contents);
        contentList.setLayoutManager(new LinearLayoutManager(this));
        contentList.setAdapter(new ContentListAdapter(contents, this));
        contentList.addOnItemTouchListener(new RecyclerTouchListener(this, contentList, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(Dashboard.this, screens[position]));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ArticleListFragment()).commit();
        }
    }
}
