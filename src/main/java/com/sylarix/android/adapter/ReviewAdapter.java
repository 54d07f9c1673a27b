/*
 * Shows film reviews in a RecyclerView from MovieInfo entries, one row_reviews row each, with
 * title, HTML review text and star rating. A non-empty image URL changes the row's look: the
 * picture from the trailer URL is drawn beside the name text instead of in the image view. The
 * same flag goes to ReviewClickListener, which on click opens the image URL in a Chrome Custom Tab
 * or starts the Review screen with the entry's id and the adapter's titleId.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.models.MovieInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.List;

/**
 * Adapter for populating Film Reviews.
 */

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View Holder for populating Film Reviews.
     */
    private class ReviewViewHolder extends RecyclerView.ViewHolder {

        TextView title, name;
        TextView review;
        ImageView image;
        RatingBar rating;

        ReviewViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            review = itemView.findViewById(R.id.review);
            rating = itemView.findViewById(R.id.rate);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
        }
    }

    private List reviews;
    Context context;
    /**
     * ReviewClickListener passes this on to the Review screen as the titleId extra.
     */
    int titleId;

    public ReviewAdapter(int titleId, List reviews, Context context) {
        this.titleId = titleId;
        this.reviews = reviews;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_reviews, viewGroup, false);
        return new ReviewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        MovieInfo item = (MovieInfo) reviews.get(i);
        // Computed once and shared by the layout choice and the click listener; getImageUrl must
        // not be null.
        final Boolean hasImage = !item.getImageUrl().isEmpty();
        ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;
        reviewHolder.title.setText(item.getTitle());
        // The synopsis is parsed as HTML, so markup in it renders rather than showing as tags.
        reviewHolder.review.setText(Html.fromHtml(item.getSynopsis()));
        reviewHolder.rating.setRating((float) item.getRating());
        Target target;
        if(hasImage){
            // The separate image view is hidden in this branch; the picture appears as the name
            // view's left drawable instead.
            reviewHolder.image.setVisibility(View.GONE);
            reviewHolder.name.setText(item.getReleaseDate());

            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Drawable d = new BitmapDrawable(context.getResources(), bitmap);
                    // Once the bitmap arrives, the release date text is cleared, leaving only the
                    // picture.
                    reviewHolder.name.setText("");
                    reviewHolder.name.setCompoundDrawablesWithIntrinsicBounds(d,null,null,null);
                }

                @Override
                public void onPrepareLoad(Drawable errorDrawable) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                }

            };

            // This branch sets no placeholder, so if the load fails the release date text stays.
            // Picasso holds a target only weakly, so the row's view keeps it until it is called.
            reviewHolder.name.setTag(target);
            Picasso.get()
                    .load(item.getTrailerUrl())
                    .into(target);
        }else{
            reviewHolder.name.setText(item.getReleaseDate());
            reviewHolder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null); // a recycled row's picture goes
            reviewHolder.image.setVisibility(View.VISIBLE);
            RequestCreator request = Picasso.get().load(item.getTrailerUrl());
            request.placeholder(R.drawable.ic_round_user);
            request.into(reviewHolder.image);
        }
        // A new listener captures this row's item and flag on each bind, so recycled rows act on
        // what they now show.
        holder.itemView.setOnClickListener(new ReviewClickListener(this, hasImage, item));
    }
}
