package com.sylarix.android.utils;

import android.content.Context;

/**
 * No language preference exists, so the context keeps its own configuration.
 */
public class LocaleHelper {

    public static Context wrapContext(Context context) {
        return context;
    }
}
