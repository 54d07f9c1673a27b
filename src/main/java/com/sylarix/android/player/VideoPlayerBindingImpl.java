/*
 * Fills the three text views from the title, description and category LiveData of a
 * VideoViewModel. mDirtyFlags records what changed: 0x1 title, 0x2 description, 0x4 category, 0x8
 * a new view model, 0x10 a full invalidation. executeBindings takes and clears those bits under
 * the object lock, then re-reads and sets only the texts whose mask matches. LiveData changes
 * arrive through onFieldChange by slot number, and setViewModel, also reached through setVariable,
 * sets 0x8 and requests a rebind.
 */
package com.sylarix.android.player;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.ChipGroup;
import com.sylarix.android.BR;
import com.sylarix.android.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.video.VideoViewModel;

public class VideoPlayerBindingImpl extends VideoPlayerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their index in the bindings array. Indexes 0 to 5 are the tagged views read
     * in the constructor and 6 to 12 come from this table, which makes the 13 slots that
     * mapBindings is asked for.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final CoordinatorLayout coordinatorLayout;
    private final LinearLayout bottomLayout;
    private final LinearLayout topLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x10.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.youtube_player_view, 6);
        sViewsWithIds.put(R.id.youtube_layout, 7);
        sViewsWithIds.put(R.id.progressRelativeLayout, 8);
        sViewsWithIds.put(R.id.newsAdView, 9);
        sViewsWithIds.put(R.id.chipGroup, 10);
        sViewsWithIds.put(R.id.autoSwitch, 11);
        sViewsWithIds.put(R.id.recyclerView, 12);
    }

    public VideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private VideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of LiveData slots: title 0, description 1, category 2. These match
        // updateLiveDataRegistration and the cases in onFieldChange.
        super(bindingComponent, root, 3
                , (SwitchCompat) bindings[11]
                , (TextView) bindings[3]
                , (ChipGroup) bindings[10]
                , (TextView) bindings[5]
                , (AdView) bindings[9]
                , (ProgressRelativeLayout) bindings[8]
                , (RecyclerView) bindings[12]
                , (TextView) bindings[4]
                , (FrameLayout) bindings[7]
                , (YouTubePlayerView) bindings[6]);
        // Clears the tags that mapBindings used to locate these views.
        this.categoryText.setTag(null);
        this.descriptionText.setTag(null);
        this.topLayout = (LinearLayout) bindings[0];
        this.topLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        this.coordinatorLayout.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[2];
        this.bottomLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * fieldId 0 means the LiveData's value changed. Any other id returns false and marks nothing
     * dirty.
     */
    private boolean onChangeViewModelCategory(MutableLiveData<String> ViewModelCategory, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDescription(MutableLiveData<String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitle(MutableLiveData<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that arrives during binding
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String descriptionAndroidxLifecycleLiveDataGetValue = null;
        String titleAndroidxLifecycleLiveDataGetValue = null;
        LiveData titleAndroidxLifecycleLiveData = null;
        LiveData categoryAndroidxLifecycleLiveData = null;
        String categoryAndroidxLifecycleLiveDataGetValue = null;
        VideoViewModel viewModel = this.mViewModel;
        LiveData descriptionAndroidxLifecycleLiveData = null;

        // 0x1f covers all five bits; with none set there is nothing to read.
        if ((dirtyFlags & 0x1fL) != 0) {

            // Example: setViewModel sets 0x8, which matches 0x19, 0x1a and 0x1c, so all three
            // LiveData objects are fetched again and re-registered. A title change sets only 0x1,
            // which matches 0x19 alone.
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // Slot 0 reads getTitleLiveData and ends up in titleText. Slot 1 reads
                    // getDescriptionLiveData into descriptionText.
                    titleAndroidxLifecycleLiveData = viewModel.getTitleLiveData();
                }
                // With a null view model, null is registered in the slot and the text below is set
                // to null.
                updateLiveDataRegistration(0, titleAndroidxLifecycleLiveData);

                if (titleAndroidxLifecycleLiveData != null) {
                    titleAndroidxLifecycleLiveDataGetValue = (String) titleAndroidxLifecycleLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    descriptionAndroidxLifecycleLiveData = viewModel.getDescriptionLiveData();
                }
                updateLiveDataRegistration(1, descriptionAndroidxLifecycleLiveData);

                if (descriptionAndroidxLifecycleLiveData != null) {
                    descriptionAndroidxLifecycleLiveDataGetValue = (String) descriptionAndroidxLifecycleLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    categoryAndroidxLifecycleLiveData = viewModel.getCategoryLiveData();
                }
                updateLiveDataRegistration(2, categoryAndroidxLifecycleLiveData);

                if (categoryAndroidxLifecycleLiveData != null) {
                    categoryAndroidxLifecycleLiveDataGetValue = (String) categoryAndroidxLifecycleLiveData.getValue();
                }
            }
        }
        // The texts are set outside the view model block with the same masks, so they are written
        // only when their value was re-read.
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.categoryText, categoryAndroidxLifecycleLiveDataGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, descriptionAndroidxLifecycleLiveDataGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleAndroidxLifecycleLiveDataGetValue);
        }
    }

    @Override
    public void setViewModel(VideoViewModel ViewModel) {
        // Only the flag update is synchronized; the field write happens before the lock is taken.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // requestRebind schedules executeBindings, which then sees bit 0x8.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((MutableLiveData<String>) object, fieldId);
            case 1:
                return onChangeViewModelDescription((MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeViewModelCategory((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites rather than adds to the flags; 0x10 alone matches all three masks, so every text
     * is rebound.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((VideoViewModel) variable);
            return true;
        }
        return false;
    }
}
