/*
 * Shows a list of SubForum items in a RecyclerView, one row per item, every row inflated from the
 * same layout. The adapter keeps the very list object it is given, so the owner can append items
 * and then call notifyDataSetChanged for them to appear. Binding fills the title and the two
 * counts, loads the item's image with Picasso over a square placeholder, and makes a tap on the
 * row open List_Activity for that item's id.
 */
package com.sylarix.android.forums.subforums;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.List_Activity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class SubForumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list instance; its size and order decide the row count and what each position
     * shows.
     */
    private List<SubForum> subForums;
    /**
     * Used for the toast and to start List_Activity; the Intent carries no new-task flag, so this
     * is expected to be an Activity context.
     */
    private Context context;

    public SubForumsAdapter(List<SubForum> subForums, Context context) {
        this.subForums = subForums;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return subForums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so onCreateViewHolder ignores viewType and always
        // builds a SubForumViewHolder, which is what makes the cast in onBindViewHolder hold.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.row_subforums, parent, false);
        return new SubForumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        SubForum item = subForums.get(position);
        SubForumViewHolder holder = (SubForumViewHolder) rawHolder;

        holder.titleView.setText(item.getTitle());
        holder.followersView.setText(item.getFollowers());
        holder.topicsView.setText(item.getTopics());

        // Listeners are set again on every bind, replacing those left from the item a recycled
        // holder showed before.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Implement", Toast.LENGTH_SHORT).show();
            }
        });

        // The listener captures this bind's item, so a tap opens the sub-forum shown in that row
        // at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, List_Activity.class);
                intent.putExtra("id", item.getId());
                // content type of the list screen to open
                intent.putExtra("content", 12);
                context.startActivity(intent);
            }
        });

        // Picasso loads asynchronously and shows the placeholder until the image arrives; loading
        // into an ImageView also cancels any earlier request still pending for that view, so a
        // recycled row does not receive the previous item's image.
        RequestCreator creator = Picasso.get()
                .load(item.getImageUrl());
        creator.placeholder(R.drawable.placeholder_sqr);
        creator.into(holder.imageView);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    private static class SubForumViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView, followersView, topicsView, actionView;
        public SubForumViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            followersView = itemView.findViewById(R.id.followers_count);
            topicsView = itemView.findViewById(R.id.topics_count);
            actionView = itemView.findViewById(R.id.action);
        }
    }
}
