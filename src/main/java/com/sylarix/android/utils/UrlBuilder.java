package com.sylarix.android.utils;

import android.net.Uri;

import app.network.ApiHost;

/**
 * Builds an absolute API URL, https://<ApiHost>/v1/<path>?<query>, which NetworkTask takes as it
 * is. Parameters are added in call order.
 */
public class UrlBuilder {
    private Uri.Builder builder = new Uri.Builder().scheme("https").authority(ApiHost.getHost());

    public void setPath(String path) {
        builder.path("/v1/" + path);
    }

    public void addParam(String key, Object value) {
        builder.appendQueryParameter(key, String.valueOf(value));
    }

    public String build() {
        return builder.build().toString();
    }
}
