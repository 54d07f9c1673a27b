/*
 * Shows a poll's choices as rows with the choice title, its vote count and a bar filled by that
 * count out of maxVotes. A choice marked selected gets a distinct bar background. The choice list
 * and maxVotes are set once in the constructor and read on every bind.
 */
package com.sylarix.android.forums.post;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.sylarix.android.R;

import java.util.List;

import org.json.JSONObject;

public class PollAdapter extends RecyclerView.Adapter<PollAdapter.PollViewHolder> {
    private List<PollChoice> options;
    private Context context;
    /**
     * All bars share this maximum, so they compare across rows. With maxVotes 12, a choice with 3
     * votes fills a quarter of its bar.
     */
    private int maxVotes;

    public PollAdapter(Context context, List<PollChoice> options, int maxVotes) {
        this.context = context;
        this.options = options;
        this.maxVotes = maxVotes;
    }

    @Override
    public void onBindViewHolder(PollViewHolder holder, int position) {
        PollChoice pollChoice = options.get(position);
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        holder.titleView.setText(Html.fromHtml(pollChoice.getTitle()));
        // Concatenating with an empty string passes a String, because setText with a bare int
        // would treat it as a string resource id.
        holder.voteCountView.setText(""+pollChoice.getVoteCount());
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max.
        holder.voteBarView.setMax(maxVotes);
        holder.voteBarView.setProgress(pollChoice.getVoteCount());
        holder.voteBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new NetworkTask(context, "", new NetworkTask.ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                }).execute();
            }
        });
        if (pollChoice.isSelected()) {
            holder.voteBarView.setBackground(ContextCompat.getDrawable(context, R.drawable.vote_option_selected));
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class PollViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView voteCountView;
        ProgressBar voteBarView;

        public PollViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            voteCountView = view.findViewById(R.id.voteCount);
            voteBarView = view.findViewById(R.id.voteBar);
        }
    }

    @Override
    public PollViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_poll, viewGroup, false);

        return new PollViewHolder(itemView);
    }

}
