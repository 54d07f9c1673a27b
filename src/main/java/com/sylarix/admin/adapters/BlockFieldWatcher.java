package com.sylarix.admin.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.admin.model.ArticleItem;

/**
 * Writes a preview row's typed title (0), description (1) or source (2) into the article block the
 * row shows, so the view model holds what was typed.
 */
class BlockFieldWatcher implements TextWatcher {
    final PreviewAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final int field;

    BlockFieldWatcher(PreviewAdapter previewAdapter, RecyclerView.ViewHolder viewHolder, int field) {
        this.adapter = previewAdapter;
        this.holder = viewHolder;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int position = this.holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ArticleItem articleItem = this.adapter.dataSource.getArticles().get(position);
        if (this.field == 0) {
            articleItem.setTitle(s.toString());
        } else if (this.field == 1) {
            articleItem.setDescription(s.toString());
        } else {
            articleItem.setSource(s.toString());
        }
    }
}
