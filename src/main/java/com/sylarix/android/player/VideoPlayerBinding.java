/*
 * Declares the data binding for the video player screen. Subclasses pass in every view of the
 * layout, but only the category, description and title text views are kept as public fields.
 * mViewModel holds the VideoViewModel whose LiveData fills those three views, and setViewModel is
 * implemented by the subclass.
 */
package com.sylarix.android.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.ChipGroup;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.video.VideoViewModel;

public abstract class VideoPlayerBinding extends ViewDataBinding {
    public final TextView categoryText;
    public final TextView descriptionText;
    public final TextView titleText;
    protected VideoViewModel mViewModel;

    /**
     * _localFieldCount is passed on to ViewDataBinding as the number of observable slots this
     * binding can register.
     */
    protected VideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount, SwitchCompat autoSwitch, TextView categoryText, ChipGroup chipGroup, TextView descriptionText, AdView newsAdView, ProgressRelativeLayout progressRelativeLayout, RecyclerView recyclerView, TextView titleText, FrameLayout youtubeLayout, YouTubePlayerView youtubePlayerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryText = categoryText;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
    }

    public abstract void setViewModel(VideoViewModel viewModel);
}
