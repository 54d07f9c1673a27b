/*
 * Lists chapter titles, and a tap opens BrireVoChapter for that chapter. The context for the tap
 * is taken from the parent view in onCreateViewHolder and shared by all rows.
 */
package app.brirevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.brirevo.model.ChapterModel;

import com.sylarix.android.brirevo.R;
import com.sylarix.brirevo.activity.BrireVoChapter;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    /**
     * Held by reference, not copied; positions index straight into it, so it must not shrink
     * without notifying the adapter.
     */
    ArrayList<ChapterModel> chapters;
    private Context context;
    public ChapterAdapter(ArrayList<ChapterModel> list){
        chapters=list;
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        public ChapterViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
        }
    }


    @Override
    public void onBindViewHolder(final ChapterViewHolder holder, int position) {
        final ChapterModel chapter = chapters.get(position);

        holder.title.setText(chapter.getTitle());

        // Replaced on every bind, so a recycled holder opens the chapter it now shows rather than
        // the one it showed before.
        holder.itemView.setOnClickListener(view -> {
            Intent intent= new Intent(context, BrireVoChapter.class);
            // BrireVoChapter gets "id" as an int and "title" as a String.
            intent.putExtra("id", chapter.getId());
            intent.putExtra("title", chapter.getTitle());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Stored for the lambda above, since the ViewHolder keeps no context of its own.
        context= viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chapter, viewGroup, false);

        return new ChapterViewHolder(view);
    }
}
