/*
 * Full-screen image pager over a list of media items, shown under a screenshot-blocking window
 * flag. The list comes from the intent, or else a single photo is fetched by id. When the user
 * reaches the last page and a next page address is known, more items are fetched and appended, and
 * the pager is rebuilt at the same position. The controls hide by themselves two seconds after
 * start, and toggleControls shows them again for four seconds.
 */
package com.sylarix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import app.model.MediaItem;
import app.network.NetworkTask;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.Home;
import com.sylarix.android.R;
import com.sylarix.android.fragments.ImageViewFragment;
import com.sylarix.android.utils.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallery_View extends BaseActivity {
	
	List<MediaItem> mediaList = new ArrayList<>();
	ViewPager pager;
	LinearLayout controlsLayout;
	/**
	 * Cleared by the first hide, and only the hide branch of toggleControls changes it, so
	 * afterwards each call takes the show branch.
	 */
	Boolean controlsVisible = true;
	/**
	 * Next page address; null or empty stops further loading.
	 */
	String nextUrl = null;
	
	private void setupPager() {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		int pagerCount = adapter.getCount();
		// Fragments are made only for items from the adapter's current count onward. Each gets the
		// item's id, image urls and share url as arguments.
		for (int iCounter = pagerCount; iCounter < mediaList.size(); iCounter++) {
			MediaItem item = mediaList.get(iCounter);
			Fragment fragment = new ImageViewFragment();
			Bundle args = new Bundle();
			args.putString("item", item.toString());
			args.putInt("id", item.getId());
			args.putString("img", item.getImageUrl());
			args.putString("l_img", item.getLargeImageUrl());
			args.putString("shareurl", item.getShareUrl());
			
			fragment.setArguments(args);
			adapter.addFragment(fragment, "Image" + iCounter);
		}
		// Setting a new adapter resets the shown page, which is why the page-load callback
		// restores the position afterwards.
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				MediaItem item = mediaList.get(position);
				showDescription(item.getId(), item.getTitle());
				// True only on the last item: for example, with 10 items, at position 9.
				if (mediaList.size() - 1 <= position) {
					if (nextUrl != null && !nextUrl.equals("")) {
						
						
						NetworkTask task = new NetworkTask(getApplicationContext(), nextUrl, new NetworkTask.ResponseListener() {
							@Override
							public void onError(VolleyError error) {
								//Ignore
								
							}
							
							@Override
							public void onSuccess(JSONObject response) {
								// A missing nextUrl becomes null here, which stops the next load.
								nextUrl = response.optString("nextUrl", null);
								JSONArray medias = response.optJSONArray("medias");
								JSONObject itemObj;
								
								for (int iCounter = 0; iCounter < medias.length(); iCounter++) {
									itemObj = medias.optJSONObject(iCounter);
									try {
										mediaList.add(new MediaItem(itemObj.getInt("mediaId"), itemObj.getString("largeImageUrl"), itemObj.getString("mediaTitle"), itemObj.getString("imageUrl"), itemObj.getString("shareUrl")));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								setupPager();
								// Passing false switches without animation and keeps the user on
								// the page they were viewing.
								pager.setCurrentItem(position, false);
								
							}
						});
						task.execute();
						
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	public void showDescription(int id, String description) {
		// Passes a count of 0, so the count badge is left as it was.
		showDescriptionAndCommentCount(id, description, 0);
	}
	
	public void showDescriptionAndCommentCount(int id, String description, int commentCount) {
		((TextView) findViewById(R.id.desc)).setText(description);
		findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCommentsView(id, 8);
			}
		});
		if (commentCount > 0) {
			TextView view = findViewById(R.id.commentCount);
			view.setText(commentCount + "");
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void toggleControls() {
		if (controlsLayout == null)
			return;
		// Hides only when the toolbar is showing and the flag still says visible; otherwise it
		// shows the controls.
		if (getSupportActionBar() != null && getSupportActionBar().isShowing() && controlsVisible) {
			getSupportActionBar().hide();
			controlsLayout.setVisibility(View.INVISIBLE);
			controlsVisible = false;
		} else {
			if (getSupportActionBar() != null) {
				getSupportActionBar().show();
			}
			controlsLayout.setVisibility(View.VISIBLE);
			// Shown controls hide again after four seconds; the flag is left unchanged.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getSupportActionBar().hide();
					controlsLayout.setVisibility(View.INVISIBLE);
				}
			}, 4000);
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the images out of screenshots and the recent apps preview.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_gallery_view);
		controlsLayout = findViewById(R.id.layout_container);
		setupToolbarTitle(" ");
		nextUrl = getIntent().getStringExtra("url");
		if (getSupportActionBar() != null)
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
		pager = findViewById(R.id.pager);
		// A list passed in the intent skips the network fetch.
		mediaList = (List<MediaItem>) getIntent().getSerializableExtra("list");
		if (mediaList != null) {
			setupPager();
		} else {
			NetworkTask task = new NetworkTask(getApplicationContext(), "photos/" + getIntent().getIntExtra("id", 0), new NetworkTask.ResponseListener() {
				@Override
				public void onError(VolleyError error) {
					Toast.makeText(Gallery_View.this, "Problem Getting Image", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(Gallery_View.this, Home.class);
					startActivity(i);
					finish();
				}
				
				@Override
				public void onSuccess(JSONObject response) {
					try {
						mediaList = new ArrayList<>();
						JSONObject item = response.getJSONObject("media");
						// A fetched single photo uses mediaDesc as its title.
						mediaList.add(new MediaItem(item.getInt("mediaId"), item.getString("largeImageUrl"), item.getString("mediaDesc"), item.getString("imageUrl"), item.getString("shareUrl")));
						setupPager();
						showDescription(item.getInt("mediaId"), item.getString("mediaDesc"));
					} catch (JSONException e) {
						e.printStackTrace();
						// Bad JSON is handled like a failed request: a toast, then back to Home.
						onError(new VolleyError());
					}
				}
			});
			
			
			task.execute();
		}
		
		pager.setCurrentItem(getIntent().getIntExtra("position", 1));
		if (mediaList != null && pager.getCurrentItem() < mediaList.size())
			showDescription(mediaList.get(pager.getCurrentItem()).getId(), mediaList.get(pager.getCurrentItem()).getTitle());
		
		// The first toggle, two seconds after start, hides the toolbar and the controls.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleControls();
			}
		}, 2000);
	}
	
	
}
