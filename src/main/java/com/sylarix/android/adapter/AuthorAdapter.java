/*
 * Shows a list of AuthorItem rows, each with a display name and a picture loaded by Picasso, and
 * opens Author_Details for the author that is tapped. The list and the Context are kept as given
 * to the constructor. Every row click starts its activity through that Context, so it must be able
 * to start activities.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.Author_Details;
import com.sylarix.android.models.AuthorItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class AuthorAdapter extends RecyclerView.Adapter<AuthorAdapter.AuthorViewHolder> {

    private List<AuthorItem> items;
    private Context context;

    public AuthorAdapter(List<AuthorItem> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @NonNull
    @Override
    public AuthorAdapter.AuthorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_newsuser, parent, false);
        return new AuthorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AuthorAdapter.AuthorViewHolder holder, int position) {

        final AuthorItem item = items.get(position);

        holder.authorName.setText(item.getDisplayName());

        // The square placeholder is shown until the picture arrives. It also covers whatever
        // picture a recycled row showed before.
        RequestCreator request = Picasso.get().load(item.getImage());
        request.placeholder(R.drawable.placeholder_sqr);
        request.into(holder.imageView);

        // The lambda captures this row's item, so a tap sends the id, name and type of the author
        // bound here, not of a later item.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, Author_Details.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("name", item.getName());
            intent.putExtra("type", item.getType());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AuthorViewHolder extends RecyclerView.ViewHolder {

        TextView authorName;
        ImageView imageView;

        AuthorViewHolder(View itemView) {
            super(itemView);
            authorName = itemView.findViewById(R.id.auther_name);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
