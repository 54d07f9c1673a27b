/*
 * Author profile screen: shows the name passed in, then fetches the author's details and fills in
 * the photo, bio, team members, social buttons and email button. If the fetch fails, it opens the
 * author's story list instead and closes itself. The social and email buttons stay hidden unless
 * the response holds a usable value for them.
 */
package com.sylarix.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.adapter.AuthorAdapter;
import com.sylarix.android.models.AuthorItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Author_Details extends BaseActivity {
	
	/**
	 * Shows the loading state until the author request answers.
	 */
	ProgressRelativeLayout progressLayout;
	
	/**
	 * Codes 1 to 4 each pick one social button and that site's base address.
	 */
	private void loadSocialLink(int account, String link) {
		
		// Skips empty values, the literal string "null" and anything containing a space, so the
		// button stays hidden for them.
		if (link != null && !link.isEmpty() && !link.equals("null") && !link.contains(" ")) {
			ImageView imageView;
			switch (account) {
				case 2:
					imageView = findViewById(R.id.instagram);
					// A bare handle without the site's name gets the site's base address put in
					// front.
					if (!link.contains("instagram")) {
						link = "https://instagram.com/" + link;
					}
					break;
				case 3:
					imageView = findViewById(R.id.twitter);
					if (!link.contains("twitter")) {
						link = "https://twitter.com/" + link;
					}
					break;
				// Sits before case 4 and falls through into it, so any unknown code uses the case
				// 4 button and base address.
				default:
				case 4:
					imageView = findViewById(R.id.youtube);
					if (!link.contains("youtube")) {
						link = "https://youtube.com/" + link;
					}
					break;
				// Last case, so reaching the end of the switch needs no break.
				case 1:
					imageView = findViewById(R.id.facebook);
					if (!link.contains("facebook")) {
						link = "https://facebook.com/" + link;
					}
					
			}
			
			if (!link.contains("https://") && !link.contains("http://")) {
				link = "https://" + link;
			}
			
			imageView.setVisibility(View.VISIBLE);
			final String finalLink = link;
			imageView.setOnClickListener(v -> {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(finalLink));
				// Starting the view intent can fail, for instance when no app handles it. That
				// failure is reported with a toast instead of crashing.
				try {
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(Author_Details.this, "Problem loading profile...", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	private void setupEmailLink(final String email) {
		if (email != null && !email.isEmpty() && !email.equals("null")) {
			ImageView imageView = findViewById(R.id.mail);
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(
					view -> {
						Intent i = new Intent(Intent.ACTION_SEND);
						// This mail type together with the chooser lets the user pick among apps
						// that accept email.
						i.setType("message/rfc822");
						i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
						i.putExtra(Intent.EXTRA_SUBJECT, "Hello, " + getIntent().getStringExtra("name"));
						i.putExtra(Intent.EXTRA_TEXT, "\n\n\n--------\nI Found your email id from SampleApp Android App. ");
						startActivity(Intent.createChooser(i, "Choose an Email Client"));
					}
			
			);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_news_author);
		
		TextView nameView = findViewById(R.id.auther_name);
		nameView.setText(getIntent().getStringExtra("name"));
		setupToolbarTitle("");
		progressLayout =  findViewById(R.id.progressRelativeLayout);
		progressLayout.showLoading();
		
		// The author id comes from the intent and defaults to 0.
		NetworkTask task = new NetworkTask(Author_Details.this, "articles/author/" + getIntent().getIntExtra("id", 0), new NetworkTask.ResponseListener() {
			@Override
			public void onError(VolleyError error) {
				// On a failed fetch, falls back to this author's story list (content type 20) and
				// finishes this screen, so back does not return here.
				Intent i = new Intent(Author_Details.this, List_Activity.class);
				i.putExtra("id", getIntent().getIntExtra("id", 0));
				i.putExtra("content", 20);
				i.putExtra("title", getIntent().getStringExtra("name"));
				Author_Details.this.startActivity(i);
				Author_Details.this.finish();
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				progressLayout.showContent();
				JSONObject data;
				JSONArray teamMembers = response.optJSONArray("teamMembers");
				// Team members are optional; the grid appears only when the array is present.
				if (teamMembers != null) {
					findViewById(R.id.members_layout).setVisibility(View.VISIBLE);
					RecyclerView members = findViewById(R.id.members);
					
					ArrayList<AuthorItem> list = new ArrayList<>();
					for (int iCounter = 0; iCounter < teamMembers.length(); iCounter++) {
						data = teamMembers.optJSONObject(iCounter);
						AuthorItem authorItem = new AuthorItem(data.optInt("userId", 0), data.optString("userName"), data.optString("userName"), data.optString("imageUrl"), data.optString(""));
						list.add(authorItem);
					}
					
					members.setLayoutManager(new GridLayoutManager(Author_Details.this, 3));
					members.setAdapter(new AuthorAdapter(list, Author_Details.this));
				}
				data = response.optJSONObject("authorDetail");
				RequestCreator requestCreator = Picasso.get().load(data.optString("imageUrl"));
				// Uses the current drawable as the placeholder so the image does not go blank
				// while loading.
				requestCreator.placeholder(((ImageView) findViewById(R.id.imageView)).getDrawable());
				requestCreator.into(((ImageView) findViewById(R.id.imageView)));
				((TextView) findViewById(R.id.author_bio)).setText(data.optString("bio"));
				Button button = findViewById(R.id.action);
				button.setText(String.format(getResources().getString(R.string.stories_by), getIntent().getStringExtra("name")));
				button.setOnClickListener(v -> {
					Intent i = new Intent(Author_Details.this, List_Activity.class);
					i.putExtra("id", getIntent().getIntExtra("id", 0));
					i.putExtra("content", 20);
					i.putExtra("title", getIntent().getStringExtra("name"));
					Author_Details.this.startActivity(i);
				});
				
				loadSocialLink(1, data.optString("facebook"));
				loadSocialLink(3, data.optString("twitter"));
				loadSocialLink(2, data.optString("instagram"));
				loadSocialLink(4, data.optString("youtube"));
				setupEmailLink(data.optString("userEmail"));
			}
		});
		task.execute();
	}
}
