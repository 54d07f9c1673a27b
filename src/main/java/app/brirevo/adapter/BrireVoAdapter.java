/*
 * Supplies rows for horizontal story lists: onCreateViewHolder picks one of three row layouts from
 * the two constructor settings, and onBindViewHolder attaches a tap handler. The handler uses the
 * context saved in onCreateViewHolder, which RecyclerView runs for a holder before it binds that
 * holder.
 */
package app.brirevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.brirevo.R;
import com.sylarix.brirevo.activity.BrireVoDetails;

import java.util.ArrayList;

/**
 * Rows show no item data. Only items.size() is used, and every tap opens BrireVoDetails with no
 * extras.
 */
public class BrireVoAdapter extends RecyclerView.Adapter<BrireVoAdapter.BrireVoViewHolder> {

    private ArrayList items;
    private boolean featured;
    private int layoutStyle;
    private Context context;
    /**
     * featured is false here, so layoutStyle alone picks the row layout.
     */
    public BrireVoAdapter(ArrayList items,int layoutStyle){
        this.items= items;
        this.featured=false;
        this.layoutStyle = layoutStyle;
    }
    /**
     * featured is unboxed from Boolean on assignment, so passing null throws NullPointerException.
     */
    public BrireVoAdapter(ArrayList items, Boolean featured, int layoutStyle){
        this.items = items;
        this.featured=featured;
        this.layoutStyle = layoutStyle;
    }

    public class BrireVoViewHolder extends RecyclerView.ViewHolder {

        public BrireVoViewHolder(View view) {
            super(view);
        }

    }

    @Override
    public void onBindViewHolder(final BrireVoViewHolder holder, int position) {

       holder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               context.startActivity(new Intent(context, BrireVoDetails.class));
           }
       });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BrireVoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Saved for the click handler in onBindViewHolder, which has no parent view to read a
        // context from.
        context =viewGroup.getContext();

        // featured takes priority over layoutStyle; otherwise 0 gives row_home_fan_fiction and any
        // other value, such as 1, gives row_fan_fiction, so SectionAdapter's (list, true, 1) gets
        // the featured row.
        if(featured)
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_featured_fan_fiction, viewGroup, false);
        else
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutStyle == 0 ? R.layout.row_home_fan_fiction : R.layout.row_fan_fiction, viewGroup, false);


        return new BrireVoViewHolder(view);
    }
}
