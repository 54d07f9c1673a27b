/*
 * Builds the home list of podcast channels from five fixed RSS feeds. Each feed gets its own
 * thread, which only enqueues a Volley GET through RequestManager. Each response is converted from
 * XML to JSON, checked for an rss channel with at least one item, turned into a Channel and
 * appended to the list shared with ChannelAdapter. Channels therefore appear in the order
 * responses arrive, not the order the feeds are listed. The loading view stays up until the first
 * channel is added, and it remains if every feed fails or is skipped.
 */
package com.sylarix.podcast.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.network.RequestManager;

import com.sylarix.android.R;
import com.sylarix.podcast.adapter.ChannelAdapter;
import com.sylarix.podcast.model.Channel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PodList extends Fragment {

    private ChannelAdapter channelAdapter;
    private ProgressRelativeLayout progressLayout;
    /**
     * The same list instance is handed to ChannelAdapter, so appending here and notifying the
     * adapter is how new channels appear.
     */
    private ArrayList channels = new ArrayList<Channel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        progressLayout=view.findViewById(R.id.progressRelativeLayout);
        // Pull-to-refresh is switched off; the feeds are fetched once each time the view is
        // created.
        mSwipeRefreshLayout.setEnabled(false);
        progressLayout.showLoading();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        channelAdapter = new ChannelAdapter(channels);
        recyclerView.setAdapter(channelAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));


        new Thread(new Runnable() {
            @Override
            public void run() {
                String feedUrl = "https://feeds.intoday.in/rss-feeds/ver1.0/google-assistant/a1492caf/aajtak/audio/at_audioclip_latest_news.xml";

                fetchFeed(feedUrl);
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String feedUrl = "https://timesofindia.indiatimes.com/podcast/59660725.cms?ltype=english";

                fetchFeed(feedUrl);
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String feedUrl = "https://timesofindia.indiatimes.com/podcast/59660725.cms?ltype=hindi";

                fetchFeed(feedUrl);
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String feedUrl = "https://audioboom.com/channels/5012790.rss";

                fetchFeed(feedUrl);
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String feedUrl = "https://rss.art19.com/the-daily";

                fetchFeed(feedUrl);
            }
        }).start();

        return view;
    }

    private void fetchFeed(String feedUrl) {
        Request<String> request = new StringRequest(Request.Method.GET,
                feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                processFeed(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "onErrorResponse: ", error);
            }
        });

        // Each request waits 15 seconds and then retries once; with a backoff multiplier of 1.0,
        // Volley adds 15 seconds to the timeout, so the retry waits 30 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * (int) DateUtils.SECOND_IN_MILLIS,
                1, 1.0f));
        RequestManager.getInstance(getContext()).addToRequestQueue(request);

    }


    private void processFeed(String response) {
        Log.e("TAG", "processData: "+response);

        JSONObject feed = new XmlToJson.Builder(response).build().toJson();
        JSONObject rss = feed == null ? null : feed.optJSONObject("rss");
        // XmlToJson nests the document under its root tag, so an RSS document's channel is found
        // at rss.channel.
        if (rss == null || rss.optJSONObject("channel") == null) return; // not an RSS feed
        JSONObject channel=feed.optJSONObject("rss").optJSONObject("channel");
        Log.e("TAG", "processData: "+channel.toString());
        // A channel with no item array, or an empty one, is dropped, so no row without episodes is
        // added.
        if (channel.optJSONArray("item")==null || channel.optJSONArray("item").length()<=0) {
            return;
        }
        Log.e("TAG", "processData: " + channel.toString()+"\n\n======== item contains=====\n\n");

        Iterator<String> keys = channel.keys();

        // Logs every top-level channel key and value; a failing get is ignored, so logging never
        // stops processing.
        while (keys.hasNext()) {
            String  key = keys.next();
            try {
                Log.e("TAG", "Key  " +key+"\nValue: " + channel.get(key));
            } catch (JSONException e) {
                // Something went wrong!
            }
        }
        // Missing channel fields become empty strings through optString; the raw item array is
        // kept so the adapters can build Episodes from it later.
        channels.add(new Channel(channel.optString("title"),
                channel.optString("description"),
                extractImageUrl(channel),
                channel.optString("link"),
                channel.optString("itunes:author"),
                channel.optJSONArray("item")));

        // Refreshes the whole list and swaps the loading view for the content; the first
        // successful feed triggers this.
        channelAdapter.notifyDataSetChanged();
        progressLayout.showContent();
    }


    /**
     * When there is no image object, optJSONObject returns null and the optString call throws, so
     * the catch falls back to the key "googleplay:image href"; an image object without a url
     * yields an empty string.
     */
    private String extractImageUrl(JSONObject jsonObject){
        try {
            return jsonObject.optJSONObject("image").optString("url");
        } catch (Exception e){
            return jsonObject.optString("googleplay:image href");
        }

    }
}
