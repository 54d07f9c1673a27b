/*
 * Shows SliderItem cards that scale on focus and open a detail screen with a shared-element
 * thumbnail transition. No Context is passed in: onCreateViewHolder records the parent's context,
 * and the focus animation, image loading and click handler all read that field. Grid and home
 * modes share one layout, and any other combination uses a card layout. A click sends type 1 items
 * to News_Article and every other type to Videos_View, with the image, id, title and type as
 * extras.
 */
package com.sylarix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.News_Article;
import com.sylarix.android.activity.Videos_View;
import com.sylarix.android.models.SliderItem;
import com.sylarix.android.utils.ImageUtils;
import com.sylarix.android.utils.TextFormatter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {

    private ArrayList<SliderItem> items;
    private Context context;
    /**
     * These boxed flags are unboxed in onCreateViewHolder, so a null passed to the constructor
     * throws there.
     */
    private Boolean isGrid, isHome;

    public SliderAdapter(ArrayList<SliderItem> items, Boolean isGrid, Boolean isHome) {
        this.items = items;
        this.isGrid = isGrid;
        this.isHome = isHome;
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descView;
        ImageView imageView;

        SliderViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            imageView = itemView.findViewById(R.id.image);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Gaining focus plays scale_in on the whole row, and losing focus plays
                    // scale_out.
                    int in = hasFocus ? R.anim.scale_in : R.anim.scale_out;
                    Animation animation = AnimationUtils.loadAnimation(context, in);
                    itemView.startAnimation(animation);
                    /*
                    The end state can be set using  Animation.setFillAfter(true).
                     This causes the animation to apply the last frame of the animation after it finishes,
                     but does not actually change the property.
                     */
                    animation.setFillAfter(true);
                }
            });
        }
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater;

        if (isGrid || isHome) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.slider_gridview, parent, false);
        }else {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.slider_cardview, parent, false);
        }

        // The field is overwritten each time a holder is created, so it always holds the latest
        // parent's context. Binding and click handling rely on it being set here first.
        context = parent.getContext();
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SliderViewHolder holder, final int position) {

        final SliderItem item = items.get(position);

        // The title is run through TextFormatter.formatHtml, while the description is set as plain
        // text.
        holder.titleView.setText(TextFormatter.formatHtml(context, item.getTitle(), holder.titleView));
        holder.descView.setText(item.getDescription());

        RequestCreator request = Picasso.get().load(ImageUtils.applyImageQuality(context, item.getImage()));
        request.placeholder(R.drawable.placeholder);

        // A load failure is only logged together with the URL that failed.
        request.into(holder.imageView, new Callback() {
            @Override
            public void onSuccess() { }

            @Override
            public void onError(Exception ex) {
                Log.e("Picasso Exception - TAG","onError: with URL: " + item.getImage(),ex);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at the position captured when this row was bound.
                SliderItem sliderItem = items.get(position);
                Intent intent;

                if (sliderItem.getType() == 1) {
                    intent = new Intent(context, News_Article.class);
                } else {
                    intent = new Intent(context, Videos_View.class);
                }

                // The transition name on the thumbnail must match the one passed to
                // makeSceneTransitionAnimation. The cast requires the recorded context to be an
                // Activity.
                androidx.core.view.ViewCompat.setTransitionName(holder.imageView, "thumbnail");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, holder.imageView, "thumbnail");

                intent.putExtra("img", sliderItem.getImage());
                intent.putExtra("id", sliderItem.getId());
                intent.putExtra("name", sliderItem.getTitle());
                intent.putExtra("type", sliderItem.getType());

                context.startActivity(intent, options.toBundle());

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
