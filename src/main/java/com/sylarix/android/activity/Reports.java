package com.sylarix.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.adapter.ProfileReportAdapter;
import com.sylarix.android.models.ProfileItem;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.TimeUtils;
import com.sylarix.android.utils.UrlBuilder;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the members who reported one content item ("id" and "contenttype"), with the time and the
 * details of each report. Items live in the ItemViewModel, as in Likes.
 */
public class Reports extends BaseActivity
{
    ItemViewModel viewModel;
    ProgressRelativeLayout progressLayout;
    ProfileReportAdapter reportAdapter;

    private void loadReports()
    {
        new NetworkTask(this, viewModel.getLabel(), new NetworkTask.ResponseListener(){
            @Override
            public void onError(VolleyError error)
            {

            }

            @Override
            public void onSuccess(JSONObject response)
            {
                JSONArray reports = response.optJSONArray("reports");
                if (reports == null || reports.length() == 0)
                {
                    progressLayout.showEmpty(null, "No Reports", "No Reports Found");
                    return;
                }
                for (int i = 0; i < reports.length(); i++)
                {
                    JSONObject report = reports.optJSONObject(i);
                    viewModel.addItem(new ProfileItem(report.optInt("userId"), report.optString("userName"), report.optString("imageUrl"),
                            TimeUtils.getTimeAgo(Reports.this, report.optString("createdWhen")), report.optString("details")));
                }
                reportAdapter.notifyDataSetChanged();
                progressLayout.showContent();
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (!SessionPrefs.hasAccessToken(this))
        {
            startActivity(new Intent(this, Login.class));
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_list);
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
        setupToolbarTitle("Reports");
        progressLayout = findViewById(R.id.progressRelativeLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        reportAdapter = new ProfileReportAdapter(viewModel.getItems(), this);
        recyclerView.setAdapter(reportAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        progressLayout.showLoading();
        if (viewModel.getLabel() == null)
        {
            UrlBuilder urlBuilder = new UrlBuilder();
            urlBuilder.setPath("reports/" + getIntent().getIntExtra("id", 0));
            urlBuilder.addParam("contenttype", getIntent().getIntExtra("contenttype", 0));
            viewModel.setLabel(urlBuilder.build());
        }
        if (viewModel.getItems().isEmpty())
            loadReports();
    }
}
