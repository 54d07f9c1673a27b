/*
 * Binds title/detail pairs to row_details rows, passing each detail text through TextFormatter
 * together with its target view.
 */
package com.sylarix.android.profile.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.utils.TextFormatter;

import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {

    private List<DetailItem> items;
    /**
     * Set only in onCreateViewHolder from the parent view, because the constructor takes no
     * Context; binding can rely on it since RecyclerView creates a holder before binding it.
     */
    private Context context;

    DetailAdapter(List<DetailItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DetailItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // The detail TextView is passed to TextFormatter along with the text, and the returned
        // value is what the view displays.
        holder.detail.setText(TextFormatter.format(context, item.getDetail(), holder.detail));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_details, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, detail;

        private ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
        }
    }
}
