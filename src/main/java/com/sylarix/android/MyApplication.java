/*
 * Application class that wraps its base context with the chosen locale, installs SplitCompat and
 * MultiDex, and after creation exposes itself and a Firebase Analytics instance through static
 * fields.
 */
package com.sylarix.android;

import android.content.Context;
import android.content.res.Configuration;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitcompat.SplitCompatApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarix.android.utils.LocaleHelper;

public class MyApplication extends SplitCompatApplication {
    private static MyApplication instance;
    public static FirebaseAnalytics analytics;

    /**
     * Returns null until onCreate has run, since instance is assigned there.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must receive the wrapped context first; SplitCompat and MultiDex are installed
        // once that base context is attached.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
        SplitCompat.install(MyApplication.this);
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.wrapContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
    }
}
