/*
 * Maps data-binding layouts to their binding classes: getDataBinder turns a layout id into a
 * binding after checking the root view's tag, getLayoutId does the reverse lookup from a tag, and
 * convertBrIdToString names binding variables. The videos-view layout is the only one registered
 * here; collectDependencies supplies two further mappers that the data-binding runtime also
 * consults.
 */
package com.sylarix.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.sylarix.android.player.VideoPlayerBindingImpl;

import core.engine.app.GeneratedDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class LayoutDataBinderMapper extends DataBinderMapper {
    /**
     * Maps a layout resource id to a small internal id; SparseIntArray.get returns 0 for absent
     * keys, so 0 means the layout is not handled here.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

    static {
        layoutIdMap.put(R.layout.activity_videos_view, 1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An unknown layout gives 0 and null is returned; the videos layout gives 1, and its root
        // must carry the expected tag or an exception is thrown.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if (localizedLayoutId != 1) {
                return null;
            } else {
                if ("layout/activity_videos_view_0".equals(tag)) {
                    return new VideoPlayerBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_videos_view is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Returns null when there are no views, the layout is not registered, or the first view
        // carries a tag; only an untagged first view of a registered layout throws.
        if (views == null || views.length == 0 || layoutIdMap.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new DataBinderMapperImpl());
        result.add(new GeneratedDataBinderMapper());
        return result;
    }

    @Override
    public int getLayoutId(String tag) {
        // Only the tag of the layout mapped above is known here.
        if ("layout/activity_videos_view_0".equals(tag)) {
            return R.layout.activity_videos_view;
        }
        // 0 tells the caller that this mapper does not know the tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        switch (localId) {
            case BR._all:
                return "_all";
            case BR.viewModel:
                return "viewModel";
        }
        // Any other variable id yields null.
        return null;
    }
}
