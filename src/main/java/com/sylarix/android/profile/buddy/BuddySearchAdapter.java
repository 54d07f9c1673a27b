package com.sylarix.android.profile.buddy;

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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable adapter for the buddy autocomplete. allItems is the source list and visibleItems is
 * what is shown. visibleItems starts empty, so no rows appear until a filter has run.
 */
public class BuddySearchAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<Buddy> visibleItems = new ArrayList<>();
    private List<Buddy> allItems;

    public BuddySearchAdapter(Context context, List<Buddy> items) {
        this.context = context;
        this.allItems = items;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new BuddySearchFilter(this, allItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Buddy buddy = visibleItems.get(position);
        // A new row view is inflated on every call, and convertView is never reused.
        View view = LayoutInflater.from(context).inflate(R.layout.buddy_autocomplete, parent, false);
        TextView tvName = view.findViewById(R.id.name);
        TextView tvUserName = view.findViewById(R.id.username);
        // An empty group name is shown as "Anonymous User".
        tvName.setText(buddy.getGroupName().length() != 0 ? buddy.getGroupName(): "Anonymous User");
        tvUserName.setText(buddy.getUserName());

        ImageView ivImage = view.findViewById(R.id.user_image);
        RequestCreator requestCreator = Picasso.get().load(buddy.getImageUrl());
        requestCreator.placeholder(R.drawable.placeholder_sqr);
        requestCreator.into(ivImage, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {

            }
        });

        return view;
    }

    /**
     * Matching runs in performFiltering and the results are applied in publishResults.
     */
    private class BuddySearchFilter extends Filter {
        BuddySearchAdapter adapter;
        List<Buddy> sourceItems;
        List<Buddy> matchedItems;

        BuddySearchFilter(BuddySearchAdapter adapter, List<Buddy> items) {
            this.adapter = adapter;
            this.sourceItems = items;
            this.matchedItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // matchedItems is reused across runs and is the same object handed over in
            // results.values. publishResults copies out of it rather than keeping it.
            matchedItems.clear();
            FilterResults results = new FilterResults();

            if (charSequence == null || charSequence.length() == 0) {
                // No filter implemented we return all the list
                matchedItems.addAll(sourceItems);
            }
            else {
                // We perform filtering operation
                String filterPattern = charSequence.toString().toLowerCase().trim();

                for (Buddy buddy: sourceItems) {
                    if (buddy.getGroupName().toLowerCase().contains(filterPattern)
                            || buddy.getUserName().toLowerCase().contains(filterPattern)) {
                        matchedItems.add(buddy);
                    }

                }
            }
            results.values = matchedItems;
            results.count = matchedItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            adapter.visibleItems.clear();
            adapter.visibleItems.addAll((List<Buddy>) filterResults.values);
            adapter.notifyDataSetChanged();
        }

    }
}
