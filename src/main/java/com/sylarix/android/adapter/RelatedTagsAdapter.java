/*
 * Shows related tags as rows of Person entries that the user can toggle in and out of a selection.
 * The selection lives in the public tags collection of the TagsSearch screen, reached by casting
 * the adapter's context, so that context must be a TagsSearch. Binding draws each row's check icon
 * from that collection, and tapping a row adds or removes the person and flips the icon.
 */
package com.sylarix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.TagsSearch;
import com.sylarix.android.models.Person;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class RelatedTagsAdapter extends RecyclerView.Adapter<RelatedTagsAdapter.RelatedTagViewHolder>{

    private ArrayList<Person> tags;
    private Context context;

    public RelatedTagsAdapter(Context context, ArrayList<Person> tags){
        this.context = context;
        this.tags = tags;
    }

    @Override
    public void onBindViewHolder(final RelatedTagViewHolder holder, int i) {
        final Person person = tags.get(i);
        holder.title.setText(person.getName());
        holder.role.setVisibility(View.VISIBLE);
        // The role line is always shown, with the text getThumbnailUrl returns, while the picture
        // below loads from getImageUrl.
        holder.role.setText(person.getThumbnailUrl());

        RequestCreator request = Picasso.get().load(person.getImageUrl());
        request.placeholder(R.drawable.placeholder_svr);
        request.into(holder.image);

        Toast.makeText(context, "" + ((TagsSearch)context).tags.contains(person), Toast.LENGTH_SHORT).show();

        // Membership sets the icon both ways, so a recycled row drops a previous person's mark;
        // contains relies on how Person defines equality.
        if(((TagsSearch)context).tags.contains(person)){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Toggles the shared selection and updates this row's icon directly without
                // notifying the adapter; the next bind of this position reads the same state back
                // from the collection.
                if(!((TagsSearch)context).tags.contains(person)){
                    ((TagsSearch) context).tags.add(person);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }else{
                    ((TagsSearch) context).tags.remove(person);
                    holder.selectedIcon.setVisibility(View.GONE);
                }

                Toast.makeText(context, "List Size " +((TagsSearch)context).tags.size(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public RelatedTagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the adapter's context rather than the parent's, so the row takes that
        // context's theme.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_relatedtags, viewGroup, false);
        return new RelatedTagViewHolder(itemView);
    }

    public class RelatedTagViewHolder extends RecyclerView.ViewHolder{
        TextView title, role;
        ImageView image;
        ImageView selectedIcon;

        public RelatedTagViewHolder(View itemView){
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            role = itemView.findViewById(R.id.role);
            selectedIcon = itemView.findViewById(R.id.selected);
        }
    }
}
