/*
 * Keeps three counts (messages, notifications and requests) in the default SharedPreferences under
 * separate keys. Each count reads as 0 until it is first set. The message and notification setters
 * also tell InAppNotify's static listener which count changed, by passing msg or notify; the
 * request setter only stores its value.
 */
package com.sylarix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sylarix.android.services.InAppNotify;

public class NotificationCounts {

    public static int getMsgCount(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getInt("pref_msg_count", 0);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk later, so getMsgCount sees
     * the new count immediately. The listener, if any, is called 100 ms later on the main Looper,
     * so any thread may call this.
     */
    public static void setMsgCount(Context ctx, int msg) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putInt("pref_msg_count", msg).apply();

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (InAppNotify.listener != null) InAppNotify.listener.onResult("msg");
        }, 100);
    }


    public static int getNotifyCount(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getInt("pref_notify_count", 0);
    }

    /**
     * Follows the same pattern as setMsgCount. The listener is read when the delayed task runs,
     * not when this is called, so a listener registered within those 100 ms is still called.
     */
    public static void setNotifyCount(Context ctx, int notification) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putInt("pref_notify_count", notification).apply();

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (InAppNotify.listener != null) InAppNotify.listener.onResult("notify");
        }, 100);
    }


    public static int getReqCount(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getInt("pref_req_count", 0);
    }

    /**
     * Unlike the other two setters, this posts no listener callback, so nothing watching
     * InAppNotify hears about request count changes.
     */
    public static void setReqCount(Context ctx, int request) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putInt("pref_req_count", request).apply();
    }

}
