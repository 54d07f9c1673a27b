/*
 * Plays one video, chosen by the intent's "id" extra, in an embedded YouTube player, and fills in
 * its comments count, related videos, tags, like button and inline ad. In onCreate the preferences
 * are read, the ViewModel observers are registered and the player is initialized, and then
 * handleIntent asks the ViewModel to load. When the ViewModel publishes a non-null content id,
 * loadVideo waits on a background thread until onReady has stored the player, then cues the video.
 * When loading turns false, the detail views are filled. Fullscreen follows the device
 * orientation, and back presses or leaving the app enter picture-in-picture while the video is
 * playing.
 */
package com.sylarix.android.activity;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.network.SessionPrefs;
import app.video.VideoViewModel;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu.MenuItem;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.sylarix.android.models.Person;
import com.sylarix.android.player.VideoPlayerBinding;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.utils.Login;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.utils.NetworkChangeReceiver;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Videos_View extends BaseActivity {
    /**
     * Set from the intent, with 709 used when the "id" extra is absent, and passed to the report
     * screen and the comment buttons.
     */
    int contentId;
    /**
     * Seeded from the "video_autoplay" preference and changed by the switch, and read only when a
     * video is cued.
     */
    Boolean autoPlay = false;
    /**
     * Added to the player in loadVideo, and its PLAYING state is what allows picture-in-picture.
     */
    YouTubePlayerTracker playerStateTracker = new YouTubePlayerTracker();
    VideoViewModel viewModel;
    YouTubePlayerView playerView;
    PictureInPictureParams.Builder pipBuilder;
    List<Person> tags = new ArrayList<>();
    ProgressRelativeLayout progressLayout;
    /**
     * Stays null until the player's onReady runs, and loadVideo polls this field for that moment.
     */
    YouTubePlayer youTubePlayer;
    DefaultPlayerUiController uiController;

    /**
     * Mirrors the player view's fullscreen listener, so a back press can leave fullscreen first.
     */
    private boolean fullscreen = false;
    /**
     * Last position reported by onCurrentSecond, in seconds, and used as the base for both seek
     * buttons.
     */
    private float currentSecond;

    /**
     * Runs once, from onReady, after uiController is built for the player.
     */
    private void setupPlayerControls(DefaultPlayerUiController uiController) {
        // "Report" entry in the player menu
        uiController.getMenu().addItem(new MenuItem("Report", R.drawable.ic_flag, view -> {
            Intent intent = new Intent(getBaseContext(), Report_Activity.class);
            intent.putExtra("contentId", contentId);
            // Content type 2 is the same code this screen passes to bindCommentButtons and
            // likeContent.
            intent.putExtra("contentType", 2);
            startActivity(intent);
        }));
        uiController.showMenuButton(true);
        // The offsets are taken from the last reported second. For example, at 100.0 the replay
        // button seeks to 87.0 and the forward button seeks to 108.0.
        uiController.setCustomAction1(ContextCompat.getDrawable(this
                , R.drawable.ic_replay_10), view -> youTubePlayer.seekTo(currentSecond - 13));
        uiController.setCustomAction2(ContextCompat.getDrawable(this
                , R.drawable.ic_forward_10), view -> youTubePlayer.seekTo(currentSecond + 8));
    }

    private void hideSystemUi() {
        // On API 19+ the IMMERSIVE flag is added, and older versions get the same flags without
        // it.
        getWindow().getDecorView().setSystemUiVisibility(
                // Hide the nav bar and status bar
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * playerView becomes a lifecycle observer, so it follows the activity lifecycle. The
     * fullscreen listener keeps the window flags and the requested orientation in step with the
     * player.
     */
    private void initPlayer() {
        getLifecycle().addObserver(playerView);
        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            // leaving fullscreen
            @Override
            public void onYouTubePlayerExitFullScreen() {
                resetSystemUi();
                fullscreen = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Leaving fullscreen while in landscape locks portrait, and enableSensorRotation
                // hands rotation back to the sensor three seconds later.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    enableSensorRotation();
                }
            }

            // entering fullscreen
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                hideSystemUi();
                fullscreen = true;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // This call replaces the flags that hideSystemUi just set, so only
                    // HIDE_NAVIGATION plus IMMERSIVE_STICKY (or HIDE_NAVIGATION alone before API
                    // 19) remain.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                // This is the reverse of the exit case: portrait is forced to landscape, then the
                // sensor is released after the delay.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    enableSensorRotation();
                }
            }
        });
        // Automatic initialization is turned off so that the explicit initialize call below, with
        // these options, is the one that takes effect.
        playerView.setEnableAutomaticInitialization(false);
        IFramePlayerOptions.Builder builder = new IFramePlayerOptions.Builder();
        // controls, ivLoadPolicy and rel are passed straight through as YouTube IFrame player
        // parameters.
        builder.controls(1);
        builder.ivLoadPolicy(3);
        builder.rel(0);
        playerView.initialize(new AbstractYouTubePlayerListener() {
            // player is ready
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // Assigning this field ends the wait loop in loadVideo.
                Videos_View.this.youTubePlayer = youTubePlayer;
                // The default UI controller replaces the player's built-in UI and must exist
                // before setupPlayerControls and onStateChange use it.
                uiController = new DefaultPlayerUiController(playerView, youTubePlayer);
                playerView.setCustomPlayerUi(uiController.getRootView());
                setupPlayerControls(uiController);
                YouTubePlayerListener listener = new YouTubePlayerListener() {
                    @Override
                    public void onReady(YouTubePlayer player) {
                    }

                    // current playback position
                    @Override
                    public void onCurrentSecond(YouTubePlayer player, float second) {
                        currentSecond = second;
                    }

                    @Override
                    public void onPlaybackQualityChange(YouTubePlayer player, PlayerConstants.PlaybackQuality quality) {
                    }

                    @Override
                    public void onPlaybackRateChange(YouTubePlayer player, PlayerConstants.PlaybackRate rate) {
                    }

                    @Override
                    public void onError(YouTubePlayer player, PlayerConstants.PlayerError error) {
                    }

                    // player state changed
                    @Override
                    public void onStateChange(YouTubePlayer player
                            , PlayerConstants.PlayerState state) {
                        // Both seek buttons are visible only in the PLAYING state, and every other
                        // state hides them.
                        uiController.showCustomAction1(state.equals(PlayerConstants.PlayerState.PLAYING));
                        uiController.showCustomAction2(state.equals(PlayerConstants.PlayerState.PLAYING));
                    }

                    @Override
                    public void onVideoId(YouTubePlayer player, String value) {
                    }

                    @Override
                    public void onApiChange(YouTubePlayer player) {
                    }

                    @Override
                    public void onVideoDuration(YouTubePlayer player, float value) {
                    }

                    @Override
                    public void onVideoLoadedFraction(YouTubePlayer player, float value) {
                    }
                };
                youTubePlayer.addListener(listener);
            }

        }, true, builder.build());
    }

    /**
     * Does nothing until the ViewModel holds a content id. The wait runs on a separate thread so
     * the main thread stays free to deliver onReady.
     */
    private void loadVideo() {
        if (viewModel.getContentIdLiveData().getValue() != null) {
            new Thread(() -> {
                // Spins and logs on every pass until onReady stores the player.
                while (youTubePlayer == null) {
                    Log.e("SYLARIX", "run: Player Not Initialized, Yet");
                }
                // The player is driven from the main thread. The video is cued from 0 seconds with
                // its id trimmed, and it plays only if autoPlay is set at that moment.
                runOnUiThread(() -> {
                    playerView.setVisibility(View.VISIBLE);
                    youTubePlayer.cueVideo(viewModel.getContentIdLiveData().getValue().trim(), 0);
                    if (autoPlay) {
                        youTubePlayer.play();
                    }
                    youTubePlayer.addListener(playerStateTracker);
                });
            }).start();
        }
    }

    private void resetSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Has no effect below API 26. The aspect ratio comes from the player view's current size: for
     * example, a 1080×608 view gives 1080:608. When the video is not playing or picture-in-picture
     * is turned off, onStop is called directly instead.
     */
    private void enterPipMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (playerStateTracker.getState().equals(PlayerConstants.PlayerState.PLAYING)
                    && pipBuilder != null) {
                pipBuilder.setAspectRatio(new Rational(playerView.getWidth()
                        , playerView.getHeight()));
                enterPictureInPictureMode(pipBuilder.build());
            } else {
                onStop();
            }
        }
    }

    private void enableSensorRotation() {
        // The Handler is bound to the calling thread's looper, which is the main thread for both
        // fullscreen callbacks.
        new Handler().postDelayed(() -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR), 3000);
    }

    public void handleIntent(Intent intent) {
        // Called from both onCreate and onNewIntent. The content id is cleared first, so
        // contentIdObserver skips the null and reacts only to the id the ViewModel publishes for
        // this load.
        progressLayout.showLoading();
        Log.e("SYLARIX", "handleIntent: " + intent.toString());
        viewModel.getContentIdLiveData().setValue(null);
        contentId = intent.getIntExtra("id", 709);
        viewModel.loadVideo(contentId);
        bindCommentButtons(contentId, 2);
    }

    public void loadAdView() {
        // The ad is requested only when inline ads are enabled, the layout has the ad view and the
        // network is connected. Otherwise the view is left untouched.
        if (NativeAdHelper.isInlineAdsEnabled()) {
            AdView adView = findViewById(R.id.newsAdView);
            if (adView != null && NetworkChangeReceiver.isConnected()) {
                adView.loadAd(NativeAdHelper.buildAdRequest());
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (fullscreen) {
            playerView.exitFullScreen();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (playerStateTracker.getState().equals(PlayerConstants.PlayerState.PLAYING)
                    && pipBuilder != null) {
                enterPipMode();
                return;
            } else if (isTaskRoot() && pipBuilder == null) {
                handleBackNavigation();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape enters fullscreen and portrait leaves it, and any other orientation value is
        // ignored.
        switch(newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                playerView.enterFullScreen();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                playerView.exitFullScreen();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        VideoPlayerBinding binding = DataBindingUtil.setContentView(this,
                R.layout.activity_videos_view);
        // Preferences are read on the main thread, which owns the switch. pipBuilder is created only
        // on API 26+ with "video_pip" true (default true), so null means PiP is off.
        runOnUiThread(() -> {
            // onCreate runs on the main thread, so this block executes immediately. pipBuilder and
            // autoPlay are therefore set before super.onCreate and before the player starts.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (sharedPrefs.getBoolean("video_pip", true)) {
                    pipBuilder = new PictureInPictureParams.Builder();
                }
            }
            autoPlay = sharedPrefs.getBoolean("video_autoplay", false);
            SwitchCompat autoSwitch = findViewById(R.id.autoSwitch);
            if (autoPlay) {
                autoSwitch.setChecked(true);
            }
            // The switch changes autoPlay only for this screen, and the preference itself is not
            // written.
            autoSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> autoPlay = isChecked);
        });
        super.onCreate(savedInstanceState);
        playerView = findViewById(R.id.youtube_player_view);
        viewModel = new ViewModelProvider(this).get(VideoViewModel.class);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        // LiveData delivers values only once the activity is started, so progressLayout, which is
        // assigned later in onCreate, is set by the time this observer runs.
        Observer<Boolean> loadingObserver = loading -> {
            if (!loading) {
                progressLayout.showContent();
                TextView tv = findViewById(R.id.view);
                int count = 0;
                // A missing comment count is shown as 0, and the count is passed both as the
                // plural quantity and as the format argument.
                if (viewModel.getCommentCountLiveData().getValue() != null) {
                    count = viewModel.getCommentCountLiveData().getValue();
                }
                tv.setText(getResources().getQuantityString(R.plurals.comments_plurals
                        , count, count));
                RecyclerView recyclerView = findViewById(R.id.recyclerView);
                ListBinder.showVideoList(this, viewModel.getRelatedVideos(), recyclerView);
                // The list is cleared first, so a new intent replaces the tags instead of adding
                // to them. The persons, movies, shows and channels arrays are appended in that
                // order with codes 3, 4, 6 and 7.
                tags.clear();
                tags.addAll(ListBinder.parseTags(viewModel.getVideoData().optJSONArray(
                        "persons"), 3));
                tags.addAll(ListBinder.parseTags(viewModel.getVideoData().optJSONArray(
                        "movies"), 4));
                tags.addAll(ListBinder.parseTags(viewModel.getVideoData().optJSONArray(
                        "shows"), 6));
                tags.addAll(ListBinder.parseTags(viewModel.getVideoData().optJSONArray(
                        "channels"), 7));
                ListBinder.showTags(this, findViewById(R.id.chipGroup), tags);
                FloatingActionButton fab = findViewById(R.id.fab);
                fab.setImageDrawable(ResourcesCompat.getDrawable(getResources()
                        , viewModel.isLiked() ? R.drawable.ic_liked : R.drawable.ic_like, getTheme()));
                fab.show();
                fab.setOnClickListener(view -> {
                    // When a user is logged in, the like is toggled locally and the icon updated
                    // before the request is sent. The request uses the current intent's id, which
                    // onNewIntent keeps current through setIntent. Without a login, the Login
                    // screen opens instead.
                    if (SessionPrefs.hasAccessToken(getApplicationContext())) {
                        viewModel.setLiked(!viewModel.isLiked());
                        fab.setImageDrawable(ResourcesCompat.getDrawable(getResources()
                                , viewModel.isLiked() ? R.drawable.ic_liked : R.drawable.ic_like, getTheme()));
                        ListBinder.likeContent(getApplicationContext(), 2, getIntent().getIntExtra("id", 0));
                    } else {
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    }
                });
            }
        };
        Observer<String> contentIdObserver = contentId -> {
            // The null set by handleIntent is ignored here, so only a freshly loaded id cues a
            // video.
            if (contentId != null) {
                loadVideo();
            }
        };
        viewModel.getLoadingLiveData().observe(this, loadingObserver);
        viewModel.getContentIdLiveData().observe(this, contentIdObserver);
        viewModel.getErrorLiveData().observe(this, error -> VolleyErrorHandler.showVolleyError(progressLayout, error));
        // The player starts initializing before the first load is requested, and loadVideo waits
        // for it in any case.
        initPlayer();
        // This assignment must stay before handleIntent, which calls showLoading on
        // progressLayout.
        progressLayout = findViewById(R.id.progressRelativeLayout);
        handleIntent(getIntent());
        loadAdView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent keeps later getIntent calls, such as the like request,
        // pointing at the new video.
        setIntent(intent);
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that arrives before onReady.
        if (youTubePlayer != null) youTubePlayer.pause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // enterPipMode acts only when the tracker reports PLAYING, and the tracker is attached
        // only after onReady, so the player and uiController exist here.
        if (isInPictureInPictureMode) {
            playerView.enterFullScreen();
            uiController.showUi(false);
            youTubePlayer.play();
        } else {
            playerView.exitFullScreen();
            uiController.showUi(true);
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (youTubePlayer != null) youTubePlayer.pause();
    }

    @Override
    protected void onStart() {
        // The progress layout is made visible again on every start, before super.onStart.
        progressLayout.setVisibility(View.VISIBLE);
        super.onStart();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home or switching apps tries picture-in-picture under the same conditions as a
        // back press.
        enterPipMode();
    }
}
