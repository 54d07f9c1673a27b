/*
 * Lists forums in a RecyclerView from Forum objects, one row_myforums row each, showing the name
 * and the topic and post counts through formatted string resources. The holder looks up its three
 * text views once, and onBindViewHolder refills them for each position.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.models.Forum;

import java.util.List;

public class MyForumsAdapter extends RecyclerView.Adapter<MyForumsAdapter.MyForumsViewHolder> {

    /**
     * Every element must be a Forum, since binding casts it.
     */
    private List items;
    Context context;

    public MyForumsAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(MyForumsViewHolder holder, int i) {
        Forum item = (Forum) items.get(i);
        holder.title.setText(item.getName());
        // The count is passed as a format argument, so the topic_count string needs a matching
        // placeholder; the same holds for post_count below.
        holder.topicsCount.setText(context.getString(R.string.topic_count, item.getTopicsCount()));
        holder.postCount.setText(context.getString(R.string.post_count, item.getPostsCount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MyForumsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_myforums, viewGroup, false);
        return new MyForumsViewHolder(itemView);
    }

    public class MyForumsViewHolder extends RecyclerView.ViewHolder{
        TextView title, topicsCount, postCount;

        public MyForumsViewHolder(View itemView){
            super(itemView);
            title = itemView.findViewById(R.id.title);
            topicsCount = itemView.findViewById(R.id.topics_count);
            postCount = itemView.findViewById(R.id.post_counts);
        }
    }
}
