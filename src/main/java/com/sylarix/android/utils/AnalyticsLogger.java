package com.sylarix.android.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the opening of a content screen: its content type and, when known, its name.
 */
public class AnalyticsLogger {

    public static void logEvent(Context context, int contentType) {
        logEvent(context, contentType, null);
    }

    public static void logEvent(Context context, int contentType, String name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, String.valueOf(contentType));
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
