/*
 * Receives the outcome of a login network request for a Login screen. On success it stores the
 * user profile, saves the Firebase instance token when it arrives and logs a "login" analytics
 * event; in either case the screen is finished.
 */
package com.sylarix.android.utils;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONObject;

class LoginResultHandler implements NetworkTask.ResponseListener{

    final Login activity;

    LoginResultHandler(Login login){
        activity = login;
    }

    @Override
    public void onError(VolleyError error) {
        Log.e("TAG", "onFailure: ", error);
        // A failed request closes the screen without saving anything.
        activity.finish();
    }

    @Override
    public void onSuccess(JSONObject success) {
        Log.e("TAG", "onFinished");

        SessionPrefs.saveUserProfile(activity, success);

        // The token arrives asynchronously, and this form of the listener is tied to the
        // activity's lifecycle.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult result) {

                SessionPrefs.setFirebaseToken(activity.getApplicationContext(),result.getToken());
            }
        });

        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent("login", bundle);

        activity.finish();

    }

}
