/*
 * IntentService with an empty work handler; its one-argument constructor stores a callback in a
 * static field shared by every instance.
 */
package com.sylarix.android.services;

import android.app.IntentService;
import android.content.Intent;

public class InAppNotify extends IntentService {

    public static ResultCallback listener;

    public InAppNotify(ResultCallback listener) {
        super("");
        InAppNotify.listener = listener;
    }

    public InAppNotify() {
        super("");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
