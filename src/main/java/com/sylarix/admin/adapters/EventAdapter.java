/*
 * Shows the image slots of an event being edited. An item with a caption shows its image and a
 * delete button. An item with no caption hides the image container and offers an upload button
 * instead. Both buttons call back into the hosting NewEvent activity, so the RecyclerView must sit
 * in a NewEvent or the cast throws ClassCastException.
 */
package com.sylarix.admin.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylarix.admin.activity.NewEvent;
import com.sylarix.admin.model.MediaItem;
import com.sylarix.android.admin.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and cast to NewEvent on each click.
     */
    Context context;
    private final List<MediaItem> items;

    public class EventViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        Button uploadButton;
        ImageView image;
        ExtendedFloatingActionButton deleteButton;

        public EventViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.container);
            this.uploadButton = view.findViewById(R.id.upload);
            this.image = view.findViewById(R.id.image);
            this.deleteButton = view.findViewById(R.id.delete);
        }
    }

    public EventAdapter(List<MediaItem> list) {
        this.items = list;
    }

    @Override
    public void onBindViewHolder(EventViewHolder eventViewHolder, final int i) {
        MediaItem mediaItem = this.items.get(i);
        // The caption, not the URI, decides whether the slot counts as filled.
        if (mediaItem.getCaption() != null) {
            eventViewHolder.container.setVisibility(View.VISIBLE);
            Log.e("TAG", "onBindViewHolder: " + mediaItem.getImageUri());
            Picasso.get().load(mediaItem.getImageUri()).into(eventViewHolder.image);
            // Captures the bound position i, so removeImage gets the index the row had at bind
            // time. Later rows need a rebind after a removal before they pass their new index.
            eventViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((NewEvent) EventAdapter.this.context).removeImage(i);
                }
            });
            return;
        }
        // An empty slot hides the image container, and its upload button asks the activity to pick
        // an image.
        eventViewHolder.container.setVisibility(View.GONE);
        eventViewHolder.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewEvent) EventAdapter.this.context).pickImage();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.context = viewGroup.getContext();
        return new EventViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_event_upload, viewGroup, false));
    }
}
