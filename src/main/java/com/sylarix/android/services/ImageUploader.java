package com.sylarix.android.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.widget.Toast;

import c.a.a.u;
import c.a.a.w.o;

import app.network.RequestManager;

import com.sylarix.android.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each bind uploads the current bitmap to uploadUrl and returns no binder, so binders always get
 * null.
 */
public class ImageUploader extends Service {

    Bitmap bitmap;
    String uploadUrl;
    @Override
    public IBinder onBind(Intent intent) {
        final String encodedImage = ImageUtils.encodeBitmapToBase64(bitmap);
        o request = new o(1, uploadUrl, new c.a.a.p.b_2<String>() {
            @Override
            public void a(String response) {
                // Only the exact body "true" counts as success; any other text shows the error
                // toast.
                String message = response.equals("true") ? "Uploaded Successful": "Some error occurred!";
                Toast.makeText(ImageUploader.this, message, Toast.LENGTH_LONG).show();
            }
        }, new c.a.a.p.a_2() {
            @Override
            public void a(u error) {
                Toast.makeText(ImageUploader.this, "Some error occurred -> "+error, Toast.LENGTH_LONG).show();
            }
        }){
            // Sends the image, Base64-encoded once before the request was built, as the "image"
            // form field.
            @Override
            protected Map<String, String> p()
            {
                Map<String, String> params = new HashMap<>();
                params.put("image", encodedImage);
                return params;
            }
        };
        RequestManager.getInstance(this).addToRequestQueue(request);
        return null;
    }
}
