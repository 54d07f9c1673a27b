/*
 * Shows one title row per category, and a tap opens BrireVoList for that category. The list is
 * raw, so each element must be a CategoryModel or the cast in onBindViewHolder throws
 * ClassCastException. The context for the tap comes from the parent view in onCreateViewHolder.
 */
package app.brirevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.brirevo.model.CategoryModel;

import com.sylarix.android.brirevo.R;
import com.sylarix.brirevo.activity.BrireVoList;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later changes to the list show up once the
     * adapter is notified.
     */
    private ArrayList items;
    private Context context;

    public CategoryAdapter(ArrayList items){
        this.items = items;
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        public CategoryViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
            ImageView image = view.findViewById(R.id.imageView);
        }
    }


    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        // final so the listener can read it; each bind installs a new listener, so a recycled row
        // opens the category now at its position.
        final CategoryModel category = (CategoryModel) items.get(position);


        holder.title.setText(category.getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent= new Intent(context, BrireVoList.class);
                // BrireVoList gets "id" as an int and "title" as a String.
                intent.putExtra("id", category.getId());
                intent.putExtra("title", category.getTitle());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row shares the same parent, so each overwrite stores the same context the
        // listeners use.
        context= viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_cat, viewGroup, false);
        return new CategoryViewHolder(view);
    }
}
