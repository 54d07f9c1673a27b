/*
 * Lists VideoItem entries with a title, description, publish time, category and thumbnail, in one
 * of three row layouts. The first constructor lets compactLayout choose between list rows and grid
 * rows. The second forces compactLayout off and takes homeLayout, which overrides both when true.
 * Thumbnails go through ImageUtils.applyImageQuality before Picasso loads them.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.data.api.model.VideoItem;

import com.sylarix.android.R;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.android.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private List items;
    private Context context;
    /**
     * Only homeLayout has an initializer, and both constructors set compactLayout. A null passed
     * for either flag would fail when it is unboxed in onCreateViewHolder.
     */
    private Boolean compactLayout, homeLayout = false;

    public VideoAdapter(List items, Context context, Boolean compactLayout) {
        this.items = items;
        this.context = context;
        this.compactLayout = compactLayout;
    }

    public VideoAdapter(List items, Boolean homeLayout, Context context) {
        this.items = items;
        this.context = context;
        this.compactLayout = false;
        this.homeLayout = homeLayout;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {

        final VideoItem item = (VideoItem) items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.descView.setText(item.getDescription());
        // The publish value is turned into display text by TimeUtils.getTimeAgo, using the
        // adapter's Context.
        holder.timeView.setText(TimeUtils.getTimeAgo(context, item.getPublishedAt()));
        holder.categoryView.setText(item.getCategory());

        // A row without an image still makes a null load. Picasso then cancels any pending request
        // on the view and shows the placeholder, so a recycled row does not keep the previous
        // thumbnail.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            RequestCreator request = Picasso.get().load(ImageUtils.applyImageQuality(context, item.getImage()));
            request.placeholder(R.drawable.placeholder);
            request.into(holder.imageView);
        } else
            Picasso.get().load((String) null).placeholder(R.drawable.placeholder).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater;

        if (compactLayout) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_videolist, parent, false);
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_news_grid, parent, false);
        }
        // This check runs after the compact choice, so home rows win whatever compactLayout holds.
        if (homeLayout) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_videohome, parent, false);
        }
        return new VideoViewHolder(view);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descView, timeView, categoryView;
        ImageView imageView;

        VideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            descView = view.findViewById(R.id.desc);
            timeView = view.findViewById(R.id.time);
            imageView = view.findViewById(R.id.image);
            categoryView = view.findViewById(R.id.cat);
        }
    }
}
