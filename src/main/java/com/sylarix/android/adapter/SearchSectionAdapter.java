/*
 * Shows search results as a vertical list of sections, each a Group whose count field is a type
 * code and whose items are a JSON array. onBindViewHolder sets the section title, falling back to
 * a default for each type. It fills the section's nested RecyclerView through ListBinder or, for
 * events, through an EventsAdapter built here. Sections with ten or more items also get a see-more
 * link that opens List_Activity with the section's name, type code and the search query.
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

import com.sylarix.android.R;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.models.GalleryItem;
import com.sylarix.android.models.Group;
import com.sylarix.android.utils.ListBinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchSectionAdapter extends RecyclerView.Adapter<SearchSectionAdapter.SearchSectionViewHolder> {

    private String query;
    private Context context;
    private List<Group> sections;
    /**
     * Reused across clicks; each see-more click overwrites it with a new intent before starting
     * it.
     */
    private Intent intent;

    public SearchSectionAdapter(List<Group> sections, String query, Context context) {
        this.sections = sections;
        this.query = query;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(SearchSectionViewHolder searchSectionViewHolder, int i) {
        final Group item = sections.get(i);
        // For example, 12 items show the link and 9 hide it; visibility is set both ways, so a
        // recycled row never keeps a stale link.
        if(item.getItems().length() >= 10) {
            searchSectionViewHolder.seeMore.setVisibility(View.VISIBLE);
            searchSectionViewHolder.seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(context, List_Activity.class);
                    intent.putExtra("title", item.getName());
                    // The content extra carries the section's type code, the same value the switch
                    // below uses.
                    intent.putExtra("content", item.getCount());
                    intent.putExtra("query", query);
                    context.startActivity(intent);
                }
            });
        } else
            searchSectionViewHolder.seeMore.setVisibility(View.GONE);

        // The type code chooses both the default title and how the nested list is filled; a
        // non-null name always takes precedence over the default.
        switch (item.getCount()) {
            case 1:
                searchSectionViewHolder.title.setText(item.getName() != null ? item.getName() : "News");
                ListBinder.showNews(context, item.getItems(), searchSectionViewHolder.recycler, 1);
                break;
            case 2:
                searchSectionViewHolder.title.setText(item.getName() != null ? item.getName() : "Videos");
                ListBinder.showVideoList(context, item.getItems(), searchSectionViewHolder.recycler);
                break;
            case 3:
                searchSectionViewHolder.title.setText(item.getName() != null ? item.getName() : "Celebrity");
                ListBinder.showCast(context, item.getItems(), searchSectionViewHolder.recycler);
                break;
            case 4:
                searchSectionViewHolder.title.setText(item.getName() != null ? item.getName() : "Movies");
                ListBinder.showMovies(context, item.getItems(), searchSectionViewHolder.recycler);
                break;
            case 5:
                searchSectionViewHolder.title.setText(item.getName() != null ? item.getName() : "Events");
                List<GalleryItem> galleryItems = new ArrayList<>();
                // Each entry must be a JSON object; optJSONObject gives null otherwise, and the
                // optString call below would throw.
                for(int j = 0; j < item.getItems().length(); j++) {
                    JSONObject object = item.getItems().optJSONObject(j);
                    // Missing keys give optString's empty string and optInt's 0 rather than
                    // failing.
                    galleryItems.add(new GalleryItem(object.optString("mediaTitle"),
                            object.optString("imageUrl"), object.optInt("event_id")));
                }
                // Events get their own adapter and a horizontal layout manager, both set on the
                // nested list on every bind.
                EventsAdapter adapter = new EventsAdapter(galleryItems, context, true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false);
                searchSectionViewHolder.recycler.setLayoutManager(layoutManager);
                searchSectionViewHolder.recycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            case 6:
                searchSectionViewHolder.title.setText(item.getName() != null ? item.getName() : "TV Show");
                ListBinder.showRankings(context, item.getItems(), searchSectionViewHolder.recycler);
                break;
            case 7:
                searchSectionViewHolder.title.setText(item.getName() != null ? item.getName() : "TV Channel");
                // TV channel sections set only the title and bind no nested list, so a recycled
                // row's list is cleared.
                searchSectionViewHolder.recycler.setAdapter(null);
                break;
            case 8:
                searchSectionViewHolder.title.setText(item.getName() != null ? item.getName() : "Photos");
                ListBinder.showGallery(context, item.getItems(), searchSectionViewHolder.recycler);
                break;
            default:
                // Unknown types show the news list, with "News" for a null name.
                searchSectionViewHolder.title.setText((item.getName() != null ? item.getName() : "News").toUpperCase());
                ListBinder.showNews(context, item.getItems(), searchSectionViewHolder.recycler, 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public SearchSectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_search_view, viewGroup, false);
        return new SearchSectionViewHolder(itemView);
    }

    class SearchSectionViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recycler;
        TextView title, seeMore;

        /**
         * All three ids must exist in row_search_view, since binding uses these views without null
         * checks.
         */
        private SearchSectionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            seeMore = itemView.findViewById(R.id.seemore);
            recycler = itemView.findViewById(R.id.recyclerView);
        }

    }
}
