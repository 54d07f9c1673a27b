/*
 * Shows search results in an autocomplete dropdown. The constructor keeps the full list, and a
 * Filter copies the matching subset into the displayed list that getCount, getItem and getView
 * read. A query matches when, lowercased and trimmed, it is a substring of an item's lowercased
 * name; an empty query matches every item. Each row shows the name, a category label taken from
 * words in the image URL, and the image loaded by Picasso behind a placeholder. The displayed list
 * starts empty, so no rows appear until a filter pass has published its results.
 */
package com.sylarix.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.android.R;
import com.sylarix.android.models.SearchItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class BuddyAutocompleteAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Holds the list reference the constructor was given, not a copy, so later changes to that
     * list show up on the next filter pass.
     */
    private List<SearchItem> allItems;
    /**
     * Only publishResults changes this list: it clears it and refills it, and every row accessor
     * reads from it.
     */
    private List<SearchItem> displayedItems = new ArrayList<>();


    public BuddyAutocompleteAdapter(Context context, List<SearchItem> items) {
        this.context = context;
        this.allItems = items;
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItem searchItem = displayedItems.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates a new row on every call; the passed convertView is overwritten rather than
        // reused.
        convertView = layoutInflater.inflate(R.layout.buddy_autocomplete, parent, false);

        TextView name = convertView.findViewById(R.id.name);
        TextView username = convertView.findViewById(R.id.username);
        name.setText(searchItem.getName());
        // The first word found wins, checked in the order person, movie, show, channel; e.g. a URL
        // containing both "person" and "movie" is labelled "Celebrity", and one containing none is
        // labelled "Web Series".
        username.setText(searchItem.getImageUrl().contains("person") ? "Celebrity"
                : searchItem.getImageUrl().contains("movie") ? "Movie" : searchItem.getImageUrl().contains("show") ? "Show" : searchItem.getImageUrl().contains("channel") ? "Channel" : "Web Series");

        ImageView imageView = convertView.findViewById(R.id.user_image);
        RequestCreator creator = Picasso.get().load(searchItem.getImageUrl());
        creator.placeholder(R.drawable.placeholder_sqr);
        // Both callbacks are empty, so load success or failure has no further effect here.
        creator.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception ex) {

            }
        });

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over allItems, so filters never share matchedItems between
        // them.
        AutocompleteFilter filter = new AutocompleteFilter(this, allItems);
        return filter;
    }

    private class AutocompleteFilter extends Filter {
        List<SearchItem> sourceItems;
        BuddyAutocompleteAdapter adapter;
        List<SearchItem> matchedItems;

        AutocompleteFilter(BuddyAutocompleteAdapter adapter, List<SearchItem> sourceItems) {
            super();
            this.adapter = adapter;
            this.sourceItems = sourceItems;
            matchedItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The same list is cleared and refilled on each pass, and results.values refers to it,
            // not to a copy.
            matchedItems.clear();
            final FilterResults results = new FilterResults();
            if (charSequence == null || charSequence.length() == 0) {
                // No filter implemented we return all the list
                matchedItems.addAll(sourceItems);

            } else {
                // For example, the query " Tom " becomes "tom" and matches an item named
                // "Tomorrow".
                String matchString = charSequence.toString().toLowerCase().trim();
                for (final SearchItem item : sourceItems) {
                    if (item.getName().toLowerCase().contains(matchString)) {
                        matchedItems.add(item);
                    }
                }
            }
            // Set and return
            results.values = matchedItems;
            results.count = matchedItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed rows with the matches, then notifies the view so it redraws
            // with the new count.
            adapter.displayedItems.clear();
            adapter.displayedItems.addAll((List) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
