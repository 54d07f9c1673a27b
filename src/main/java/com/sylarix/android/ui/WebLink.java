/*
 * Activity that opens the "url" intent extra through CustomTabsHelper and finishes at once; before
 * that it starts the EULA screen when the agreement flag is not set.
 */
package com.sylarix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.activity.EULA;
import com.sylarix.android.utils.AppPreferences;
import com.sylarix.android.utils.CustomTabsHelper;

public class WebLink extends BaseActivity {

    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppPreferences.getPreferenceFlag(this, AppPreferences.eulaKey)) {
            startActivity(new Intent(this, EULA.class));
            finish();
        }
        
        String url = getIntent().getStringExtra("url");
        CustomTabsHelper.openUrl(this, url);
        // Finishing right after handing off the URL keeps this activity off the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


}
