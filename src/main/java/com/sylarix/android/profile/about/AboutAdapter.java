/*
 * Renders each about section as a row holding a title and a nested vertical list of title/detail
 * pairs. onBindViewHolder turns the section's JSON details array into DetailItem objects and
 * builds a fresh DetailAdapter and layout manager for the row's inner RecyclerView. The outer list
 * is the one the creating fragment fills, so sections it adds show here after it notifies this
 * adapter.
 */
package com.sylarix.android.profile.about;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.ViewHolder> {

    private List<AboutSection> sections;
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy, which is what lets the fragment's later
     * additions reach this adapter.
     */
    AboutAdapter(List<AboutSection> sections, Context context) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AboutSection sectionItem = sections.get(position);
        holder.title.setText(sectionItem.getTitle());
        List<DetailItem> items = new ArrayList<>();
        JSONArray array = sectionItem.getDetails();
        // A detail that is not an object or lacks "title" or "detail" is logged and skipped, so
        // the inner list can be shorter than the array; for example, three entries with the second
        // missing "detail" give two rows.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = sectionItem.getDetails().getJSONObject(i);
                items.add(new DetailItem(obj.getString("title"), obj.getString("detail")));
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TAG", "onBindViewHolder: ", e);
            }
        }
        // Each bind makes a new inner adapter and layout manager, so a recycled row drops whatever
        // it showed for its previous section.
        DetailAdapter adapter = new DetailAdapter(items);
        holder.detailList.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.detailList.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public AboutAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_view, parent, false);
        return new AboutAdapter.ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView detailList;

        private ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            detailList = itemView.findViewById(R.id.recyclerView);
        }
    }
}
