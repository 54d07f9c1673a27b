/*
 * Paged list of comments for one content item, with a button to add a comment. nextUrl holds the
 * address of the next page. loadNextPage fetches that page, stores the address of the page after
 * it and appends the results, and scrolling near the end calls it again until nextUrl is empty.
 * When the add comment screen returns OK, reloadComments fetches newer comments and moves them to
 * the top.
 */
package com.sylarix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.network.ApiHost;
import app.network.NetworkTask;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.adapter.CommentsAdapter;
import com.sylarix.android.models.MovieSummary;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.UrlBuilder;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comments_View extends BaseActivity {
	
	/**
	 * Holds every comment loaded so far, in display order.
	 */
	public List<MovieSummary> comments = new ArrayList<>();
	RecyclerView recyclerView;
	CommentsAdapter adapter;
	ProgressRelativeLayout progressLayout;
	int contentType;
	/**
	 * Empty means there is no further page to load; the scroll listener checks this before calling
	 * loadNextPage.
	 */
	String nextUrl = "";
	Boolean hasMoreComments;
	
	
	private void addComments(JSONArray newComments) {
		JSONObject commentObj;
		for (int iCounter = 0; iCounter < newComments.length(); iCounter++) {
			commentObj = newComments.optJSONObject(iCounter);
			MovieSummary summary = new MovieSummary(commentObj.optString("userName"), commentObj.optString("contents"), commentObj.optString("createdWhen"), commentObj.optString("imageUrl"), commentObj.optInt("likeCount", 0), commentObj.optInt("disLikeCount", 0), commentObj.optInt("replyCount", 0), commentObj.optBoolean("isLiked", false), commentObj.optBoolean("isDisLiked", false), commentObj.optInt("userId"), commentObj.optInt("commentId"));
			this.comments.add(summary);
		}
		
		// Runs after every page, so a later empty page still leaves the loaded comments showing.
		// The empty state appears only when nothing has been loaded.
		if (comments.size() > 0) {
			progressLayout.showContent();
			adapter.notifyDataSetChanged();
			findViewById(R.id.fab).setVisibility(View.VISIBLE);
			findViewById(R.id.fab).setOnClickListener(v -> openCommentAdd(getIntent().getIntExtra("id", 45), contentType));
		} else {
			showEmptyState();
		}
	}
	
	private void loadNextPage() {
		
		NetworkTask task = new NetworkTask(getApplicationContext(), nextUrl, new NetworkTask.ResponseListener() {
			@Override
			public void onError(VolleyError error) {
				// Before anything is listed, the error replaces the list area. Once comments show,
				// a toast is used so they stay visible.
				if (comments.size() <= 0)
					VolleyErrorHandler.showVolleyError(progressLayout, error);
				else
					Toast.makeText(Comments_View.this, "Problem Loading Comments", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				if (response.optJSONArray("comments").length() < 10) {
					hasMoreComments = false;
				}
				// A missing nextUrl and the string "null" both become empty, which ends paging.
				nextUrl = !response.optString("nextUrl", "null").equals("null") ? response.optString("nextUrl") : "";
				addComments(response.optJSONArray("comments"));
			}
		});
		task.execute();
	}
	
	
	/**
	 * With no comments yet, this restarts from the first page. Otherwise the comments newer than
	 * the first listed one are put at the top.
	 */
	private void reloadComments() {
		// The first-page address is rebuilt here because nextUrl may be empty after the last page.
		if (comments.size() == 0) {
			nextUrl = new Uri.Builder().scheme("https")
					.authority(ApiHost.getHost())
					.path("/v1/comments/" + getIntent().getIntExtra("id", 45))
					.appendQueryParameter("contenttype", contentType + "")
					.build().toString();
			loadNextPage();
		} else {
			UrlBuilder builder = new UrlBuilder();
			builder.setPath("comments/" + getIntent().getIntExtra("id", 0));
			builder.addParam("contenttype", contentType);
			builder.addParam("pc", comments.get(0).getRuntime());
			
			String url = builder.build();
			NetworkTask task = new NetworkTask(Comments_View.this, url, new NetworkTask.ResponseListener() {
				@Override
				public void onError(VolleyError error) {
					//ignore error
					
				}
				
				@Override
				public void onSuccess(JSONObject response) {
					// Size before adding, used to count how many comments the response appended.
					int listed = comments.size();
					addComments(response.optJSONArray("comments"));
					// Rotating right by the number added moves the new comments from the end to
					// the front in their order. For example, 5 listed plus 2 new gives size 7;
					// rotating by 2 puts the new ones at 0 and 1.
					Collections.rotate(comments, comments.size() - listed);
					if (!progressLayout.isContent())
						progressLayout.showContent();
				}
			});
			task.execute();
		}
		
	}
	
	private void showEmptyState() {
		progressLayout.showError(null, "No Comments", "Be first one to add comment",
				"Add Comment", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCommentAdd(getIntent().getIntExtra("id", 45), contentType);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload; other results leave the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			reloadComments();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recyclerview_list);
		// Content type defaults to 9 and is sent as contenttype when the first-page and reload
		// addresses are built.
		contentType = getIntent().getIntExtra("content", 9);
		setupToolbarTitle(getResources().getString(R.string.comment));
		if (getSupportActionBar() != null && contentType == 4)
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
		recyclerView = findViewById(R.id.recyclerView);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		adapter = new CommentsAdapter(this, contentType);
		recyclerView.setAdapter(adapter);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// Paging stops once nextUrl is empty, so scrolling past the last page makes no
				// requests.
				if (!nextUrl.isEmpty()) {
					loadNextPage();
				}
			}
		});
		progressLayout =  findViewById(R.id.progressRelativeLayout);
		progressLayout.showLoading();
		// First page address: https, the API host, /v1/comments/ plus the item id, and the content
		// type as a query value.
		nextUrl = new Uri.Builder().scheme("https")
				.authority(ApiHost.getHost())
				.path("/v1/comments/" + getIntent().getIntExtra("id", 45))
				.appendQueryParameter("contenttype", contentType + "")
				.build().toString();
		loadNextPage();
	}
}
