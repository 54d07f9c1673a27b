package com.sylarix.android.adapter;

import android.content.ComponentName;
import android.net.Uri;

import b.c.b.b_2;
import b.c.b.c_2;
import b.c.b.d_2;

import com.sylarix.android.utils.ThemeHelper;

/**
 * Maintains a connection with Chrome Custom Tab.
 */
class ReviewChromeConnection extends d_2 {

    final ReviewClickListener listener;

    ReviewChromeConnection(ReviewClickListener listener){
        this.listener = listener;
    }

    /**
     * Runs once the Chrome service connects. The page opened is info.getImageUrl(), which must be
     * non-null because Uri.parse rejects null.
     */
    @Override
    public void a(ComponentName componentName, b_2 customTabsClient) {
        c_2.a_2 builder = new c_2.a_2();
        builder.a(ThemeHelper.getPrimaryColor(listener.adapter.context.getApplicationContext()));
        builder.a(true);
        builder.c();

        // These two calls take adapter.context itself, not the application context used for the
        // colour.
        builder.b(listener.adapter.context, android.R.anim.fade_in,    android.R.anim.fade_out);
        builder.a(listener.adapter.context,  android.R.anim.fade_out, android.R.anim.fade_in);

        c_2 customTabsIntent = builder.b();
        customTabsIntent.a(listener.adapter.context, Uri.parse(listener.info.getImageUrl()));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
