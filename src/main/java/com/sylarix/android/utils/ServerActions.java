/*
 * Fire-and-forget server calls built on NetworkTask. One likes a comment through a POST with a
 * query string; the other applies a named action to one or more private messages through a JSON
 * body.
 */
package com.sylarix.android.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import app.network.ApiHost;
import app.network.NetworkTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerActions {
    public static void likeComment(
            Context context,
            final int pid,
            final int value
    ) {
        // Uses HTTPS on the host from ApiHost, with id and value as query parameters; for example,
        // pid 12 and value 1 give /v1/comments/like?id=12&value=1.
        String url = new Uri.Builder().scheme("https").authority(ApiHost.getHost()).path("/v1/comments/like")
                        .appendQueryParameter("id", String.valueOf(pid))
                        .appendQueryParameter("value", String.valueOf(value))
                .build().toString();

        // Both callbacks are empty, so the result and any failure are dropped.
        NetworkTask sendLikeTask = new NetworkTask(
                context, url, Request.Method.POST, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject object) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });

        sendLikeTask.execute();
    }

    /**
     * Wraps a single id in a one-element array for sendPmAction.
     */
    public static void markPmAction(Context context, final int post, final String action, Boolean forward) {
        int[] pmList = new int[1];
        pmList[0] = post;
        sendPmAction(context, pmList, action, forward);
    }

    public static void sendPmAction(
            Context context, final int[] post, final String action, boolean forward) {
        // forward selects the body key, "dids" when true and "ids" otherwise; for example, ids 3
        // and 7 without forwarding give {"ids":[3,7]}.
        String text = forward ? "dids" : "ids";

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();

        for (int temp : post)
            array.put(temp);

        try {
            object.put(text, array);

            // The action name becomes the last path segment, so action "x" posts to
            // users/pmaction/x.
            NetworkTask messageMarkTask = new NetworkTask(
                    context, "users/pmaction/" + action, object,
                    new NetworkTask.ResponseListener() {
                @Override
                public void onSuccess(JSONObject object) {
                    Log.e("TAG", "onFinished: " + object);
                }

                @Override
                public void onError(VolleyError error) {
                    Log.e("TAG", "onFailure: ", error);
                }
            });
            messageMarkTask.execute();

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("TAG", "MessageMarkConversation: ", e);
        }

    }
}
