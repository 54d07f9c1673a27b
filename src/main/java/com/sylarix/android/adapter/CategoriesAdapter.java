/*
 * Fills a RecyclerView of home-screen rows, where each row is either a native ad or a Section
 * holding a JSON item array. getItemViewType picks the row layout from the element and
 * onCreateViewHolder inflates it. onBindViewHolder first resets the title and see-more views of a
 * recycled row, then switches on the section count to set a title and hand the items to a
 * ListBinder method that fills the row's inner RecyclerView. bindSeeMore attaches the see-more
 * link for rows whose title matches certain localized strings, and three of those links need the
 * Context to be a Home activity.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.Home;
import com.sylarix.android.R;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.models.GalleryItem;
import com.sylarix.android.models.Section;
import com.sylarix.android.utils.ListBinder;
import com.sylarix.android.utils.NativeAdHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Each item is either a UnifiedNativeAd instance bound through NativeAdHelper or a Section whose count picks
 * both the row layout and how it is filled. View types differ from section counts: count 31
 * becomes type 2, count 32 becomes type 4, and all other counts share type 0.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, so the caller owns the list. Elements must be UnifiedNativeAd or
     * Section, because getItemViewType and onBindViewHolder cast every other element to Section.
     */
    private List items;
    /**
     * Used for string lookups, intents and ListBinder calls; bindSeeMore also casts it to Home for
     * three of its links.
     */
    private Context context;

    public CategoriesAdapter(Context ctx, List list) {
        this.items = list;
        this.context = ctx;
    }

    /**
     * Shows the see-more view and sets its click action for the first of five localized strings
     * that key contains, checked in the order below, so a title containing several of them takes
     * the earliest branch. A null key or a title matching none leaves see-more as the caller set
     * it. In that case the listener is not replaced, but onBindViewHolder has already hidden the
     * view. The holder must be a CategoryViewHolder.
     */
    private void bindSeeMore(String key, RecyclerView.ViewHolder holder) {
        if (key == null) {
            return;
        }

        View.OnClickListener onClickListener = null;

        if (key.contains(context.getString(R.string.tv))) {
            ((CategoryViewHolder)holder).seeMore.setVisibility(View.VISIBLE);
            // Switches the Home activity's page instead of opening a new screen, so this throws
            // ClassCastException unless the adapter's Context is a Home.
            onClickListener = view -> ((Home)context).selectPage(1);

        } else if (key.contains(context.getString(R.string.movies))) {
            ((CategoryViewHolder)holder).seeMore.setVisibility(View.VISIBLE);
            onClickListener = view -> ((Home)context).selectPage(2);

        } else if (key.contains(context.getString(R.string.digital))) {
            ((CategoryViewHolder)holder).seeMore.setVisibility(View.VISIBLE);
            onClickListener = view -> ((Home)context).selectPage(3);

        } else if (key.contains(context.getString(R.string.bollywood))) {
            ((CategoryViewHolder)holder).seeMore.setVisibility(View.VISIBLE);
            onClickListener = view -> {
                // Opens List_Activity for a fixed category id; content 3 is passed both here and
                // in the television branch below.
                Intent intent = new Intent(context.getApplicationContext(), List_Activity.class);
                intent.putExtra("categoryid", 7);//Bollywood categoryId
                intent.putExtra("title", context.getString(R.string.bollywood));
                intent.putExtra("content", 3);
                context.startActivity(intent);
            };

        } else if (key.contains(context.getString(R.string.television))) {
            ((CategoryViewHolder)holder).seeMore.setVisibility(View.VISIBLE);
            onClickListener = view -> {
                Intent intent = new Intent(context.getApplicationContext(), List_Activity.class);
                intent.putExtra("title", context.getString(R.string.television));
                intent.putExtra("categoryid", 5);//Television categoryId
                intent.putExtra("content", 3);
                context.startActivity(intent);
            };
        }

        if (onClickListener != null)
            ((CategoryViewHolder)holder).seeMore.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any item that is not a UnifiedNativeAd must be a Section, or the cast throws.
        if (items.get(position) instanceof UnifiedNativeAd) {
            // Ads take a view type that no section count maps to, so ad rows never share a holder
            // with section rows.
            return 1000;

        } else if ((((Section)items.get(position)).getCount() == 31)) {
            return 2;

        } else if ((((Section) items.get(position)).getCount() == 32)) {

            return 4;

        } else {

            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 1000: {

                // Hands the parent and the ad layout to NativeAdHelper; the holder it returns is
                // the one later passed to bindAdView for ad positions.
                return NativeAdHelper.createViewHolder(parent, R.layout.adview_categories);
            }

            case 2:{
                // Only count 31 gets this holder, which has no view fields; case 31 in
                // onBindViewHolder works on its itemView directly.
                View quickJumpView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_quickjump, parent, false);
                return new QuickJumpViewHolder(quickJumpView);
            }
            case 4:{
                View coloredView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_colored_view, parent, false);
                return new CategoryViewHolder(coloredView);
            }

            default: {
                // Every count except 31 and 32 shares this layout, and 32 also gets a
                // CategoryViewHolder, so every switch case other than 31 can cast the holder.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_view, parent, false);
                return new CategoryViewHolder(view);
            }

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (items.get(position) instanceof UnifiedNativeAd) {

            NativeAdHelper.bindAdView(items.get(position), holder);

        } else {
            // Reaching here means the element is not an ad, so it must be a Section.
            Section section = (Section) items.get(position);
            // A recycled row starts with its title shown and see-more hidden; the cases below change them.
            if (holder instanceof CategoryViewHolder) {
                ((CategoryViewHolder) holder).title.setVisibility(View.VISIBLE);
                ((CategoryViewHolder) holder).seeMore.setVisibility(View.GONE);
            }

            // The count selects both the binder and the default title. A count with no case below
            // leaves the row with its title visible and whatever text and inner list a recycled
            // holder had.
            switch (section.getCount()) {
                case 0:
                    CategoryViewHolder bannerHolder = (CategoryViewHolder) holder;
                    // Banner rows show only the inner list, with no title or see-more.
                    bannerHolder.seeMore.setVisibility(View.GONE);
                    bannerHolder.title.setVisibility(View.GONE);
                    ListBinder.showBanners(context, section.getItems(), bannerHolder.recyclerView);
                    break;

                case 1:
                    // Runs before the title is set and reads getTitle() directly, so a null title
                    // gets the News fallback text but no see-more.
                    bindSeeMore(section.getTitle(), holder);
                    CategoryViewHolder newsHolder = (CategoryViewHolder) holder;
                    newsHolder.title.setText((section.getTitle() != null) ? section.getTitle() : "News");
                    ListBinder.showNews(context, section.getItems(), newsHolder.recyclerView, section.getTotal());
                    break;

                case 2:
                    CategoryViewHolder videoHolder = (CategoryViewHolder) holder;
                    videoHolder.title.setText((section.getTitle() != null) ?  section.getTitle() : "Videos");

                    // A total of 100 works as a flag for the alternate layout. For example, total
                    // 100 hides the title and calls showVideos with true, while total 12 keeps the
                    // title and uses showVideoList.
                    if (section.getTotal() == 100) {
                        videoHolder.title.setVisibility(View.GONE);
                        ListBinder.showVideos(context, section.getItems(), videoHolder.recyclerView, true);
                    } else {
                        ListBinder.showVideoList(context, section.getItems(), videoHolder.recyclerView);
                    }
                    break;

                case 3:
                    CategoryViewHolder castHolder = (CategoryViewHolder) holder;
                    castHolder.title.setText((section.getTitle() != null) ? section.getTitle() : "Celebrity");

                    if (section.getTotal() == 100) {
                        // Only the grid form gets a see-more link; the plain cast list keeps it
                        // hidden from the reset above.
                        bindSeeMore(section.getTitle(), holder);
                        ListBinder.showCastGrid(context, section.getItems(), castHolder.recyclerView, true);

                    } else {
                        ListBinder.showCast(context, section.getItems(), castHolder.recyclerView);
                    }
                    break;

                case 4:
                    CategoryViewHolder movieHolder = (CategoryViewHolder) holder;
                    movieHolder.title.setText((section.getTitle() != null) ? section.getTitle() : "Movies");
                    ListBinder.showMovies(context, section.getItems(), movieHolder.recyclerView);
                    break;

                case 5:
                    CategoryViewHolder eventHolder = (CategoryViewHolder) holder;
                    eventHolder.title.setText((section.getTitle() != null) ? section.getTitle() : "Events");

                    List<GalleryItem> list = new ArrayList<>();

                    // Each entry must be a JSON object, since optJSONObject gives null for
                    // anything else and the next line would then throw. A missing key yields an
                    // empty string or 0 from optString and optInt.
                    for (int i = 0; i < section.getItems().length(); i++) {
                        JSONObject obj = section.getItems().optJSONObject(i);
                        GalleryItem newItem = new GalleryItem(
                                obj.optString("mediaGalleryName"), // title
                                obj.optString("imageUrl"), // image
                                obj.optInt("mediaGalleryId")); // id

                        list.add(newItem);
                    }

                    // A new adapter and layout manager are built on every bind, so the row never
                    // shows the list from a recycled holder. true selects EventsAdapter's home row
                    // layout.
                    RecyclerView.Adapter<EventsAdapter.EventViewHolder> adapter = new EventsAdapter(list, context, true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    eventHolder.recyclerView.setLayoutManager(layoutManager);
                    eventHolder.recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;

                case 6:
                    CategoryViewHolder showHolder = (CategoryViewHolder) holder;
                    showHolder.title.setText((section.getTitle() != null) ? section.getTitle() : "TV Show");
                    ListBinder.showRankings(context, section.getItems(), showHolder.recyclerView);
                    break;

                case 7:
                    CategoryViewHolder channelHolder = (CategoryViewHolder) holder;
                    channelHolder.title.setText((section.getTitle() != null) ? section.getTitle() : "TV Channel");
                    // No list is bound here, so a recycled row's list is cleared.
                    channelHolder.recyclerView.setAdapter(null);
                    break;

                //31 for Quick Jump
                case 31:
                    // Unlike the other cases, the forum picker is bound through a ListBinder
                    // instance built from the context.
                    ListBinder listBinder = new ListBinder(context);
                    listBinder.bindForumPicker(((QuickJumpViewHolder) holder).itemView, section.getItems());
                    break;

                case 32:
                    CategoryViewHolder coloredViewHolder = (CategoryViewHolder) holder;
                    // Type 4 holders are only ever bound here, so the white text color set on this
                    // layout never carries over to rows using row_search_view.
                    coloredViewHolder.title.setText(R.string.popular_indian_television_shows);
                    coloredViewHolder.title.setTextColor(context.getResources().getColor(R.color.white));
                    coloredViewHolder.seeMore.setVisibility(View.GONE);
                    ListBinder.showChannels(context, section.getItems(), coloredViewHolder.recyclerView);
                    break;

                case 8:
                    CategoryViewHolder photoHolder = (CategoryViewHolder) holder;
                    photoHolder.title.setText((section.getTitle() != null) ? section.getTitle() : "Photos");
                    ListBinder.showGallery(context, section.getItems(), photoHolder.recyclerView);
                    break;

                case 101:
                    CategoryViewHolder forumsHolder = (CategoryViewHolder) holder;
                    forumsHolder.title.setText((section.getTitle() != null) ? section.getTitle() : "Forums");
                    ListBinder.showForums(context, section.getItems(), forumsHolder.recyclerView);
                    break;

                case 10:
                    CategoryViewHolder forumsQuickJump = (CategoryViewHolder) holder;
                    forumsQuickJump.title.setText((section.getTitle() != null) ? section.getTitle() : "Forums Quick Jump");
                    forumsQuickJump.seeMore.setVisibility(View.GONE);

                    // Titles containing Featured list forums and others list topics; a null title
                    // lists topics under the fallback text.
                    if (section.getTitle() != null && section.getTitle().contains("Featured")) {
                        ListBinder.showForums(context, section.getItems(), forumsQuickJump.recyclerView);
                    } else {
                        ListBinder.showTopics(context, section.getItems(), forumsQuickJump.recyclerView);
                    }
                    break;
            }
        }
    }

    class QuickJumpViewHolder extends RecyclerView.ViewHolder{

        private QuickJumpViewHolder(View view) {
            super(view);
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder{

        TextView title, seeMore;
        RecyclerView recyclerView;
        /**
         * Both row layouts must contain the title, seemore and recyclerView ids, because a missing
         * one leaves its field null and the binding code dereferences it.
         */
        private CategoryViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
            seeMore = view.findViewById(R.id.seemore);

            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }
}
