/*
 * Binds hall-of-fame entries to grid cells showing name, like count and picture, and opens the
 * member's profile when a cell is tapped. The context for that launch comes from the parent view
 * in onCreateViewHolder, which runs before any holder is bound.
 */
package com.sylarix.android.forums.fame;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CelebItem;

import com.sylarix.android.R;
import com.sylarix.android.profile.Profile_Home;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HallOfFameAdapter extends RecyclerView.Adapter<HallOfFameAdapter.CelebViewHolder> {
    /**
     * Held by reference rather than copied, so changes the owner makes to this list show up after
     * a notify call.
     */
    private List<CelebItem> celebrities;
    private Context context;

    public HallOfFameAdapter(List<CelebItem> celebsList) {
        this.celebrities = celebsList;
    }

    @Override
    public void onBindViewHolder(CelebViewHolder holder, int position) {
        CelebItem itemBean = celebrities.get(position);

        holder.titleView.setText(itemBean.getUserName());
        holder.roleView.setText(itemBean.getLikeCount());
        // Picasso loads the image asynchronously and cancels any earlier request for the same
        // ImageView, so a recycled cell ends up with the current entry's picture.
        Picasso.get().load(itemBean.getImageUrl()).into(holder.imageView);

        // The listener is replaced on every bind, so a recycled cell opens the profile of the
        // entry it now shows. The extras carry the id, name and image URL.
        holder.itemView.setOnClickListener((view) -> {
            Intent i = new Intent(context, Profile_Home.class);
            i.putExtra("id", itemBean.getUserId());
            i.putExtra("name", itemBean.getUserName());
            i.putExtra("image", itemBean.getImageUrl());
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        return celebrities.size();
    }

    public class CelebViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView roleView;
        ImageView imageView;


        public CelebViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            roleView = view.findViewById(R.id.role);
            imageView = view.findViewById(R.id.image);

        }
    }

    @Override
    public CelebViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_celeb_view, viewGroup, false);

        return new CelebViewHolder(itemView);
    }

}
