/*
 * Shows each ContentItem as a row with its title and message beside an image. The list is typed,
 * so binding needs no casts, and the context arrives through the constructor rather than from the
 * parent view.
 */
package com.sylarix.admin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.admin.models.ContentItem;
import com.sylarix.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContentListAdapter extends RecyclerView.Adapter<ContentListAdapter.ContentViewHolder> {
    private Context context;
    private List<ContentItem> items;

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView message;
        ImageView image;

        public ContentViewHolder(View view) {
            super(view);
            this.title = view.findViewById(com.sylarix.android.admin.R.id.title);
            this.message = view.findViewById(com.sylarix.android.admin.R.id.message);
            this.image = view.findViewById(com.sylarix.android.admin.R.id.imageView);
        }
    }

    public ContentListAdapter(List<ContentItem> list, Context context) {
        this.items = list;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder contentViewHolder, int i) {
        ContentItem contentItem = this.items.get(i);
        contentViewHolder.title.setText(contentItem.getTitle());
        contentViewHolder.message.setText(contentItem.getMessage());
        // Every row gets the same ic_add drawable, whatever the item holds, loaded from resources
        // by Picasso.
        Picasso.get().load(R.drawable.ic_add).into(contentViewHolder.image);
    }

    @Override
    public int getItemCount() {
        // The count follows the list given at construction, so changes to that list show only
        // after a notify call on this adapter.
        return this.items.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ContentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(com.sylarix.android.admin.R.layout.row_content_list_item, viewGroup, false));
    }
}
