/*
 * Shows a feed of content rows interleaved with native ads. Each FeedItem row gets its text, a
 * like count, a main image and a thumbnail. It also gets a like button that changes its icon and
 * calls ListBinder.likeContent, plus reply and like-count links that open Comment_Add and Likes. A
 * row tap opens Videos_View or News_Article, depending on the item's type.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Likes;
import com.sylarix.android.activity.News_Article;
import com.sylarix.android.activity.Videos_View;
import com.sylarix.android.models.FeedItem;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.utils.NativeAdHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * items mixes UnifiedNativeAd instances, which get view type 1000 and bind through NativeAdHelper, with
 * FeedItem rows of type 0. Any other element fails the FeedItem cast when bound.
 */
public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, so changes the caller makes show up only after the adapter is notified.
     */
    List items;
    Context context;



    public FeedsAdapter(Context context, List data) {
        this.items = data;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof UnifiedNativeAd) {
            return 1000;
        } else {
            return 0;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1000:
                View nativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_feeds, parent, false);
                // The ad layout is inflated here, and the finished view is passed to
                // NativeAdHelper to wrap in a holder.
                return NativeAdHelper.createViewHolder(nativeLayoutView);
            case 0:
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feeds, parent, false);
                return new FeedViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Recomputes the type from the element, so the cast below matches the holder that
        // onCreateViewHolder made for that type.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 1000:
                NativeAdHelper.bindAdView(items.get(position), holder);
                break;
            case 0:
            default:
                final FeedItem item = (FeedItem) items.get(position);
                FeedViewHolder feedHolder = (FeedViewHolder) holder;

                feedHolder.title.setText(item.getTitle());
                feedHolder.message.setText(item.getMessage());
                feedHolder.name.setText(item.getName());
                feedHolder.time.setText(item.getTime());
                // getQuantityString picks the plural form by count and formats it with the same
                // count; for example, in English a count of 1 takes the one form and 3 takes the
                // other form.
                feedHolder.likeCount.setText(context.getResources().getQuantityString(R.plurals.likes_plural, item.getLikeCount(), item.getLikeCount()));

                RequestCreator request = Picasso.get()
                        .load(ImageUtils.applyImageQuality(context, item.getImageUrl()));
                request.placeholder(R.drawable.placeholder_sqr);
                request.into(feedHolder.image);

                // The bound icon shows liked only for a status above 1: status 2 shows ic_liked,
                // while 0 or 1 show ic_like.
                if (item.getLikeStatus() > 1) {
                    // change like icon
                    feedHolder.likeButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_liked), null, null, null);
                } else {
                    feedHolder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                }

                feedHolder.likeButton.setOnClickListener(v -> {
                    // On tap the icon uses a different test, where a status of 0 or more gives
                    // ic_liked, so a status-1 item turns from ic_like to ic_liked. The item itself
                    // is not changed here, so a later rebind draws the icon from getLikeStatus()
                    // again.
                    feedHolder.likeButton.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context,
                                    item.getLikeStatus() >= 0 ? R.drawable.ic_liked : R.drawable.ic_like), null, null, null);
                    // Sends the item's type and id to ListBinder.likeContent after the icon has
                    // already been changed.
                    ListBinder.likeContent(context, item.getType(), item.getId());
                });

                feedHolder.replyButton.setOnClickListener(v -> {
                    Intent intent = new Intent(context, Comment_Add.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("contenttype", item.getType());
                    // The reply screen gets the type under contenttype, while the likes screen
                    // below gets it under content.
                    intent.putExtra("action", 4);
                    context.startActivity(intent);
                });

                feedHolder.likeCount.setOnClickListener(v -> {
                    Intent intent = new Intent(context, Likes.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("content", item.getType());
                    context.startActivity(intent);
                });



                // Unlike the main image, the thumbnail URL is passed to Picasso as is, with no
                // ImageUtils quality applied.
                RequestCreator thumbnail = Picasso.get().load(item.getThumbnailUrl());
                thumbnail.placeholder(R.drawable.placeholder);
                thumbnail.into(feedHolder.thumbnail);

                feedHolder.itemView.setOnClickListener(v -> {
                    Intent intent = null;
                    // Type 2 opens Videos_View and type 1 opens News_Article; any other type
                    // leaves intent null, so the tap does nothing.
                    switch (item.getType()) {
                        case 2:
                            intent = new Intent(context, Videos_View.class);
                            break;
                        case 1:
                            intent = new Intent(context, News_Article.class);
                            break;
                    }
                    if (intent != null) {
                        intent.putExtra("id", item.getId());
                        context.startActivity(intent);
                    }
                });
        }
    }

    public class FeedViewHolder extends RecyclerView.ViewHolder{

        ImageView image, thumbnail;
        TextView title, message, name, time, likeButton, replyButton, likeCount;

        /**
         * row_feeds must provide every id looked up here, because a missing one leaves a null
         * field that onBindViewHolder dereferences.
         */
        FeedViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
            message = view.findViewById(R.id.message);
            name = view.findViewById(R.id.name);
            likeCount = view.findViewById(R.id.likecount);
            likeButton = view.findViewById(R.id.like);
            replyButton = view.findViewById(R.id.reply);
            time = view.findViewById(R.id.time);
            image = view.findViewById(R.id.image);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

}
