/*
 * Wraps one JSON call to the API in an AsyncTask. The constructor resolves the URL, and
 * doInBackground either answers a GET from Volley's disk cache or builds and queues a Volley
 * request for the caller's ResponseListener. A cache hit travels through the result field to
 * onPostExecute on the UI thread. A network response reaches the listener straight from the Volley
 * callbacks, so onPostExecute does nothing for it. On a 401 with a stored access token,
 * refreshToken posts the refresh token, stores the new access token through SessionPrefs, and the
 * request is rebuilt after a delay.
 */
package app.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one JSON request. A fresh Volley cache entry for a GET's URL is returned without a network
 * call. Otherwise the request is queued, and the listener is called from the Volley response.
 */
public class NetworkTask extends AsyncTask<Void, Void, JSONObject> {

    /**
     * Kept for the task's whole life because the delayed retry and the refresh callbacks still use
     * it for RequestManager, SessionPrefs and Toast.
     */
    private Context context;
    /**
     * A Volley Request.Method constant; only GET is ever served from the cache.
     */
    private int requestType;
    private String url;
    private JSONObject body;
    /**
     * Set only from a fresh cache entry, and delivered by onPostExecute when non-null.
     */
    private JSONObject result;
    /**
     * Becomes true only inside refreshToken's callbacks, once the token endpoint has answered or
     * failed; a 401 after that goes to onError instead of another refresh.
     */
    private Boolean tokenRefreshed = false;
    private ResponseListener listener;

    public NetworkTask(Context context, String partialUrl, ResponseListener responseListener) {
        this(context, partialUrl, Request.Method.GET, null, responseListener);
    }


    public NetworkTask(Context context, String partialUrl, int method, ResponseListener responseListener) {
        this(context, partialUrl, method, null, responseListener);
    }


    /**
     * A body implies POST, which always bypasses the cache.
     */
    public NetworkTask(Context context, String partialUrl, JSONObject requestBody, ResponseListener responseListener) {
        this(context, partialUrl, Request.Method.POST, requestBody, responseListener);
    }


    /**
     * A null path calls listener.onError synchronously from here, on the constructing thread, and
     * leaves url null.
     */
    public NetworkTask(Context context, String partialUrl, int method, JSONObject requestBody, ResponseListener listener) {
        this.context = context;
        this.requestType = method;
        this.listener = listener;
        this.body = requestBody;


        if (partialUrl == null) {
            listener.onError(new VolleyError());
            return;
        }

        // An absolute URL is used unchanged; a relative one such as videos/42 becomes an https URL
        // on ApiHost.getHost() with path /v1/videos/42.
        if (partialUrl.contains("://"))
            this.url = partialUrl;
        else
            this.url = new Uri.Builder()
                    .scheme("https")
                    .authority(ApiHost.getHost())
                    .path("/v1/" + partialUrl)
                    .build().toString();


    }


    @Override
    protected JSONObject doInBackground(Void... voids) {

        // Runs on the background thread; the lookup key is the full URL, the same string the
        // request is built with.
        Cache cache = RequestManager.getInstance(context).getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);

        if (entry != null && requestType == Request.Method.GET) {
            try {
                if (!entry.isExpired()) {
                    // Assumes the cached bytes are UTF-8 JSON; an unreadable entry throws into the
                    // catch below.
                    result = new JSONObject(new String(entry.data, "UTF-8"));
                } else {
                    cache.invalidate(url, true);
                    fetchFromNetwork();
                }
            } catch (Exception e) {
                // Any failure reading the entry drops it and falls back to the network.
                Log.e("CACHE EXCEPTION", "doInBackground: ", e);
                cache.invalidate(url, true);
                fetchFromNetwork();
            }
        } else
            fetchFromNetwork();


