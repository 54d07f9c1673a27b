/*
 * Shows a mixed news feed in a RecyclerView where plain entries are ListItem objects and ads are
 * UnifiedNativeAd objects. getItemViewType sorts each position into a feature, ad or plain type,
 * and onCreateViewHolder inflates the layout for that type and the style number. onBindViewHolder
 * then either fills a NewsViewHolder from the ListItem or hands the ad to NativeAdHelper. Tapping
 * a news row opens News_Article with a shared-element transition on its image, which needs the
 * context to be an Activity.
 */
package com.sylarix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.activity.News_Article;
import com.sylarix.android.models.ListItem;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.utils.TextFormatter;
import com.sylarix.android.utils.ThemeHelper;
import com.sylarix.android.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Adapter for populating various news views.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View Holder for populating news views.
     */
    private class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView title, description, time, category;
        /**
         * Not every news layout has this view; it is null in those holders, and binding checks for
         * that.
         */
        TextView attribute;
        ImageView image;

        NewsViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.desc);
            time = itemView.findViewById(R.id.time);
            image = itemView.findViewById(R.id.image);
            category = itemView.findViewById(R.id.cat);
            attribute = itemView.findViewById(R.id.attribute);
        }
    }

    /**
     * Only needs to differ from the other types: 0 for plain rows and 2 for the style-4 feature
     * row.
     */
    private static final int UNIFIED_NATIVE_AD_TYPE = 1000;

    private List items;
    private Context context;
    /**
     * Selects the row layout: 3 grid, 4 full width with a feature first row, 5 row_news, 6 explore
     * with the news ad layout, and any other value row_news_home.
     */
    private int style;

    public NewsAdapter(List items, Context context, int style) {
        this.items = items;
        this.context = context;
        this.style = style;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The style-4 check runs first, so position 0 gets the feature type whatever object sits
     * there. Only after that is a UnifiedNativeAd instance given the ad type.
     */
    @Override
    public int getItemViewType(int i) {
        Object object = items.get(i);
        if(i == 0 && style == 4){
            return 2;
        }else if(object instanceof UnifiedNativeAd){
            return UNIFIED_NATIVE_AD_TYPE;
        }
        // Anything else, including every row past the first in style 4, is a plain row.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        switch (i){
            case UNIFIED_NATIVE_AD_TYPE :
                int resID = R.layout.adview_list;
                // Style 6 uses its own ad layout; every other style shares adview_list.
                if(style == 6) {
                    resID = R.layout.adview_news;
                }
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(resID, viewGroup, false);

                return NativeAdHelper.createViewHolder(itemView);
            case 2 :
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_news_feature, viewGroup, false);
                return new NewsViewHolder(itemView);
            default:
                // For example, style 4 with a ListItem at position 3 gives type 0 and lands here,
                // inflating row_news_fullwidth.
                switch (style){
                    case 3:
                        itemView = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.row_news_grid, viewGroup, false);
                        break;
                    case 4:
                        itemView = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.row_news_fullwidth, viewGroup, false);
                        break;
                    case 5:
                        itemView = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.row_news, viewGroup, false);
                        break;
                    case 6:
                        itemView = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.row_explore, viewGroup, false);
                        break;
                    default:
                        itemView = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.row_news_home, viewGroup, false);
                        break;
                }
                return new NewsViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // The type is recomputed rather than read from the holder, so it follows the same rule
        // getItemViewType applied when the holder was made.
        int type = getItemViewType(i);
        if(type != UNIFIED_NATIVE_AD_TYPE) {
            // Every non-ad position is cast to ListItem; in style 4, position 0 is type 2 even if
            // an ad sits there, so that slot must hold a ListItem.
            final ListItem item = (ListItem) items.get(i);
            final NewsViewHolder newsHolder = (NewsViewHolder) holder;

            if(newsHolder.attribute != null) {
                // The score chooses a badge: 1 breaking, 2 exclusive in the theme's primary
                // colour, 4 reviews in the review colour; every other score hides the badge, which
                // also clears one left on a recycled row.
                switch (item.getScore()) {
                    case 1:
                        newsHolder.attribute.setText(context.getString(R.string.breaking));
                        newsHolder.attribute.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        newsHolder.attribute.setText(context.getString(R.string.exclusive));
                        newsHolder.attribute.setVisibility(View.VISIBLE);
                        newsHolder.attribute.setBackgroundColor(ThemeHelper.getPrimaryColor(context));
                        break;

                    case 4:
                        newsHolder.attribute.setText(context.getString(R.string.reviews));
                        newsHolder.attribute.setVisibility(View.VISIBLE);
                        newsHolder.attribute.setBackgroundColor(ContextCompat.getColor(context, R.color.review));
                        break;

                    default:
                        newsHolder.attribute.setVisibility(View.GONE);
                }
            }

            // Text comes from these getters as mapped here: description from getImageUrl, time
            // from getLink and category from getDescription; below, the picture URL comes from
            // getTitle and the headline from getSubtitle.
            newsHolder.description.setText(item.getImageUrl());
            newsHolder.time.setText(TimeUtils.getTimeAgo(context, item.getLink()));
            newsHolder.category.setText(TextFormatter.formatText(context,item.getDescription()));

            if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                RequestCreator request = Picasso.get().load(ImageUtils.applyImageQuality(context, item.getTitle()));
                request.placeholder(R.drawable.placeholder);
                request.into(newsHolder.image);
            }
            newsHolder.title.setText(TextFormatter.formatText(context,item.getSubtitle(), newsHolder.title));

            newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // To move to a new activity with transition.
                    Intent intent = new Intent(context, News_Article.class);
                    View sharedView = v.findViewById(R.id.image);
                    String transitionName = "thumbnail";
                    ViewCompat.setTransitionName(sharedView, transitionName);
                    // Casting the context to Activity is required for the scene transition; a
                    // non-Activity context throws on click.
                    ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, sharedView, transitionName);
                    intent.putExtra("img", item.getTitle());
                    // The extras use the same getters as binding: the picture from getTitle, the
                    // id from getCount, and the badge score as type.
                    intent.putExtra("id", item.getCount());
                    intent.putExtra("name", item.getSubtitle());
                    intent.putExtra("type", item.getScore());
                    context.startActivity(intent, transitionActivityOptions.toBundle());
                }
            });
        } else {
            // Ad positions never reach the ListItem cast; the raw object goes to NativeAdHelper
            // together with the holder it created.
            NativeAdHelper.bindAdView(items.get(i), holder);
        }
    }
}
