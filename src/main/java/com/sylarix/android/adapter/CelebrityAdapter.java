/*
 * Shows a list of CelebItem entries as rows with a name, a role and a photo, using one of two row
 * layouts chosen by a flag fixed at construction. onCreateViewHolder stores the parent's context.
 * onBindViewHolder then uses it for image quality, for the fade-in and for the click that opens
 * Tab_Details with a shared-element transition on the photo. Rows fade in only while scrolling to
 * positions beyond any that have faded in before.
 */
package com.sylarix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CelebItem;

import com.sylarix.android.R;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CelebrityAdapter extends RecyclerView.Adapter<CelebrityAdapter.CelebrityViewHolder> {

    /**
     * The list is kept as passed, so changes made to it elsewhere need a notify call on this
     * adapter before they show.
     */
    private List<CelebItem> celebrities;
    private Context context;
    /**
     * Highest position that has faded in so far. A row animates only when its position is greater:
     * with this at 5, binding 6 fades and sets it to 6, while binding 3 after scrolling back does
     * nothing.
     */
    private int lastAnimatedPosition = 0;

    class CelebrityViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView roleView;
        ImageView imageView;


        CelebrityViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            roleView = view.findViewById(R.id.role);
        }
    }

    /**
     * When true, rows use row_celeb, and when false, row_celeb_view. It is unboxed in
     * onCreateViewHolder, so it must not be null.
     */
    private Boolean isFullRow;


    public CelebrityAdapter(List<CelebItem> list, Boolean isFullRow) {
        this.celebrities = list;
        this.isFullRow = isFullRow;
    }


    @Override
    public int getItemCount() {
        return celebrities.size();
    }


    private void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            anim.setDuration(400);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }


    @Override
    public CelebrityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the constructor gets no Context. RecyclerView creates a holder
        // before binding it, so context is set before onBindViewHolder, animateItem or a click
        // uses it.
        this.context = parent.getContext();
        View view;
        if (isFullRow)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_celeb, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_celeb_view, parent, false);
        return new CelebrityViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CelebrityViewHolder holder, final int position) {
        final CelebItem current = celebrities.get(position);
        holder.titleView.setText(current.getName());
        holder.roleView.setText(current.getRole());
        // Sets the minimum height to the image's current width, which gives a square box once the
        // view has a measured width.
        holder.imageView.setMinimumHeight(holder.imageView.getWidth());

        // When there is no URL, no Picasso load is started: the row's earlier load is cancelled and
        // the placeholder shown.
        if (current.getImageUrl() != null && !current.getImageUrl().isEmpty()) {
            RequestCreator requestCreator = Picasso.get().load(ImageUtils.applyImageQuality(context, current.getImageUrl()));
            requestCreator.placeholder(R.drawable.placeholder_svr);
            requestCreator.into(holder.imageView);
        } else Picasso.get().load((String) null).placeholder(R.drawable.placeholder_svr).into(holder.imageView);

        animateItem(holder.itemView, position);

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, Tab_Details.class);
            ViewCompat.setTransitionName(holder.imageView, "thumbnail");
            // The cast requires the parent's context to be an Activity. The image and the new
            // screen share the transition name thumbnail.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, holder.imageView, "thumbnail");
            // Tab_Details receives content 3 along with the item's id, name and image URL.
            intent.putExtra("content", 3);
            intent.putExtra("id", current.getId());
            intent.putExtra("name", current.getName());
            intent.putExtra("image", current.getImageUrl());
            context.startActivity(intent, options.toBundle());
        });

    }

}
