/*
 * Shows MediaItem images in one of two row layouts, row_gallery_list or row_gallery, picked by the
 * listView flag for every row.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;

import com.sylarix.android.R;
import com.sylarix.android.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Every element of items must be a MediaItem. Images load only when its getImageUrl() is non-empty.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private List items;
    private Boolean listView;
    /**
     * Not set by the constructor. onCreateViewHolder fills it from the parent, and that always
     * runs before any bind, because RecyclerView only binds holders it has created.
     */
    Context context;

    /**
     * listView is unboxed when holders are created, so it must not be null.
     */
    public GalleryAdapter(List list, Boolean listView) {
        this.items = list;
        this.listView = listView;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        MediaItem item = (MediaItem) items.get(position);

        // With a null or empty URL nothing is loaded, so a recycled holder keeps the image it
        // showed before.
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            RequestCreator req = Picasso.get()
                    .load(ImageUtils.applyImageQuality(context, item.getImageUrl()));
            req.placeholder(R.drawable.placeholder_vr);
            req.into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view;
        if(listView){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery, parent, false);
        }
        return new GalleryViewHolder(view);
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        private GalleryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
