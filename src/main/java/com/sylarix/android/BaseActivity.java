/*
 * Base activity for the app's screens: it applies the locale and night mode before creation, sends
 * the user to the EULA while it is unaccepted, and loads a banner ad each time the screen starts.
 * Subclasses call setupToolbar to set up either a collapsing or a plain toolbar, and
 * bindCommentButtons to wire buttons that open the comment screens with a content id and type. Up
 * navigation finishes the screen through handleBackNavigation, which opens Home when the screen
 * was the last one in its task.
 */
package com.sylarix.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Comments_View;
import com.sylarix.android.activity.EULA;
import com.sylarix.android.utils.AppPreferences;
import com.sylarix.android.utils.LocaleHelper;
import com.sylarix.android.utils.NetworkChangeReceiver;
import com.sylarix.android.utils.ThemeHelper;

public class BaseActivity extends AppCompatActivity {
    public AdView adView;
    public TextView viewCommentsButton;


    /**
     * Returns the AppBarLayout only when the layout has both a collapsing toolbar and an app bar,
     * in which case the title goes on the collapsing toolbar; otherwise the title is set on the
     * action bar and null is returned. A null subtitle leaves the subtitle untouched.
     */
    public AppBarLayout setupToolbar(String title, String subtitle) {
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar must be installed as the action bar first, because every later
        // getSupportActionBar call depends on it.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        if (collapsingToolbarLayout != null && appBarLayout != null) {
            collapsingToolbarLayout.setTitle(title);
            if (subtitle != null && toolbar != null) {
                getSupportActionBar().setSubtitle(subtitle);
            }
            return appBarLayout;
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }

            if (subtitle != null) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setSubtitle(subtitle);
                }
            }
            return null;
        }
    }

    /**
     * If the finishing screen is the only activity in its task, Home is started so the user lands
     * back inside the app; otherwise the normal back handling runs.
     */
    public void handleBackNavigation() {
        supportFinishAfterTransition();

        boolean canShowHome;
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Android 10 and later read the activity count from the app's own task; older versions
        // read the top running task through getRunningTasks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Expects at least one app task; get(0) throws on an empty list. One activity in the
            // task means this is the only one.
            canShowHome = am.getAppTasks().get(0).getTaskInfo().numActivities == 1;
        } else {
            canShowHome = am.getRunningTasks(1).get(0).numRunning == 1;
        }

        if (canShowHome) {
            openHome();
        } else {
            // Calls AppCompatActivity's back handling directly, not this class's onBackPressed
            // override further down.
            super.onBackPressed();
        }
    }

    private void openHome() {
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled here; every other item returns false, which leaves the
        // selection unconsumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBackNavigation();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // super must receive the locale-wrapped context so resources resolve in the chosen
        // language; SplitCompat is installed afterwards so this activity can use resources from
        // installed feature splits.
        Context context = LocaleHelper.wrapContext(newBase);
        super.attachBaseContext(context);
        com.google.android.play.core.splitcompat.SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night mode is set before super.onCreate so the matching theme is in place when the
        // activity is created.
        AppCompatDelegate.setDefaultNightMode(ThemeHelper.getThemeId(this));
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Show the first run UI
        if (!AppPreferences.getPreferenceFlag(this, AppPreferences.eulaKey)) {
            // Runs on every start while the EULA is unaccepted, so any screen opened without
            // acceptance redirects to the EULA and finishes.
            Intent intent = new Intent(this, EULA.class);
            startActivity(intent);
            finish();
        }

        loadBannerAd();
    }

    public void loadBannerAd() {
        // Ads show only while the remote config flag is true; otherwise the holder view, if the
        // layout has one, is hidden.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_ads")) {
            RelativeLayout adViewLayout = findViewById(R.id.adView);
            if (adViewLayout != null && NetworkChangeReceiver.isOnline()) {
                // Clearing old children keeps repeated starts from stacking a second banner in the
                // same container.
                adViewLayout.removeAllViews();
                // Instantiate the AdView.
                adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner));

                // Add your adView to your view hierarchy.
                adViewLayout.addView(adView);

                // Request an ad
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.addTestDevice("F177E78A51DA5E0EEECBFEFEBCCD073C");
                adRequestBuilder.addTestDevice("7BB19790317B215D2FFC14F848785C3C");
                AdRequest adRequest = adRequestBuilder.build();

                // Compute adaptive banner ad size.
                // Determine the screen width (less decorations) to use for the ad width.
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;

                // The adaptive banner size takes a width in dp, so pixels are divided by density:
                // 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
                float adWidthPixels = outMetrics.widthPixels;
                int adWidth = (int) (adWidthPixels / density);


                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
                adView.setAdSize(adSize);
                runOnUiThread(() -> adView.loadAd(adRequest));
            }
        } else {
            if (findViewById(R.id.adViewHolder) != null) {
                findViewById(R.id.adViewHolder).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the ad view before the screen goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onBackPressed();
    }

    /**
     * Both the add and view buttons must exist in the layout; if either is missing,
     * setOnClickListener throws NullPointerException.
     */
    public void bindCommentButtons(int id, int contentType) {
        TextView addCommentButton = findViewById(R.id.add);
        viewCommentsButton = findViewById(R.id.view);

        addCommentButton.setOnClickListener(view -> openCommentAdd(id, contentType));
        viewCommentsButton.setOnClickListener(view -> openCommentsView(id, contentType));
    }

    public void openCommentsView(int id, int contentType) {
        Intent intent = new Intent(this, Comments_View.class);
        intent.putExtra("id", id);
        intent.putExtra("content", contentType);
        startActivity(intent);
    }

    /**
     * The content type doubles as the request code, and the extra key here is "contenttype", while
     * openCommentsView uses "content".
     */
    public void openCommentAdd(int id, int contentType) {
        Intent intent = new Intent(this, Comment_Add.class);
        intent.putExtra("id", id);
        intent.putExtra("action", 4);
        intent.putExtra("contenttype", contentType);
        startActivityForResult(intent, contentType);
    }

    /**
     * Passes a null subtitle, so only the title is set.
     */
    public AppBarLayout setupToolbarTitle(String title) {
        return setupToolbar(title, null);
    }
}
