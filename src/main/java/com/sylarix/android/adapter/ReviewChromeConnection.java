/*
 * Opens a review link in a Chrome Custom Tab once the custom tabs service has bound, using the
 * adapter context and the item held by the ReviewClickListener that created it. Nothing is
 * launched until onCustomTabsServiceConnected runs, so if binding fails no tab opens.
 */
package com.sylarix.android.adapter;

import android.content.ComponentName;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import com.sylarix.android.utils.ThemeHelper;

/**
 * Maintains a connection with Chrome Custom Tab.
 */
class ReviewChromeConnection extends CustomTabsServiceConnection {

    final ReviewClickListener listener;

    ReviewChromeConnection(ReviewClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // The toolbar colour comes from the theme's primary colour, and fade animations are used
        // on entering and leaving.
        builder.setToolbarColor(ThemeHelper.getPrimaryColor(listener.adapter.context.getApplicationContext()));
        builder.setShowTitle(true);
        builder.addDefaultShareMenuItem();

        builder.setStartAnimations(listener.adapter.context, android.R.anim.fade_in,    android.R.anim.fade_out);
        builder.setExitAnimations(listener.adapter.context,  android.R.anim.fade_out, android.R.anim.fade_in);

        CustomTabsIntent customTabsIntent = builder.build();
        // The URL launched is the item's image URL, parsed into a Uri.
        customTabsIntent.launchUrl(listener.adapter.context, Uri.parse(listener.info.getImageUrl()));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
