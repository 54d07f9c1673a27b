package com.google.android.play.core.splitcompat;

import android.content.Context;

/**
 * Stand-in for Play Core's SplitCompat, which is not served here. Every module is built into the
 * base app, so their code and resources are already loaded and there is nothing to add.
 */
public class SplitCompat {
    public static boolean install(Context context) {
        return true;
    }

    public static boolean installActivity(Context context) {
        return true;
    }
}
