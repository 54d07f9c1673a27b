package com.sylarix.android.adapter;

import android.content.Intent;
import android.view.View;

import androidx.browser.customtabs.CustomTabsClient;

import com.sylarix.android.activity.Review;
import com.sylarix.android.models.MovieInfo;

/**
 * Listener for Review clicks.
 */
class ReviewClickListener implements View.OnClickListener {

    /**
     * These fields are package-visible because ReviewChromeConnection reads adapter and info
     * through this listener.
     */
    final ReviewAdapter adapter;
    final Boolean hasImage;
    final MovieInfo info;

    /**
     * Creates a new click listener instance with the given parameters.
     *
     * @param adapter   Reference to the ViewAdapter.
     * @param hasImage  Set to 'true' to open the review's link in Chrome instead of the review screen.
     * @param info      Collection of information on movie.
     */
    ReviewClickListener(ReviewAdapter adapter, Boolean hasImage, MovieInfo info) {
        this.adapter = adapter;
        this.hasImage = hasImage;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // When true, a connection to the Chrome package is requested, and ReviewChromeConnection
        // opens the link once it connects. When false, the Review activity is started instead.
        if(hasImage) {
            ReviewChromeConnection connection = new ReviewChromeConnection(this);
            CustomTabsClient.bindCustomTabsService(adapter.context.getApplicationContext(),
                    "com.android.chrome", connection);

        }else{
             // The intent is built from the application context but started from adapter.context.
             Intent intent = new Intent(adapter.context.getApplicationContext(), Review.class);
             intent.putExtra("id", info.getId());
             intent.putExtra("titleId", adapter.titleId);
             adapter.context.startActivity(intent);
        }
    }
}
