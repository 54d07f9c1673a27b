/*
 * Shows one row per PopularTvItem, each with a name, an image and a nested vertical list of up to
 * ten ranked titles. Those titles are parsed from the item's JSON text on every bind and handed to
 * a new TvShowAdapter. See More opens the item in Tab_Details, optionally asking for its forums.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.models.PopularTvItem;
import com.sylarix.android.models.RankedTitle;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularTvAdapter extends RecyclerView.Adapter<PopularTvAdapter.PopularTvViewHolder> {

    private List<PopularTvItem> items;
    private Context context;
    /**
     * When true, See More adds action forums to the intent; the two-argument constructor sets it
     * to false. It is unboxed on click, so it must not be null.
     */
    private Boolean openForums;


    public PopularTvAdapter(List<PopularTvItem> items, Context context) {
        this(items, context, false);
    }


    public PopularTvAdapter(List<PopularTvItem> items, Context context, Boolean openForums) {
        this.items = items;
        this.context = context;
        this.openForums = openForums;
    }


    class PopularTvViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView seeMoreView;
        RecyclerView recyclerView;

        PopularTvViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            seeMoreView = view.findViewById(R.id.seemore);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }


    @Override
    public PopularTvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_populartv, parent, false);
        return new PopularTvViewHolder(view);
    }


    @Override
    public void onBindViewHolder(PopularTvViewHolder holder, int position) {
        final PopularTvItem item = items.get(position);
        JSONArray jsonArray;
        // Filled afresh on each bind, and stays empty if the JSON text does not parse.
        List<RankedTitle> models = new ArrayList<>();
        try {
            jsonArray = new JSONArray(item.getTitlesJson());
            for (int j = 0; j < jsonArray.length(); j++) {
                final JSONObject object = jsonArray.optJSONObject(j);
                // Only entries 0 to 9 are kept: a 25-entry array yields 10 RankedTitle rows, and
                // the rest are walked but skipped.
                if (j < 10) {
                    // Reads titleName, rankCurrentWeek, rankLastWeek and titleId; the opt getters
                    // give empty text or 0 for missing keys.
                    models.add(new RankedTitle(object.optString("titleName"),
                            object.optInt("rankCurrentWeek"),
                            object.optInt("rankLastWeek"),
                            object.optInt("titleId")));
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged. The row still binds, with whatever titles were
            // gathered before it.
            Log.e("Channel Adapter", "onBindViewHolder: ", e);
            e.printStackTrace();
        }

        holder.titleView.setText(item.getName());

        // An image is requested only for a non-empty URL, with the generic placeholder shown while
        // it loads.
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            RequestCreator requestCreator = Picasso.get().load(item.getImageUrl());
            requestCreator.placeholder(R.drawable.placeholder);
            requestCreator.into(holder.imageView);
        }

        holder.seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Tab_Details.class);
                // Tab_Details gets content 7 with the item's id and name.
                intent.putExtra("content", 7);
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getName());
                if (openForums) {
                    intent.putExtra("action", "forums");
                }
                context.startActivity(intent);
            }
        });

        // A new nested adapter and layout manager are created on each bind.
        TvShowAdapter adapter = new TvShowAdapter(models);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.recyclerView.setLayoutManager(manager);
        holder.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
