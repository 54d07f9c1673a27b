/*
 * Holds the preference keys for one-time flags and reads and writes them as booleans in the
 * default SharedPreferences. buildTapTarget also records its key, so a caller can check
 * getPreferenceFlag first and show a styled TapTargetView hint only once.
 */
package com.sylarix.android.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;

import com.sylarix.android.R;

public class AppPreferences {
    public static String eulaKey = "eula_accepted";
    public static String introKey = "app_intro";
    public static String searchFilterKey = "search_filter";
    public static String heartIconKey = "heart_icon";
    public static String bookmarkIconKey = "bookmark_icon";

    /**
     * Marks preferenceKey true before the target is even shown, so the hint counts as seen once it
     * is built, whether or not the user taps or cancels it.
     */
    public static TapTarget buildTapTarget(Context context, String preferenceKey, View target, String title, String description) {
        AppPreferences.setPreferenceTrue(context, preferenceKey);

        TapTarget tapTarget = TapTarget.forView(target, title, description);
        tapTarget.outerCircleColor(R.color.primary);
        tapTarget.outerCircleAlpha(0.96f);
        tapTarget.targetCircleColor(R.color.off_white);
        tapTarget.titleTextSize(20);
        tapTarget.titleTextColor(R.color.white);
        tapTarget.descriptionTextSize(15);
        tapTarget.descriptionTextColor(R.color.light_gray);
        tapTarget.dimColor(R.color.black);
        tapTarget.drawShadow(true);
        tapTarget.cancelable(true);
        tapTarget.tintTarget(false);
        tapTarget.targetRadius(60);

        return tapTarget;
    }

    public static void setPreferenceTrue(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).apply();
    }

    public static Boolean getPreferenceFlag(Context context, String key) {
        // A key that was never written reads as false, so each hint or prompt starts out unseen.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

}
