/*
 * Shows movie rows in a RecyclerView, each bound from a MovieItem. onCreateViewHolder picks a
 * list, grid or extra layout from the flags set at construction. The holder looks up its title,
 * cast, genre, time and image views once, and onBindViewHolder fills them and loads the poster
 * with Picasso. Tapping a row opens Tab_Details with a shared-element transition on the image, so
 * the context passed in must be an Activity. The items list is held by reference, and every entry
 * must be a MovieItem.
 */
package com.sylarix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import com.sylarix.movies.model.MovieItem;
import com.sylarix.android.R;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.MovieViewHolder> {

    private Context context;
    /**
     * Raw list read by position; each element is cast to MovieItem when bound, so any other type
     * throws ClassCastException.
     */
    private List items;
    /**
     * Picks list versus grid rows; it is unboxed in onCreateViewHolder, so it must not be null.
     */
    private Boolean isList;
    /**
     * Defaults to false so that the three-argument constructor keeps the list or grid layout.
     */
    private Boolean showExtra = false;

    public MovieListAdapter(List items, Context context, Boolean style) {
        this.items = items;
        this.context = context;
        this.isList = style;
    }

    public MovieListAdapter(List items, Context context, Boolean style, Boolean showExtra) {
        this.items = items;
        this.context = context;
        this.isList = style;
        this.showExtra = showExtra;
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int i) {
        final MovieItem item = (MovieItem) items.get(i);
        holder.title.setText(item.getTitle());
        holder.cast.setText(item.getCast());
        holder.genre.setText(item.getGenre());
        holder.time.setText(item.getTime());

        // Only a non-empty URL starts a load; ImageUtils adjusts the URL for quality before
        // Picasso fetches it, and the placeholder shows meanwhile.
        if(item.getImageUrl() != null && !item.getImageUrl().isEmpty()){
            RequestCreator request = Picasso.get().load(ImageUtils.applyImageQuality(context, item.getImageUrl()));
            request.placeholder(R.drawable.placeholder_vr);
            request.into(holder.image);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // To move to a new activity with transition.
                Intent intent = new Intent(MovieListAdapter.this.context, Tab_Details.class);
                // The clicked view is the row itself, so this finds the row's image to act as the
                // shared element.
                View sharedView = view.findViewById(R.id.image);

                String transitionName = "thumbnail";
                // The same name is given to the view and to the options; the opened screen must
                // give its matching view that name for the animation to pair them.
                ViewCompat.setTransitionName(sharedView, transitionName);
                // The cast requires the adapter's context to be an Activity; any other Context
                // throws ClassCastException on click.
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) MovieListAdapter.this.context, sharedView, transitionName);
                intent.putExtra("name", item.getTitle());
                // The content extra is the constant 4 for every movie row.
                intent.putExtra("content", 4);
                intent.putExtra("img",item.getImageUrl());
                intent.putExtra("id",item.getId());

                MovieListAdapter.this.context.startActivity(intent, transitionActivityOptions.toBundle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        if(isList) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_movies_list, viewGroup, false);
        }else{
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_movies_grid, viewGroup, false);
        }
        // Checked after the style choice, so with showExtra true the row_movies layout replaces
        // the list or grid view inflated above.
        if(showExtra){
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_movies, viewGroup, false);
        }

        return new MovieViewHolder(itemView);
    }

    class MovieViewHolder extends RecyclerView.ViewHolder{
        TextView title, genre, time, cast;
        ImageView image;

        /**
         * All five lookups must find views in every layout this adapter inflates, since
         * onBindViewHolder uses them without null checks.
         */
        MovieViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            genre = itemView.findViewById(R.id.genre);
            cast = itemView.findViewById(R.id.cast);
            time = itemView.findViewById(R.id.time);
        }
    }
}
