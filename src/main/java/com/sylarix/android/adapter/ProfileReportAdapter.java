/*
 * Lists reported profiles in a RecyclerView, one row_report row per ProfileItem, with name,
 * picture, time and comment text. Tapping the name or the picture goes through openProfile, which
 * starts Profile_Home for that profile's id. Each bind also shows the row's more button with a
 * close icon.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.sylarix.android.R;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.android.utils.TextFormatter;
import com.sylarix.android.models.ProfileItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ProfileReportAdapter extends RecyclerView.Adapter<ProfileReportAdapter.ReportViewHolder> {

    private List<ProfileItem> profiles;
    private Context context;

    public ProfileReportAdapter(List<ProfileItem> profiles, Context context) {
        this.profiles = profiles;
        this.context = context;
    }

    /**
     * Shared by the name and picture listeners, so both send the same id extra to Profile_Home;
     * the context is used as given, with no flags added.
     */
    private void openProfile(int id){
        Intent intent = new Intent(context, Profile_Home.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int i) {
        // Final so that the click listeners below can capture it; each bind sets fresh listeners,
        // so a recycled row opens the profile it now shows.
        final ProfileItem profile = profiles.get(i);
        holder.name.setText(profile.getName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(profile.getId());
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(profile.getId());
            }
        });

        // Every row with a picture issues an image request; a reporter without one (an empty URL,
        // which Picasso refuses) gets the placeholder.
        RequestCreator request = Picasso.get().load(profile.getImageUrl().isEmpty() ? null : ImageUtils.applyImageQuality(context, profile.getImageUrl()));
        // The placeholder shows while loading and for the null request chosen for an empty URL; a
        // null getImageUrl would throw at isEmpty above.
        request.placeholder(R.drawable.placeholder_sqr);
        request.into(holder.image);

        holder.time.setText(profile.getTime());
        holder.comment.setText(TextFormatter.formatText(context, profile.getComment(), holder.comment));

        // Visibility and icon are set on every bind rather than left to the layout, so each report
        // row shows the close icon.
        holder.moreButton.setVisibility(View.VISIBLE);
        holder.moreButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_close));
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_report, viewGroup, false);
        return new ReportViewHolder(itemView);
    }

    class ReportViewHolder extends RecyclerView.ViewHolder{
        TextView name, time, comment;
        ImageView image, moreButton;

        /**
         * All five ids must be present in row_report, as binding uses these views without null
         * checks.
         */
        ReportViewHolder(View itemView){
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            comment = itemView.findViewById(R.id.comment);
            moreButton = itemView.findViewById(R.id.more);
        }
    }
}
