/*
 * Uploads one bitmap when a client binds: onBind reads the "bitmap" and "url" extras,
 * Base64-encodes the image and queues an authenticated Volley POST, reporting the outcome in a
 * toast. No binder is returned, so the bind gives the caller no channel back to this service.
 */
package com.sylarix.android.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.network.RequestManager;
import app.network.SessionPrefs;

import com.sylarix.android.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageUploader extends Service {

    Bitmap bitmap;
    String uploadUrl;
    @Override
    public IBinder onBind(Intent intent) {
        bitmap = intent.getParcelableExtra("bitmap");
        uploadUrl = intent.getStringExtra("url");
        // Encoded once here and captured as final, so getParams returns the same string without
        // encoding again on each call.
        final String encodedImage = ImageUtils.encodeBitmapToBase64(bitmap);
        StringRequest request = new StringRequest(Request.Method.POST, uploadUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a body of exactly "true" counts as success; any other successful reply body
                // shows the error text.
                String message = response.equals("true") ? "Uploaded Successful": "Some error occurred!";
                Toast.makeText(ImageUploader.this, message, Toast.LENGTH_LONG).show();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ImageUploader.this, "Some error occurred -> "+error, Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read when Volley builds the request headers, so the value current
                // at send time is used.
                headers.put("Authorization", "Bearer " + SessionPrefs.getAccessToken(ImageUploader.this));
                return headers;
            }

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                // Volley sends these params form-URL-encoded in the POST body, with the image
                // under the key "image".
                params.put("image", encodedImage);
                return params;
            }
        };
        RequestManager.getInstance(this).addToRequestQueue(request);
        return null;
    }
}
