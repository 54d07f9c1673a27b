package com.sylarix.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylarix.android.MyApplication;

/**
 * Connectivity receiver. The static checks read the ConnectivityManager of the context kept
 * here, which is the application until a broadcast arrives.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static Context context;

    @Override
    public void onReceive(Context c, Intent intent) {
        context = c.getApplicationContext();
    }

    public static boolean isOnline() {
        if (context == null)
            context = MyApplication.getInstance();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isOnline();
    }
}
