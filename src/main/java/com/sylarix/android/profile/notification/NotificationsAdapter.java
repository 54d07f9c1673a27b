/*
 * Binds NotificationItem rows into the row_notification layout and opens a destination screen on
 * tap. The list is the activity's own, so the adapter reads its entries directly and relies on the
 * activity's insert notifications. Rows are recycled between positions, so each bind resets every
 * view that depends on the item: message visibility, image, status marker and click handler. The
 * tap handler picks a target activity and its extras from the item's content type id.
 */
package com.sylarix.android.profile.notification;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.Comments_View;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.activity.News_Article;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    /**
     * Held by reference, not copied, so items the activity appends show up here.
     */
    private List<NotificationItem> items;
    private Context context;

    // Constructor

    NotificationsAdapter(List<NotificationItem> items, Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notification, viewGroup, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder viewHolder, int position) {

        final NotificationItem item = items.get(position);

        // Each bind attaches a fade-in animation to both the image and the text container.
        viewHolder.imageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fragment_fade_enter));
        viewHolder.container.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fragment_fade_enter));

        viewHolder.titleView.setText(item.getTitle());

        // Visibility is set back to VISIBLE first, so a recycled row that hid its message shows it
        // again when the new item has one.
        viewHolder.messageView.setVisibility(View.VISIBLE);
        if (item.getMessage().isEmpty())
            viewHolder.messageView.setVisibility(View.GONE);

        // The text is set even when the view is hidden. The message is parsed as HTML, so tags in
        // it render as styling.
        viewHolder.messageView.setText(Html.fromHtml(item.getMessage()));

        // The relative time text comes from TimeUtils, working on the raw publishedWhen string.
        viewHolder.timeView.setText(TimeUtils.getTimeAgo(context,item.getPublishedWhen()));

        // Rows without an image URL show the placeholder in place of a recycled image.
        if (!(item.getImageUrl().isEmpty())) {

            RequestCreator request = Picasso.get().load(item.getImageUrl());
            request.placeholder(R.drawable.placeholder_sqr);
            request.into(viewHolder.imageView);
        } else
            Picasso.get().load((String) null).placeholder(R.drawable.placeholder_sqr).into(viewHolder.imageView);

        // Same reset pattern as the message: the status view is shown by default and hidden only
        // for read items.
        viewHolder.statusView.setVisibility(View.VISIBLE);
        if (item.isRead())
            viewHolder.statusView.setVisibility(View.GONE);

        // The listener is replaced on each bind and captures this position's item.
        viewHolder.itemView.setOnClickListener(view -> {
            Intent intent = null;

            int contentTypeId = item.getContentTypeId();
            // Types 13 to 15 open the profile screen with only the content type. Types 9, 10 and
            // 12 pass both the id and the content type. Types 1 and 55 pass only the id.
            switch (contentTypeId) {

                case 13:
                case 14:
                case 15:
                    intent = new Intent(context, Profile_Home.class);
                    intent.putExtra("content", item.getContentTypeId());
                    break;
                case 9:
                    intent = new Intent(context, Comments_View.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("content", item.getContentTypeId());
                    break;
                case 10:
                    intent = new Intent(context,List_Activity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("content", item.getContentTypeId());
                    break;
                case 12:
                    intent = new Intent(context, List_Activity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("content", item.getContentTypeId());
                    break;
                case 1:
                    intent = new Intent(context, News_Article.class);
                    intent.putExtra("id", item.getId());
                    break;
                case 55:
                    intent = new Intent(context, Profile_Home.class);
                    intent.putExtra("id", item.getId());
                    break;
                default:
                    // Unsupported content types open nothing
                    return;
            }

            // Reached only after a case has set the intent, so it is non-null here. The context is
            // whatever was passed to the constructor; the activity above passes itself.
            context.startActivity(intent);

        });

    }


    @Override
    public int getItemCount() {
        // Counts the shared list, so the count includes items the activity has added.
        return items.size();
    }

    //--------------------------------------------------------------------------------------------
    //  NotificationsViewHolder Section
    //--------------------------------------------------------------------------------------------

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        View container;
        View statusView;

        TextView titleView;
        TextView messageView;
        TextView timeView;

        /**
         * Looks up the row's views once, so later binds reuse them.
         */
        NotificationViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.image);
            container = view.findViewById(R.id.container);
            statusView = view.findViewById(R.id.status);

            titleView = view.findViewById(R.id.title);
            timeView = view.findViewById(R.id.time);
            messageView = view.findViewById(R.id.message);

        }
    }
}
