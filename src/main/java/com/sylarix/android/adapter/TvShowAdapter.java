/*
 * Lists RankedTitle entries as a rank, a title and a rating icon, and opens Tab_Details for the
 * title that is tapped. The adapter takes no Context. It keeps the parent's context from
 * onCreateViewHolder for later clicks.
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
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.models.RankedTitle;
import com.sylarix.android.utils.ListBinder;

import java.util.List;

public class TvShowAdapter extends RecyclerView.Adapter<TvShowAdapter.TvShowViewHolder> {

    class TvShowViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleView, rankView;

        TvShowViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            rankView = itemView.findViewById(R.id.rank);
        }
    }

    private List<RankedTitle> items;
    /**
     * Set in onCreateViewHolder and read only by click listeners, which can run only after a
     * holder exists.
     */
    private Context context;

    public TvShowAdapter(List<RankedTitle> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public TvShowAdapter.TvShowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tvshow, parent, false);
        return new TvShowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TvShowViewHolder holder, int position) {

        final RankedTitle item = items.get(position);

        // The rank is passed through String.valueOf so setText shows it as text. TextView.setText
        // with an int would instead look up a string resource.
        String rankStr = String.valueOf(item.getRank());

        holder.rankView.setText(rankStr);
        holder.titleView.setText(item.getTitle());
        // The icon is whichever drawable resource id ListBinder.getRatingIcon returns for the
        // rating.
        holder.imageView.setImageResource(ListBinder.getRatingIcon(item.getRating()));

        //Clicking on Items
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent carries the extra content with value 6, along with the id and name.
                Intent intent = new Intent(context, Tab_Details.class);
                intent.putExtra("content", 6);
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
