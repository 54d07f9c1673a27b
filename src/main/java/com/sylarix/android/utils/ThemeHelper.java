/*
 * Reads the user's theme choice from the default SharedPreferences as an AppCompatDelegate night
 * mode, and resolves the current theme's primary and accent colors.
 */
package com.sylarix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;

import com.sylarix.android.R;

public class ThemeHelper {

    // returns 1 for light, 2 for dark and -1 when no theme is chosen
    public static int getThemeId(Context ctx) {
        // if dark mode enabled return MODE_NIGHT_YES
        if (isDarkMode(ctx)) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        }

        // The dark_mode switch overrides this setting. Otherwise LM and NM force a mode, and any
        // other value, including the SD default, follows the system.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        switch (prefs.getString("app_theme", "SD")) {
            case "LM":

                return AppCompatDelegate.MODE_NIGHT_NO;
            case "NM":

                return AppCompatDelegate.MODE_NIGHT_YES;

            default:
                return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
    }

    /**
     * Returns a boxed Boolean that getThemeId unboxes; when the key is unset, the false default
     * means dark mode is off.
     */
    private static Boolean isDarkMode(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean("dark_mode", false);
    }

    public static int getPrimaryColor(Context ctx) {
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[] { R.attr.colorPrimary };
        TypedArray array = ctx.obtainStyledAttributes(typedValue.data, attribute);
        // Falls back to 0 when the attribute holds no color. The array must be recycled after
        // reading and not used again.
        int color = array.getColor(0, 0);
        array.recycle();

        return color;
    }

    public static int getAccentColor(Context ctx) {
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[] { R.attr.colorAccent };
        TypedArray array = ctx.obtainStyledAttributes(typedValue.data, attribute);
        // Same lookup as getPrimaryColor for colorAccent, also returning 0 when no color resolves.
        int color = array.getColor(0, 0);
        array.recycle();

        return color;
    }
}
