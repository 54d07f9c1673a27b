/*
 * Lists episodes by title and formatted duration in one of two row layouts, chosen at
 * construction. The compact home row is the default, and the full row is used when fullLayout is
 * true, as PodChannel passes. A tap hands a one-episode playlist to the service of the hosting
 * Podcast context. A long press queues a download through AudioDownloadService, using the episode
 * URI string as the download id. Both handlers use the context captured in onCreateViewHolder.
 */
package com.sylarix.podcast.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.sylarix.android.podcast.R;
import com.sylarix.podcast.Podcast;
import com.sylarix.podcast.model.Episode;
import com.sylarix.podcast.service.AudioDownloadService;

import java.util.ArrayList;

public class PodcastAdapter extends RecyclerView.Adapter<PodcastAdapter.PodcastViewHolder> {

    private ArrayList<Episode> episodes;
    private Context context;
    private Boolean fullLayout;

    public PodcastAdapter(ArrayList<Episode> episodes) {
        this.episodes=episodes;
        fullLayout=false;
    }

    public PodcastAdapter(ArrayList<Episode> episodes, Boolean fullLayout) {
        this.episodes=episodes;
        this.fullLayout=fullLayout;

    }

    @Override
    public void onBindViewHolder(@NonNull PodcastViewHolder holder, int position) {
        holder.title.setText(episodes.get(position).title);
        holder.role.setText(episodes.get(position).duration);
        holder.itemView.setOnClickListener(view -> {

            Episode[] playlist = new Episode[1];
            // Replaces whatever the service was playing with just this episode; the cast requires
            // the hosting context to be a Podcast.
            playlist[0] = episodes.get(position);
            ((Podcast) context).service.setEpisodes(playlist);

        });
        // A long press downloads the episode into the download cache.
        holder.itemView.setOnLongClickListener(view -> {
            Uri uri = episodes.get(position).uri;
            // The final false asks for the download without starting the service in the
            // foreground.
            DownloadService.sendAddDownload(context, AudioDownloadService.class, new DownloadRequest.Builder(uri.toString(), uri).build(), false);
            // Returning true consumes the long press, so the normal click handler does not also
            // start playback.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @NonNull
    @Override
    public PodcastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context=parent.getContext();
        View v;
        if(fullLayout){
             v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_podcast, parent, false);
        }else {
             v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_podcast_home, parent, false);
        }
        return new PodcastViewHolder(v);
    }

    public class PodcastViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView role;

        public PodcastViewHolder(@NonNull View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.title);
            role=itemView.findViewById(R.id.role);
        }
    }
}
