/*
 * Startup screen that sets up remote config and notification channels on a background thread, then
 * routes the user. Without an accepted EULA it opens the EULA; a view intent with data is treated
 * as a link, either resolved through the legacy-URL endpoint or parsed directly into a target
 * screen; otherwise routeAfterSplash starts the startup chain. That chain uses the startupStep
 * counter in continueStartup to refresh user info when an access token exists and then fetch
 * categories, and either outcome of the category request opens Home and finishes the splash.
 */
package com.sylarix.android;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sylarix.android.activity.EULA;
import com.sylarix.android.activity.Gallery_View;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.activity.News_Article;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.activity.Videos_View;
import com.sylarix.android.forums.post.Post_Activity;
import com.sylarix.android.forums.post.Post_List;
import com.sylarix.android.profile.message.Message_Activity;
import com.sylarix.android.ui.WebLink;
import com.sylarix.android.utils.AppPreferences;
import com.sylarix.android.utils.LocaleHelper;
import com.sylarix.android.utils.ThemeHelper;

import app.network.ApiHost;
import app.network.NetworkTask;
import app.network.RequestManager;
import app.network.SessionPrefs;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    /**
     * Counts continueStartup calls; its value after the increment picks the step, so only that
     * method should change it.
     */
    int startupStep = 0;
    /**
     * Set by matchCategory when a link matches a cached child category, then read by
     * handleDeepLink for the "categoryid" extra.
     */
    int categoryId;

    /**
     * Status label that the startup steps update; it is assigned in onCreate, so no step may run
     * before that point.
     */
    TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fullscreen and navigation-hiding flags go on before the layout is set; KitKat and
        // later also get sticky immersive mode, so bars swiped into view hide again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // The night mode is chosen before super.onCreate so the splash is created with the right
        // theme.
        AppCompatDelegate.setDefaultNightMode(ThemeHelper.getThemeId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView logoImageView = findViewById(R.id.image);
        statusView = findViewById(R.id.status);

        // One animation instance drives both the logo and the status text, so they fade together.
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
        logoImageView.startAnimation(alphaAnimation);
        statusView.startAnimation(alphaAnimation);

        // To run tasks in Background
        new Thread(() -> {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
            configSettings.setMinimumFetchIntervalInSeconds(3600L);
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings.build());

            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            // The argument to this fetch call, 12 hours or 43200 seconds, is the minimum interval
            // used for this call instead of the 3600 seconds set in the settings above.
            mFirebaseRemoteConfig.fetch(TimeUnit.HOURS.toSeconds(12L))
                    .addOnCompleteListener(task -> {
                        // Debug builds activate whatever values are present even after a failed
                        // fetch; other builds activate only after a successful fetch.
                        if (BuildConfig.DEBUG || task.isSuccessful()) {
                            mFirebaseRemoteConfig.activate();
                        }
                    });
            // Runs on the background thread as soon as the fetch has been started, without waiting
            // for it to finish.
            createNotificationChannels();
        }).start();

        // Order matters: the EULA check wins over any link, and a view intent with data is handled
        // as a link before the normal startup route.
        if (!AppPreferences.getPreferenceFlag(this, AppPreferences.eulaKey)) {
            Intent intent = new Intent(this, EULA.class);
            startActivity(intent);
            finish();
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
            if (getIntent().getDataString().contains("com.sylarix.android")) {
                Toast.makeText(this, "Logout", Toast.LENGTH_SHORT).show();
                finish();
            }

            // Links on the legacy host are first resolved by the server; all other links are
            // parsed directly.
            if (getIntent().getDataString().contains("oldportal.example")) {
                handleLegacyLink();
            } else {
                handleDeepLink(getIntent());
            }
        } else {
            routeAfterSplash();
        }

    }

    /**
     * Channels and groups exist only on Android 8.0 and later, so older versions skip all of this.
     * The groups are created first because the channels below refer to them by id. Creating a
     * channel whose id already exists does not change the importance the device already has for
     * it, so editing an importance here does not reach existing installs.
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            String GENERAL_GROUP_ID = "general";
            String PROFILE_GROUP_ID = "profile";
            String FORUMS_GROUP_ID = "forums";

            // The user-visible name of the group.
            CharSequence generalGroupName = "General";
            CharSequence profileGroupName = "Profile";
            CharSequence forumsGroupName = "Forums";

            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(GENERAL_GROUP_ID, generalGroupName));
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(PROFILE_GROUP_ID, profileGroupName));
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(FORUMS_GROUP_ID, forumsGroupName));

            String GENERAL_CHANNEL_ID = "GENERAL";
            String MEDIA_CHANNEL_ID = "MEDIA_PLAYBACK";
            String PROFILE_CHANNEL_ID = "PROFILE";
            String FORUMS_CHANNEL_ID = "FORUMS";
            String NOTIFICATIONS_CHANNEL_ID = "SUBSCRIPTIONS";

            // The user-visible name of the channel.
            CharSequence generalName = "General Channel";
            CharSequence mediaName = "Media Playback";
            CharSequence profileName = "Profile Channel";
            CharSequence forumsName = "Forums Channel";
            CharSequence notificationName = "Subscription Channel";

            // The user-visible description of the channel.
            String generalDescription = "Default Channel to Handle all Notification In Development Stage";
            String mediaDescription = "Media Playback Notification";
            String profileDescription = "Profile Related Notification i.e. Friend Requests, New Message";
            String forumsDescription = "Forums Related Notification";
            String notificationDescription = "New Comments on your Comment, Comments Liked, Articles";

            int importance;
            NotificationChannel channel;

            // Initialize General Channel
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            channel = new NotificationChannel(GENERAL_CHANNEL_ID, generalName, importance);
            channel.setDescription(generalDescription);
            channel.setGroup(GENERAL_GROUP_ID);
            notificationManager.createNotificationChannel(channel);

            // Initialize Media Playback Channel
            importance = NotificationManager.IMPORTANCE_LOW;
            channel = new NotificationChannel(MEDIA_CHANNEL_ID, mediaName, importance);
            channel.setDescription(mediaDescription);
            channel.setGroup(GENERAL_GROUP_ID);
            // Media playback notifications get low importance and no launcher badge, so they stay
            // quiet.
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);

            // Initialize Profile Channel
            importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel(PROFILE_CHANNEL_ID, profileName, importance);
            channel.setDescription(profileDescription);
            channel.setGroup(PROFILE_GROUP_ID);
            notificationManager.createNotificationChannel(channel);

            // Initialize Forums Channel
            importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel(FORUMS_CHANNEL_ID, forumsName, importance);
            channel.setDescription(forumsDescription);
            channel.setGroup(FORUMS_GROUP_ID);
            notificationManager.createNotificationChannel(channel);

            // Initialize Subscription Channel
            importance = NotificationManager.IMPORTANCE_HIGH;
            // The subscription channel is the only one not placed in a group.
            channel = new NotificationChannel(NOTIFICATIONS_CHANNEL_ID, notificationName, importance);
            channel.setDescription(notificationDescription);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The whole data string, encoded, is appended to the path. The answered url is routed as a deep link;
     * the error path continues startup, after a toast.
     */
    private void handleLegacyLink() {
        NetworkTask task = new NetworkTask(this, "https://" + ApiHost.getHost() + "/v1/legacyurl/" + Uri.encode(getIntent().getDataString()),
                new NetworkTask.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleDeepLink(new Intent(Intent.ACTION_VIEW, Uri.parse(response.optString("url"))));
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.e("TAG", "onFailure: ", error);
                        Toast.makeText(Splash.this, "Sorry!!! we are facing Problem Fetching data", Toast.LENGTH_SHORT).show();
                        routeAfterSplash();
                    }
                });
        task.execute();
        statusView.setText("Legacy Link Found");
    }

    /**
     * Looks only in the network cache for the categories list; with no cached entry, or on any
     * parse error, it returns false and leaves categoryId as it was. Matching is a
     * case-insensitive substring test against each child's "urlPath" in every parent's "childs"
     * array, and the first match wins.
     */
    private boolean matchCategory(String url) {
        //Get Category Data from cache if Present
        com.android.volley.Cache.Entry entry = RequestManager.getInstance(this).getRequestQueue().getCache()
                .get("https://" + ApiHost.getHost() + "/v1/categories/list");
        if (entry != null) {
            try {
                Log.e("CACHE-TAG", "doInBackground: " + new String(entry.data, "UTF-8"));
                JSONObject resultObject = new JSONObject(new String(entry.data, "UTF-8"));
                // Adds a trailing slash, so a link ending in "/news" becomes ".../news/" and
                // matches a child urlPath of "/news/".
                if (!String.valueOf(url.charAt(url.length() - 1)).equals("/")) {
                    url = url + "/";
                }
                JSONArray mainArray = resultObject.optJSONArray("categories");

                for (int i = 0; i < mainArray.length(); i++) {
                    JSONObject object = mainArray.getJSONObject(i);

                    for (int j = 0; j < object.getJSONArray("childs").length(); j++) {
                        JSONObject child = object.getJSONArray("childs").getJSONObject(j);
                        if (url.toLowerCase().contains(child.getString("urlPath").toLowerCase())) {
                            categoryId = child.getInt("categoryId");
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Both outcomes call continueStartup, which moves on to the category step; the push token is
     * requested after the profile is saved, but the chain does not wait for it.
     */
    private void fetchUserInfo() {
        NetworkTask userInfoTask = new NetworkTask(getApplicationContext(),
                "https://accounts.sitehub.example/connect/userinfo",
                new NetworkTask.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        SessionPrefs.saveUserProfile(Splash.this, response);

                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(Splash.this, new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult result) {
                                SessionPrefs.setFirebaseToken(getApplicationContext(), result.getToken());
                            }
                        });

                        continueStartup();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        continueStartup();
                    }
                });
        userInfoTask.execute();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    /**
     * The call count picks the step. After the increment, exactly 1 means the user-info step;
     * without an access token it recurses straight on. Any other value fetches categories. From
     * the initial 0 the first call yields 1, so the user info is refreshed first. A call after
     * fetchUserInfo reaches 2.
     */
    public void continueStartup() {
        startupStep++;
        if (startupStep == 1) {
            if (SessionPrefs.hasAccessToken(this)) {
                statusView.setText(getResources().getString(R.string.updating_user_info));
                fetchUserInfo();
            } else {
                continueStartup();
            }
        } else {
            statusView.setText(getResources().getString(R.string.updating_categories));
            fetchCategories();
        }
    }

    /**
     * A "type" extra containing "msg" opens the messages screen and skips the startup chain;
     * anything else, including no extra, starts the chain.
     */
    protected void routeAfterSplash() {
        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").contains("msg")) {
            startActivity(new Intent(this, Message_Activity.class));
            finish();
        } else {
            continueStartup();
        }
    }

    /**
     * Whether the request succeeds or fails, Home opens and the splash finishes, so startup never
     * stops at this call.
     */
    public void fetchCategories() {
        NetworkTask categoriesTask = new NetworkTask(getApplicationContext(), "categories/list",
                new NetworkTask.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Intent mainActivity = new Intent(Splash.this, Home.class);
                        startActivity(mainActivity);
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Intent mainActivity = new Intent(Splash.this, Home.class);
                        startActivity(mainActivity);
                        finish();
                    }
                });
        categoriesTask.execute();
    }

    /**
     * Keeps the text after the last underscore before any query. "a_123/share?x=1" gives id 123 and
     * action "share"; "a_456?utm_source=b" gives 456; "a_123/" gives 123 and an empty action.
     * Non-numeric ids throw NumberFormatException, which is not caught here.
     */
    private void handleActivityId(String id, Intent intent) {
        int activityId = 0;
        // The last underscore is searched for only in the part before "?", so an underscore in the
        // query, as in "utm_source", is ignored; the substring is then cut from the full string,
        // query included.
        id = id.substring(id.split("\\?")[0].lastIndexOf("_") + 1);

        if (id.contains("/")) {
            // The -1 limit keeps a trailing empty piece, so "123/" splits into "123" and "", and
            // parts[1] exists instead of throwing.
            String[] activityParts = id.split("/", -1);
            activityId = Integer.parseInt(activityParts[0]);
            String share = activityParts[1];

            // Drop any query part from the action segment
            if (share.contains("?")) {
                String[] shareParts = share.split("\\?");
                share = shareParts[0];
            }

            intent.putExtra("action", share);
        } else {
            // Without a slash, the id ends at the first "?" when there is one.
            if (id.contains("?")) {
                int index = id.indexOf("?");
                String tempId = id.substring(0, index);
                activityId = Integer.parseInt(tempId);
            } else {
                activityId = Integer.parseInt(id);
            }
        }

        intent.putExtra("id", activityId);
        Log.e("HANDLE_ID_TAG", "HandleActivityID: " + activityId);

        // Starting the target and then finishing keeps the splash off the back stack.
        startActivity(intent);
        finish();
    }

    /**
     * Routes a view link to a screen. A link whose part before any query contains an underscore is
     * a content link: the first matching section keyword picks the screen, and handleActivityId
     * takes the id after the last underscore, so ".../article/some-title_42" opens News_Article
     * with id 42. Other links go to forum parsing, to a Home section or to the default WebLink
     * screen, and each of these gets the link with its custom scheme rewritten to https.
     */
    protected void handleDeepLink(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();

        Intent mIntent = new Intent(this, WebLink.class);

        Log.d("IFTAG", "onLinkIntent: " + data);
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            if (data.split("\\?")[0].contains("_")) {
                // The checks run in this order and the first hit wins, so a link containing both
                // "video/" and "article/" opens the video screen.
                if (data.contains("video/")) {
                    mIntent = new Intent(this, Videos_View.class);
                } else if (data.contains("show/")) {
                    mIntent = new Intent(this, Tab_Details.class);
                    mIntent.putExtra("content", 6);
                } else if (data.contains("channel/")) {
                    mIntent = new Intent(this, Tab_Details.class);
                    mIntent.putExtra("content", 7);
                } else if (data.contains("person/")) {
                    mIntent = new Intent(this, Tab_Details.class);
                    mIntent.putExtra("content", 3);
                } else if (data.contains("article/")) {
                    mIntent = new Intent(this, News_Article.class);
                } else if (data.contains("media/")) {
                    mIntent = new Intent(this, Gallery_View.class);
                } else if (data.contains("gallery/")) {
                    mIntent = new Intent(this, List_Activity.class);
                    mIntent.putExtra("content", 5);
                } else if (data.contains("movie/")) {
                    mIntent = new Intent(this, Tab_Details.class);
                    mIntent.putExtra("content", 4);
                } else {
                    return;
                }
                handleActivityId(data, mIntent);
            } else {
                // The id is the text after the last slash, leaving out a query and a trailing slash.
                if (data.contains("/forum")) {
                    // ".../forum/topic/15/?page=2" becomes ".../forum/topic/15", giving id 15; a
                    // last segment that is not numeric throws NumberFormatException.
                    String path = data.split("\\?")[0].replaceAll("/+$", "");
                    // "topic/" is tested before "/post", so a topic link that also contains
                    // "/post" opens the topic list.
                    if (data.contains("topic/")) {
                        mIntent = new Intent(this, Post_List.class);
                        int topicId = Integer.parseInt(path.substring(path.lastIndexOf("/") + 1));
                        mIntent.putExtra("id", topicId);
                    } else if (data.contains("/post")) {
                        mIntent = new Intent(this, Post_Activity.class);
                        int postId = Integer.parseInt(path.substring(path.lastIndexOf("/") + 1));
                        mIntent.putExtra("id", postId);
                        mIntent.putExtra("content", 11);
                    } else {
                        mIntent = new Intent(this, List_Activity.class);
                        int forumId = Integer.parseInt(path.substring(path.lastIndexOf("/") + 1));
                        mIntent.putExtra("id", forumId);
                        mIntent.putExtra("content", 12);
                    }
                } else if (data.contains("person") || data.contains("video") || data.contains("gallery")) {
                    mIntent = new Intent(this, Home.class);
                    if (data.contains("person")) {
                        mIntent.putExtra("content", 3);
                    }
                    if (data.contains("video")) {
                        mIntent.putExtra("content", 2);
                    }
                    if (data.contains("gallery")) {
                        mIntent.putExtra("content", 5);
                    }
                    if (matchCategory(data)) {
                        mIntent.putExtra("content", 1);
                        mIntent.putExtra("categoryid", categoryId);
                    }
                }

                // Every target in this branch, the default WebLink included, receives the full
                // link with the custom scheme replaced by https.
                mIntent.putExtra("url", data.replace("ifapp://", "https://"));

                startActivity(mIntent);
                finish();
            }
        }
    }
}
