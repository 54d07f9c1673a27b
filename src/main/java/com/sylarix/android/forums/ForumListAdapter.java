/*
 * Binds a list of ForumItem objects to RecyclerView rows, using one of two layouts chosen by a
 * flag fixed at construction. Featured rows show only a title and open List_Activity with the
 * forum's id and name. Regular rows show title, description, banner and logo, and an arrow that
 * slides a sub-forum panel open or shut. Each regular row also builds a nested list from the
 * item's sub-forum JSON. Tapping the row or its "see more" label opens SubForums_List through
 * openSubForums. Both onCreateViewHolder and onBindViewHolder branch on the same flag, so the
 * holder casts in onBindViewHolder match the holder that was created.
 */
package com.sylarix.android.forums;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.List_Activity;
import com.sylarix.android.forums.subforums.SubForum;
import com.sylarix.android.forums.subforums.SubForums_List;
import com.sylarix.android.forums.subforums.SubForumsAdapter;
import com.sylarix.android.ui.DividerDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ForumItem> forums;
    /**
     * Unboxed in each if test, so it must be non-null; it applies to every row, not per item.
     */
    private Boolean featured;

    public ForumListAdapter(List<ForumItem> forums, Context context, Boolean featured) {
        this.forums = forums;
        this.context = context;
        this.featured = featured;
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored: the single featured flag decides the layout and holder class for
        // all rows.
        if (featured) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forums_featured, parent, false);
            RecyclerView.ViewHolder viewHolder = new FeaturedViewHolder(v);
            return viewHolder;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forums, parent, false);
            RecyclerView.ViewHolder viewHolder = new ForumViewHolder(v);
            return viewHolder;
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Captured as final so the click listeners below act on the item bound at this position.
        final ForumItem item = forums.get(position);

        if (featured) {

            FeaturedViewHolder h = (FeaturedViewHolder) holder;

            h.titleView.setText(item.getName());

            // The whole featured row is the tap target; the intent carries content 12 with the
            // forum id and name.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, List_Activity.class);
                    intent.putExtra("content", 12);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("name", item.getName());
                    context.startActivity(intent);
                }
            });

        } else {

            ForumViewHolder h = (ForumViewHolder) holder;

            h.titleView.setText(item.getName());
            h.descView.setText(item.getDescription());

            // Picasso shows the placeholder until the image arrives, and the request is tied to
            // this ImageView when a holder is rebound.
            Picasso.get().load(item.getBannerUrl())
                .placeholder(R.drawable.placeholder_sqr)
                .into(h.bannerView);

            Picasso.get().load(item.getLogoUrl())
                .placeholder(R.drawable.placeholder)
                .into(h.logoView);

            // The panel's open or shut state is read from the container's current visibility each
            // tap, not stored per item.
            final ImageView expand = h.expandView;
            expand.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // Opening slides the panel down from 50 pixels above over 100 ms, keeps the
                    // end position, and turns the arrow 180 degrees.
                    if (((ForumViewHolder) holder).subForumsContainer.getVisibility() != View.VISIBLE) {
                        Animation animation = new TranslateAnimation(0, 0, -50, 0);
                        animation.setDuration(100);
                        animation.setFillAfter(true);
                        ((ForumViewHolder) holder).subForumsContainer.startAnimation(animation);
                        ((ForumViewHolder) holder).subForumsContainer.setVisibility(View.VISIBLE);
                        expand.setRotation(180);
                    } else {
                        // Closing starts a 1000 ms upward slide, hides the panel with GONE at
                        // once, and turns the arrow back to 0.
                        Animation animation = new TranslateAnimation(0, 0, 0, -50);
                        animation.setDuration(1000);
                        animation.setFillAfter(false);
                        ((ForumViewHolder) holder).subForumsContainer.startAnimation(animation);
                        ((ForumViewHolder) holder).subForumsContainer.setVisibility(View.GONE);
                        expand.setRotation(0);
                    }
                }
            });

            // Both this label and a tap on the whole row (set below) lead to the same sub-forum
            // screen.
            h.seeMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSubForums(item.getId(), item.getName());
                }
            });

            RecyclerView listView = h.subForumsList;

            DividerDecoration divider = new DividerDecoration(context);
            listView.addItemDecoration(divider);

            List<SubForum> subForums = new ArrayList<>();

            JSONArray subforumsArray = item.getSubForums();
            // Each entry with a nonzero forumId becomes one SubForum. A JSONException from a
            // missing key or non-object entry drops only that entry, and the loop goes on. For
            // example, [{"forumId":0,...},{"forumId":5,...}] yields one SubForum.
            for (int i = 0; i < subforumsArray.length(); i++) {
                JSONObject object = null;
                try {
                    object = subforumsArray.getJSONObject(i);

                    // getString returns numeric values as text, so topicCount and fanCount may be
                    // numbers in the JSON.
                    if (object.getInt("forumId") != 0) {

                        subForums.add(new SubForum(
                                object.getInt("forumId"),
                                object.getString("forumName"),
                                object.getString("imageUrl"),
                                object.getString("topicCount"),
                                object.getString("fanCount")
                        ));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A new adapter and layout manager are made on every bind, so the nested list always
            // shows this item's sub-forums.
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new SubForumsAdapter(subForums, this.context);
            listView.setAdapter(adapter);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            listView.setLayoutManager(mLayoutManager);

            adapter.notifyDataSetChanged();

            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSubForums(item.getId(), item.getName());
                }
            });

        }

    }


    /**
     * Shared by the "see more" label and the row tap; the target screen receives the forum's name
     * and id as extras.
     */
    private void openSubForums(int id, String name) {
        Intent intent = new Intent(context, SubForums_List.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Caches the view lookups for a regular row so binding does not search the layout again.
     */
    private static class ForumViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descView, seeMoreView;
        ImageView bannerView, logoView, expandView;
        LinearLayout subForumsContainer;
        RecyclerView subForumsList;

        ForumViewHolder(View view) {
            super(view);

            seeMoreView = view.findViewById(R.id.seemore);
            titleView = view.findViewById(R.id.title);
            descView = view.findViewById(R.id.desc);
            logoView = view.findViewById(R.id.imageView);
            bannerView = view.findViewById(R.id.image);
            expandView = view.findViewById(R.id.expand);
            subForumsContainer = view.findViewById(R.id.linearLayout);
            subForumsList = view.findViewById(R.id.recyclerView);
        }
    }

    /**
     * A featured row needs only its title view.
     */
    private static class FeaturedViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        FeaturedViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
        }
    }
}
