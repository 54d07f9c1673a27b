/*
 * Binds a list of GalleryItem events into rows that show a title, an image and, when the layout
 * has one, a second larger image. The homeLayout flag given at construction picks row_event_home
 * or row_event for every row. A tap on a row opens List_Activity with content 8 and the item's id
 * and title.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.models.GalleryItem;
import com.sylarix.android.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventViewHolder> {
    private List<GalleryItem> items;
    private Context context;
    /**
     * Unboxed in onCreateViewHolder, so it must not be null; true picks the home row layout.
     */
    private Boolean homeLayout;

    public EventsAdapter(List<GalleryItem> list, Context ctx, Boolean layout) {
        this.items = list;
        this.context = ctx;
        this.homeLayout = layout;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        GalleryItem item = items.get(position);

        holder.title.setText(item.getTitle());
        // Both images skip loading for a null or empty URL, so a recycled row then keeps the image
        // it showed before.
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            RequestCreator image = Picasso.get().load(ImageUtils.applyImageQuality(context, item.getImageUrl()));
            image.placeholder(R.drawable.placeholder_vr);
            image.into(holder.image);
        }

        // blurImage is null when the inflated layout lacks the blur_image id. When present, it
        // loads the same URL at the lg quality passed to ImageUtils.
        if (holder.blurImage != null && item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            RequestCreator image = Picasso.get().load(ImageUtils.applyImageQuality(context, item.getImageUrl(), "lg"));
            image.placeholder(R.drawable.placeholder_vr);
            image.into(holder.blurImage);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this position's item, so rebinding a recycled row replaces
                // it with the new item's action.
                Intent intent = new Intent(context, List_Activity.class);
                intent.putExtra("content", 8);
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (!homeLayout) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_home, parent, false);
        }

        return new EventViewHolder(view);
    }

    class EventViewHolder extends RecyclerView.ViewHolder {
        ImageView image, blurImage;
        TextView title;

        EventViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            blurImage = itemView.findViewById(R.id.blur_image);
            title = itemView.findViewById(R.id.title);
        }
    }
}
