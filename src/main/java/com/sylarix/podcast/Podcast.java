/*
 * Hosts the podcast screen and a bottom-sheet mini player driven by a bound AudioPlayerService.
 * onCreate binds the service and starts the sheet hidden. Once the connection arrives, a
 * Player.Listener on the service's player hides, collapses or fills the sheet as the playback
 * state changes. A Handler loop refreshes the position text every second while playback is
 * requested. The back and home buttons collapse an expanded sheet before leaving, and onDestroy
 * removes the listener and unbinds.
 */
package com.sylarix.podcast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.PlaybackParameters;
import androidx.core.content.ContextCompat;
import com.google.android.exoplayer2.Player;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.podcast.R;
import com.sylarix.podcast.service.AudioPlayerService;
import com.sylarix.podcast.util.TimeFormatter;

public class Podcast extends BaseActivity {

    /**
     * Null until onServiceConnected runs and left unchanged when the service disconnects; code
     * touching service.player must run only after the connection arrives.
     */
    public AudioPlayerService service;
    /**
     * True from the end of onServiceConnected until onServiceDisconnected.
     */
    boolean serviceBound;
    BottomSheetBehavior sheet;
    /**
     * Holds the exact instance added to the player, because removeListener needs that same object.
     */
    private Player.Listener playerListener;

    @Override
    public void onBackPressed() {
        // Back from an expanded sheet only collapses it; from the collapsed or hidden state it
        // falls through to normal back handling.
        if (sheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pods);

        setupToolbarTitle("Podcast");

        Intent playerIntent = new Intent(this, AudioPlayerService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later on the main
        // thread, so service is still null when onCreate returns.
        bindService(playerIntent, connection, Context.BIND_AUTO_CREATE);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        sheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        sheet.setHideable(true);
        // The sheet first appears when the player reports buffering or when
        // startNowPlayingActivity expands it.
        sheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        sheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Fades the included header as the sheet opens: offset 0 leaves it opaque, 0.25
                // gives alpha 0.5, and at 0.5 alpha reaches 0.
                bottomSheet.findViewById(R.id.include2).setAlpha(1 - slideOffset * 2);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back, and the method returns true for every item, so this screen consumes
        // each menu selection.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The player and the service outlive this screen: its listener and the binding go with it.
        if (service != null && service.player != null) service.player.removeListener(playerListener);
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * Expands the sheet whatever its state; the public (View) signature matches the form an XML
     * onClick attribute calls.
     */
    public void startNowPlayingActivity(View view) {
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    //Binding this Client to the AudioPlayer Service
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast holds only when the binder is the service's LocalBinder, which is delivered
            // when the service runs in this process.
            AudioPlayerService.LocalBinder localBinder = (AudioPlayerService.LocalBinder) binder;
            service = localBinder.getService();

            service.player.addListener(playerListener = new Player.Listener() {

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                }

                @Override
                public void onTracksChanged(Tracks trackGroups) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // Any playback error hides the sheet.
                    sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // States other than STATE_IDLE to STATE_ENDED leave the sheet untouched.
                    switch (playbackState) {
                        case Player.STATE_IDLE:
                            sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                            break;
                        // The index from service.player.getCurrentWindowIndex() must lie inside service.episodes, or
                        // get throws.
                        case Player.STATE_BUFFERING:
                            // The title comes from the episode at the player's current window
                            // index.
                            sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            ((TextView)findViewById(R.id.bottom_sheet).findViewById(R.id.materialTextView)).setText(service.episodes.get(service.player.getCurrentWindowIndex()).title);
                            ((TextView)findViewById(R.id.bottom_sheet).findViewById(R.id.duration)).setText("Loading...");
                            break;
                        // Each READY event makes a new Handler on the callback's looper and a
                        // runnable that first fires after 1000 ms; the play/pause icon is read
                        // once here, pause while playWhenReady is true, play otherwise.
                        case Player.STATE_READY:
                            // Refresh the shown position every second while playing
                            final Handler handler = new Handler();
                            // The first update comes 1000 ms after this state arrives. The
                            // runnable re-posts itself only while service.player.getPlayWhenReady() returns true.
                            handler.postDelayed(new Runnable() {
                                // Shows the player's current position through
                                // TimeFormatter.formatMillis, then re-posts itself for one second
                                // later; once playWhenReady turns false the loop stops after this
                                // update.
                                @Override
                                public void run() {
                                    ((TextView)findViewById(R.id.bottom_sheet).findViewById(R.id.duration)).setText(TimeFormatter.formatMillis(service.player.getCurrentPosition()));
                                    if(service.player.getPlayWhenReady()) {
                                        handler.postDelayed(this, 1000);
                                    }
                                }
                            }, 1000);
                            ((ImageView)findViewById(R.id.bottom_sheet).findViewById(R.id.play_pause_button)).setImageDrawable(ContextCompat.getDrawable(Podcast.this, service.player.getPlayWhenReady() ? com.sylarix.android.R.drawable.ic_pause : com.sylarix.android.R.drawable.ic_play));
                            break;
                        case Player.STATE_ENDED:
                            // Reaching the end hides the sheet, the same as going idle.
                            sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                            break;
                    }
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
                }

                @Override
                public void onRepeatModeChanged(int state) {
                    Player.Listener.super.onRepeatModeChanged(state);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Player.Listener.super.onPositionDiscontinuity(reason);
                }
            });

            serviceBound = true;
        }

        // Android calls this when the service's process is lost, not on unbindService; the service
        // field keeps its old reference.
        public void onServiceDisconnected(ComponentName className) {
            serviceBound = false;
        }
    };
}
