/*
 * Started service that posts a like for one item, shows a toast with the result and stops itself
 * once the request succeeds or fails.
 */
package com.sylarix.android.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.network.ApiHost;
import app.network.NetworkTask;

import org.json.JSONObject;

public class LikeHandler extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extras default to content 0, type 1 and id 0 when absent.
        int content = intent.getIntExtra("content", 0);
        int type = intent.getIntExtra("value", 1);
        int id = intent.getIntExtra("id", 0);

        String path = "/like/"+content;
        // For content 2, value 1 and id 42 this gives path /v1/like/2 with query
        // contentid=42&type=1, on the host from ApiHost over https.
        String url = new Uri.Builder()
                .scheme("https")
                .authority(ApiHost.getHost())
                .path("/v1"+path)
                .appendQueryParameter("contentid", String.valueOf(id))
                .appendQueryParameter("type", String.valueOf(type))
                .build().toString();

        NetworkTask likeTask = new NetworkTask(this, url, Request.Method.POST, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Toast.makeText(LikeHandler.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                // Stopping in both callbacks ends the service only after the network result
                // arrives, not when onStartCommand returns.
                LikeHandler.this.stopSelf();
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(LikeHandler.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                LikeHandler.this.stopSelf();
            }
        });
        likeTask.execute();
        // Returns the base Service start mode; the request keeps running after this returns.
        return super.onStartCommand(intent, flags, startId);
    }
}