        // Always null: a cached answer goes through the result field, and a network answer arrives
        // later through the Volley listeners.
        return null;
    }

    /**
     * Builds a new request on each call, so the delayed retry after a refresh reads the current
     * access token in getHeaders.
     */
    private void fetchFromNetwork() {
        Log.e("NETWORK_HANDLER", "getDataFromNetwork: " + url);
        if (body != null)
            Log.e("NETWORK_HANDLER", "getDataFromNetwork DATA: " + body.toString());

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(requestType, url, body, response -> {
            Log.e("NETWORK_HANDLER", "onResponse: " + response);
            listener.onSuccess(response);
        }, error -> {
            // Only a 401 with an access token stored, before any refresh has finished, triggers a
            // refresh; everything else, including timeouts with no networkResponse, goes to
            // onError.
            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 401) {
                    if (SessionPrefs.hasAccessToken(context)) {
                        // Refresh the access token once, then retry the request after a delay
                        if (!tokenRefreshed) {
                            refreshToken();
                            // Handler() binds to the calling thread's looper, here the main thread
                            // that delivers Volley errors. The 4000 ms wait does not track the
                            // refresh, so if the token endpoint has not answered by then, the
                            // retry uses the old token and tokenRefreshed is still false.
                            new Handler().postDelayed(() -> {
                                    fetchFromNetwork();
                            }, 4000);
                        }else
                            listener.onError(error);

                    } else
                        listener.onError(error);
                } else
                    listener.onError(error);
            } else
                listener.onError(error);
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, falling back to
                    // PROTOCOL_CHARSET when none is given.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                    // Only 200 and 201 succeed; another 2xx such as 204 becomes a ParseError, so
                    // the listener gets onError with a null networkResponse.
                    if (response.statusCode == 200 || response.statusCode == 201) {
                        // parseCacheHeaders sets the entry's TTL from the server's cache headers,
                        // which decides how long doInBackground may serve this body.
                        return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                    } else {
                        VolleyError volleyError = new VolleyError(response);
                        return Response.error(new ParseError(volleyError));
                    }

                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Volley calls this when it performs the request, so the token is read at send
                // time, not when the task was created.
                Map<String, String> params = new HashMap<>();
                String contentType = "application/json; charset=utf-8";
                params.put("Content-Type", contentType);
                if (SessionPrefs.hasAccessToken(context))
                    params.put("Authorization", "Bearer " + SessionPrefs.getAccessToken(context));
                return params;
            }

        };

        // A 15 s timeout with one retry; with the default multiplier of 1, the retry's timeout is
        // 15000 + 15000 × 1 = 30000 ms.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        RequestManager.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the stored refresh token as form parameters; getRefreshToken gives an empty string
     * when none is saved.
     */
    private void refreshToken() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://accounts.service.example/connect/token",
                response -> {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // optString yields an empty string when access_token is missing, and
                        // saveAccessToken turns that into removing the key, so hasAccessToken
                        // becomes false.
                        SessionPrefs.saveAccessToken(context, responseObject.optString("access_token"));
                        Log.e("NETWORK_HANDLER", "onResponse:  TOKEN REFRESHED ");
                        tokenRefreshed = true;
                    } catch (JSONException e) {
                        // On unparsable JSON tokenRefreshed stays false, so a 401 on the retry
                        // starts another refresh.
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Any refresh failure ends the session: clearSession removes the access token
                    // and profile data, and it also queues an fcm/delete request.
                    Toast.makeText(context, "Session Expired Please Login", Toast.LENGTH_SHORT).show();
                    SessionPrefs.clearSession(context);
                    tokenRefreshed = true;
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                Log.e("TAG", "getParams: ");
                params.put("grant_type", "refresh_token");
                params.put("client_id", "native.android");
                params.put("refresh_token", SessionPrefs.getRefreshToken(context));
                return params;
            }

        };

        RequestManager.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // Only a cache hit reaches the listener here; jsonObject is always null.
        if (result != null)
            listener.onSuccess(result);
        super.onPostExecute(jsonObject);
    }

    /**
     * Both callbacks normally arrive on the main thread, from onPostExecute or Volley's delivery;
     * the null-path onError is the exception and fires on the constructing thread.
     */
    public interface ResponseListener {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }
}
