/*
 * Builds a Custom Tab with default settings on each call and launches the parsed URL with the
 * caller's context.
 */
package com.sylarix.android.utils;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a link in a Custom Tab.
 */
public class CustomTabsHelper {

    public static void openUrl(Context context, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }
}
