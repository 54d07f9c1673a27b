/*
 * Binds a mixed list of Topic objects into two row kinds: heading rows for type 0 and topic rows
 * for every other type. getItemViewType returns the topic's type, onCreateViewHolder inflates the
 * matching layout and records the parent's context, and onBindViewHolder fills the holder and
 * picks an icon from the type. The reportedMode flag, fixed at construction, turns the last-user
 * line into a report-count badge. Tapping a topic row, or the badge in reported mode, opens
 * Post_List for that topic through openTopic.
 */
package com.sylarix.android.forums.topics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.forums.post.Post_List;
import com.sylarix.android.utils.TimeUtils;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list shared with the fragment's ViewModel; every element is cast to Topic, so only Topic
     * objects may be added to it.
     */
    private List items;
    /**
     * Assigned in onCreateViewHolder; onBindViewHolder and openTopic depend on it, and
     * RecyclerView creates a holder before it binds one.
     */
    private Context context;
    private Boolean reportedMode;

    public TopicsAdapter(List items, Boolean reportedMode) {
        this.items = items;
        this.reportedMode = reportedMode;
    }

    /**
     * The "isReported" extra is true only when the report badge is tapped and false for a normal
     * row tap.
     */
    private void openTopic(final Topic topic, Boolean reported) {
        Intent intent = new Intent(context, com.sylarix.android.forums.post.Post_List.class);
        intent.putExtra("id", topic.getTopicId());
        intent.putExtra("isReported", reported);
        context.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null element falls back to 0, which selects the heading layout.
        if (items != null) {
            Topic object = (Topic) items.get(position);
            if (object != null) {
                return object.getType();
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Type 0 gets the heading layout and a TitleViewHolder; any other value, including 1, 2, 3
        // and 5, gets the topic row.
        switch (viewType) {
            case 0: {
                View layoutForum = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_topics_title, parent, false);
                return new TitleViewHolder(layoutForum);
            }
            default: {
                View layoutForum = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_topics, parent, false);
                return new TopicViewHolder(layoutForum);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Topic item = (Topic) items.get(position);

        // This cast is consistent with onCreateViewHolder because both branch on the same type, so
        // non-zero types were created as TopicViewHolder.
        if (item.getType() != 0) {
            TopicViewHolder forumHolder = (TopicViewHolder) holder;
            forumHolder.titleView.setText(item.getSubject());
            // Each string resource is a format with one argument and goes through Html.fromHtml,
            // so any markup in it is rendered.
            forumHolder.authorView.setText(Html.fromHtml(context.getResources().getString(R.string.author, item.getAuthorName())));
            forumHolder.repliesView.setText(Html.fromHtml(context.getResources().getString(R.string.replies, item.getReplyCount())));
            forumHolder.viewsView.setText(Html.fromHtml(context.getResources().getString(R.string.views, item.getViewCount())));
            // In reported mode lastUserName holds the report count as text and is shown as a white
            // badge that opens the topic with isReported true; timeView is not set in this branch.
            if (reportedMode) {
                forumHolder.lastUserView.setText(Html.fromHtml(context.getResources().getString(R.string.reported_count, item.getLastUserName())));
                forumHolder.lastUserView.setTextColor(ContextCompat.getColor(context, R.color.white));
                forumHolder.lastUserView.setBackground(ContextCompat.getDrawable(context, R.drawable.tags));
                forumHolder.lastUserView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopic(item, true);
                    }
                });
            } else {
                forumHolder.lastUserView.setText(Html.fromHtml(context.getResources().getString(R.string.last_post_by, item.getLastUserName())));
                forumHolder.timeView.setText(TimeUtils.getTimeAgo(context, item.getLastThreadDate()));
            }
            Drawable draw;
            // Types 5, 3, 2 and 1 map to the hot, poll, pin and locked icons; any other non-zero
            // type, such as 4, gets the plain topic icon.
            switch (item.getType()) {
                case 5:

                    draw = forumHolder.iconView.getContext().getResources().getDrawable(R.drawable.ic_hot);

                    break;
                case 3:

                    draw = forumHolder.iconView.getContext().getResources().getDrawable(R.drawable.ic_poll);

                    break;
                case 2:

                    draw = forumHolder.iconView.getContext().getResources().getDrawable(R.drawable.ic_pin);

                    break;
                case 1:

                    draw = forumHolder.iconView.getContext().getResources().getDrawable(R.drawable.ic_locked);

                    break;
                default:

                    draw = forumHolder.iconView.getContext().getResources().getDrawable(R.drawable.ic_topic);

                    break;
            }

            forumHolder.iconView.setImageDrawable(draw);

            // In both modes the whole row opens the topic without the reported flag.
            forumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopic(item, false);
                }
            });
        } else {
            TitleViewHolder forumHolder = (TitleViewHolder) holder;
            forumHolder.titleView.setText(item.getSubject());
            // The image is chosen by substring: "Global Announcement" loads the global image and
            // "Forums Announcement" the forums one, while "Forum Topics" contains neither word, so
            // no image load starts for it.
            if (item.getSubject().contains("Global")) {
                Picasso.get().load(R.drawable.global_announcment).into(forumHolder.imageView);
            }
            if (item.getSubject().contains("Forums")) {
                Picasso.get().load(R.drawable.forums_announcment).into(forumHolder.imageView);
            }

        }

    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView authorView;
        TextView repliesView;
        TextView viewsView;
        TextView lastUserView;
        TextView timeView;
        ImageView iconView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.authorView = itemView.findViewById(R.id.author);
            this.timeView = itemView.findViewById(R.id.time);
            this.repliesView = itemView.findViewById(R.id.replies);
            this.titleView = itemView.findViewById(R.id.title);
            this.viewsView = itemView.findViewById(R.id.views);
            this.lastUserView = itemView.findViewById(R.id.lastuser);
            this.iconView = itemView.findViewById(R.id.icon);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.imageView = itemView.findViewById(R.id.image);
        }
    }
}
