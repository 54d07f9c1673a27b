/*
 * Renders the home screen as a vertical list whose items are either Section objects or native ads,
 * told apart by instanceof in getItemViewType and again on each bind. Ad rows are created and
 * bound by NativeAdHelper. Each Section row gets a title, a See More link and a nested
 * RecyclerView. The section's getCount picks which ListBinder method, or a local EventsAdapter,
 * fills that nested list, and See More opens List_Activity with that count and the adapter's
 * categoryId.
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
 * Home screen list that mixes Section rows with UnifiedNativeAd rows. Any other item type fails the Section
 * cast in onBindViewHolder.
 */
public class HomeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list of Section and UnifiedNativeAd objects, kept as passed; its order is the row order.
     */
    private List items;
    private Context context;
    /**
     * Rebuilt on every See More tap, so the field only ever holds the latest intent.
     */
    private Intent intent;
    /**
     * Sent as categoryid with every See More tap from this adapter.
     */
    private int categoryId;


    public HomeSectionAdapter(Context context, List items, int categoryId) {
        this.items = items;
        this.context = context;
        this.categoryId = categoryId;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // ad rows use their own view type
        return items.get(position) instanceof UnifiedNativeAd ? 1000 : 1;
    }


    class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView seeMoreView;
        RecyclerView recyclerView;

        private SectionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            seeMoreView = view.findViewById(R.id.seemore);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1000 is the one getItemViewType returns for UnifiedNativeAd items. Every other position
        // gets the section row layout.
        if (viewType == 1000) {
            // Ad holders use the adview_categories layout.
            return NativeAdHelper.createViewHolder(parent, R.layout.adview_categories);
        }
        // Every non-ad row is a section row, which the cast to SectionViewHolder in
        // onBindViewHolder relies on.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_view, parent, false);
        return new SectionViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (items.get(position) instanceof UnifiedNativeAd) {
            NativeAdHelper.bindAdView(items.get(position), holder);
            return;
        }
        // Non-ad items are cast to Section. The holder is a SectionViewHolder because
        // getItemViewType gave this position type 1.
        final Section section = (Section) items.get(position);

        // Sections with 10 or more items show See More. Shorter ones hide it, and the title starts
        // shown, as a recycled row may hold either from another section.
        ((SectionViewHolder) holder).titleView.setVisibility(View.VISIBLE);
        // Counts the entries in the section's JSON array. The switch below may still hide See
        // More, as case 0 does.
        if (section.getItems().length() >= 10) {
            ((SectionViewHolder) holder).seeMoreView.setVisibility(View.VISIBLE);
        } else
            ((SectionViewHolder) holder).seeMoreView.setVisibility(View.GONE);

        // Each case sets the title, using the section's own title when it is not null and the
        // fixed default otherwise, then fills the nested list. Every case except 7 passes the
        // section's JSON items on.
        switch (section.getCount()) {
            case 0:
                ((SectionViewHolder) holder).seeMoreView.setVisibility(View.GONE);
                ((SectionViewHolder) holder).titleView.setVisibility(View.GONE);
                // Banner sections show neither a title nor See More, so no See More listener is
                // attached below for them.
                ListBinder.showBanners(context, section.getItems(), ((SectionViewHolder) holder).recyclerView);
                break;
            case 1:
                ((SectionViewHolder) holder).titleView.setText(section.getTitle() != null ? section.getTitle() : "News");
                // Unlike the default branch, News passes the section's own total.
                ListBinder.showNews(context, section.getItems(), ((SectionViewHolder) holder).recyclerView, section.getTotal());
                break;
            case 2:
                ((SectionViewHolder) holder).titleView.setText(section.getTitle() != null ? section.getTitle() : "Videos");
                ListBinder.showVideoList(context, section.getItems(), ((SectionViewHolder) holder).recyclerView);
                break;
            case 3:
                ((SectionViewHolder) holder).titleView.setText(section.getTitle() != null ? section.getTitle() : "Celebrity");
                ListBinder.showCast(context, section.getItems(), ((SectionViewHolder) holder).recyclerView);
                break;
            case 4:
                ((SectionViewHolder) holder).titleView.setText(section.getTitle() != null ? section.getTitle() : "Movies");
                ListBinder.showMovies(context, section.getItems(), ((SectionViewHolder) holder).recyclerView);
                break;
            case 5:
                ((SectionViewHolder) holder).titleView.setText(section.getTitle() != null ? section.getTitle() : "Events");
                List<GalleryItem> models = new ArrayList<>();
                for (int j = 0; j < section.getItems().length(); j++) {
                    // Each entry becomes a GalleryItem from mediaGalleryName, imageUrl and
                    // mediaGalleryId. optString and optInt give empty text and 0 for missing keys.
                    final JSONObject object = section.getItems().optJSONObject(j);
                    models.add(new GalleryItem(object.optString("mediaGalleryName"),
                            object.optString("imageUrl"),
                            object.optInt("mediaGalleryId")));
                }
                // Events get a new EventsAdapter and a new horizontal layout manager on each bind.
                EventsAdapter adapter = new EventsAdapter(models, context, true);
                LinearLayoutManager horizontalManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((SectionViewHolder) holder).recyclerView.setLayoutManager(horizontalManager);
                ((SectionViewHolder) holder).recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            case 6:
                ((SectionViewHolder) holder).titleView.setText(section.getTitle() != null ? section.getTitle() : "TV Show");
                ListBinder.showRankings(context, section.getItems(), ((SectionViewHolder) holder).recyclerView);
                break;
            // TV Channel rows show only the title. The nested list's adapter is cleared so a
            // recycled row shows no items from its previous section.
            case 7:
                ((SectionViewHolder) holder).titleView.setText(section.getTitle() != null ? section.getTitle() : "TV Channel");
                ((SectionViewHolder) holder).recyclerView.setAdapter(null);
                break;
            case 8:
                ((SectionViewHolder) holder).titleView.setText(section.getTitle() != null ? section.getTitle() : "Photos");
                ListBinder.showGallery(context, section.getItems(), ((SectionViewHolder) holder).recyclerView);
                break;
            // Any other count is shown with the News binder, with the total fixed at 1 and the
            // title (default "News") upper-cased.
            default:
                ((SectionViewHolder) holder).titleView.setText((section.getTitle() != null ? section.getTitle() : "News").toUpperCase());
                ListBinder.showNews(context, section.getItems(), ((SectionViewHolder) holder).recyclerView, 1);
        }

        // The listener is attached only when See More ended up visible. A hidden row keeps any
        // earlier listener, but a GONE view takes no taps.
        if (((SectionViewHolder) holder).seeMoreView.getVisibility() == View.VISIBLE) {
            ((SectionViewHolder) holder).seeMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(context, List_Activity.class);
                    intent.putExtra("title", section.getTitle());
                    intent.putExtra("categoryid", categoryId);
                    // content carries the section's count, so List_Activity gets the same value
                    // that picked the binder here; for example, a Movies section with count 4
                    // sends content 4.
                    intent.putExtra("content", section.getCount());
                    context.startActivity(intent);
                }
            });
        }

    }

}
