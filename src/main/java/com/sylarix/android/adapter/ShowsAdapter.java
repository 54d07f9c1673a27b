/*
 * Lists RankedShow entries with a name, rank, rank change and optional image, using one of three
 * row layouts. Two flags choose the layout, and homeLayout overrides compactLayout. The
 * two-argument constructor copies compactLayout's default of true into homeLayout, so that
 * constructor always yields home rows. The three-argument constructor leaves homeLayout false and
 * lets compactLayout choose between list rows and full rows.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.data.app.models.RankedShow;

import com.sylarix.android.R;
import com.sylarix.android.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ShowsAdapter extends RecyclerView.Adapter<ShowsAdapter.ShowViewHolder> {

    private List items;
    private Context context;
    private Boolean compactLayout  = true;
    private Boolean homeLayout = false;

    public ShowsAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.homeLayout = compactLayout;
    }

    public ShowsAdapter(Context context, List items, Boolean compactLayout) {
        this.context = context;
        this.items = items;
        this.compactLayout = compactLayout;
    }

    @NonNull
    @Override
    public ShowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater;
        // Neither flag is changed after construction, so every holder of one adapter gets the same
        // layout.
        if (compactLayout) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_shows_list, parent, false);
        }else {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_shows, parent, false);
        }
        if (homeLayout) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_shows_home, parent, false);
        }
        return new ShowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShowViewHolder holder, int position) {

        final RankedShow item = (RankedShow) items.get(position);

        holder.nameView.setText(item.getName());
        // A null or empty image URL skips loading altogether. Any other URL is first passed
        // through ImageUtils.applyImageQuality.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            RequestCreator request = Picasso.get().load(ImageUtils.applyImageQuality(context, item.getImage()));
            request.placeholder(R.drawable.placeholder);
            request.into(holder.imageView);
        }
        holder.rankView.setText(item.getRank());
        // The change value is wrapped in spaced parentheses, so a change of 3 shows as " ( 3 )".
        holder.changeView.setText(" ( " + item.getChange() + " )");
        holder.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ShowViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView imageView, changeImageView;
        TextView rankView, changeView;
        LinearLayout contentLayout;

        public ShowViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            rankView = v.findViewById(R.id.rank);
            changeView = v.findViewById(R.id.change);
            contentLayout = v.findViewById(R.id.content_layout);
            imageView = v.findViewById(R.id.image);
            changeImageView = v.findViewById(R.id.change_image);

        }

    }

}
