/*
 * Shows the about screen with a rights notice for the current year, and opens the legal pages in a
 * browser tab.
 */
package com.sylarix.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;

import java.util.Calendar;

public class About_Us extends BaseActivity {
	
	
	public void handleLinks(View view) {
		// Stays empty when the view is neither legal link, and the empty check below then opens
		// nothing.
		String link = "";
		if (view.getId() == R.id.terms_of_use) {
			link = "https://www.site.example/pages/terms-of-use";
		}
		if (view.getId() == R.id.privacy_policy) {
			link = "https://www.site.example/pages/privacy-policy";
		}
		
		if (!link.isEmpty()) {
			// Pages open in a Custom Tab rather than inside this app's own views.
			CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
			builder.setShowTitle(true);
			CustomTabsIntent customTabsIntent = builder.build();
			customTabsIntent.launchUrl(this, Uri.parse(link));
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Puts the current year into the format argument of the rights string.
		String aggrement = getString(R.string.all_rights_reserved, year);
		TextView year_txt = findViewById(R.id.aggrement_year);
		year_txt.setText(aggrement);
		setupToolbarTitle("About Us");
	}
}
