/*
 * Shows ArticleSummary items as rows with a headline, a summary and a thumbnail loaded by Picasso.
 * Tapping the row opens News_Article, and tapping the edit icon opens NewContent. Both pass the
 * article id under the "id" extra. The context used to start them is taken from the parent in
 * onCreateViewHolder, which runs before the holder it creates is bound.
 */
package com.sylarix.admin.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.admin.activity.NewContent;
import com.sylarix.admin.model.ArticleSummary;
import com.sylarix.android.R;
import com.sylarix.android.activity.News_Article;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {
    /**
     * Null until the first onCreateViewHolder, and the click listeners read it when the click
     * happens.
     */
    private Context context;
    /**
     * Each element is cast to ArticleSummary on bind.
     */
    private List items;

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView desc;
        ImageView thumbnail;
        ImageView moreButton;

        public ArticleViewHolder(View view) {
            super(view);
            this.title = view.findViewById(com.sylarix.android.admin.R.id.title);
            this.desc = view.findViewById(com.sylarix.android.admin.R.id.desc);
            this.thumbnail = view.findViewById(com.sylarix.android.admin.R.id.thumbnail);
            this.moreButton = view.findViewById(R.id.more);
        }
    }

    public ArticleAdapter(List list, int i) {
        this.items = list;
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder articleViewHolder, int i) {
        final ArticleSummary articleSummary = (ArticleSummary) this.items.get(i);
        articleViewHolder.title.setText(articleSummary.getHeadline());
        articleViewHolder.desc.setText(articleSummary.getSummary());
        // The square placeholder fills the thumbnail until Picasso delivers the image from this
        // URL.
        RequestCreator requestCreator = Picasso.get().load(articleSummary.getImageUrl());
        requestCreator.placeholder(R.drawable.placeholder_sqr);
        requestCreator.into(articleViewHolder.thumbnail);
        // The listener captures this row's summary, so each bind of a recycled holder replaces it
        // and opens the article the row now shows.
        articleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ArticleAdapter.this.context, News_Article.class);
                intent.putExtra("id", articleSummary.getArticleId());
                ArticleAdapter.this.context.startActivity(intent);
            }
        });
        // Visibility, icon and rotation are set on each bind, so a reused row shows the upright
        // ic_edit drawable whatever it held before.
        articleViewHolder.moreButton.setVisibility(View.VISIBLE);
        articleViewHolder.moreButton.setImageResource(R.drawable.ic_edit);
        articleViewHolder.moreButton.setRotation(0.0f);
        articleViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ArticleAdapter.this.context, NewContent.class);
                intent.putExtra("id", articleSummary.getArticleId());
                ArticleAdapter.this.context.startActivity(intent);
            }
        });
    }

    /**
     * Rebinds every row from the current list.
     */
    public void setCount(int count) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.context = viewGroup.getContext();
        return new ArticleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(com.sylarix.android.admin.R.layout.row_list, viewGroup, false));
    }
}
