package com.google.android.play.core.splitcompat;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Play Core's SplitCompatApplication, which is not served here.
 */
public class SplitCompatApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SplitCompat.install(this);
    }
}
