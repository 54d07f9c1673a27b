/*
 * Binds each channel to a row showing its title, author and logo, plus a nested horizontal list of
 * up to ten of its episodes, built through Episode.fromJson and shown by PodcastAdapter. Tapping a
 * row navigates to the podChannel destination and passes the whole Channel as a serializable
 * argument under "data", which PodChannel reads back. The context used for the nested layout
 * managers is captured in onCreateViewHolder, so binding relies on a holder having been created
 * first.
 */
package com.sylarix.podcast.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.podcast.R;
import com.sylarix.podcast.model.Channel;
import com.sylarix.podcast.model.Episode;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    /**
     * Held by reference, so a caller can add channels to this same list and then call
     * notifyDataSetChanged to show them.
     */
    private ArrayList<Channel> channels;
    private Context context;


    public ChannelAdapter(ArrayList<Channel> channels) {
        this.channels=channels ;

    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        Channel channel=channels.get(position);
        holder.title.setText(channel.getTitle());
        holder.groupName.setText(channel.getAuthor());
        holder.seeMore.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(view -> {

            Bundle bundle=new Bundle();
            bundle.putSerializable("data", channel);
            // The nav host is looked up from the row's root view, so the row must sit inside a
            // view tree that contains nav_host_fragment.
            Navigation.findNavController(view.getRootView().findViewById(R.id.nav_host_fragment)).navigate(R.id.podChannel, bundle);
        });
        Picasso.get().load(channel.getImageUrl()).into(holder.logo);

        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Episode> episodes=new ArrayList<>();
        // Caps the preview at ten episodes: a channel with 25 items shows 10, and one with 4 items
        // shows all 4.
        int count=10;
        if(channel.getItems().length()<10){
            count=channel.getItems().length();
        }
        for(int i=0; i<count; i++){
            episodes.add(Episode.fromJson(channel.getItems().optJSONObject(i), channel.getTitle(), channel.getImageUrl()));
        }
        holder.recyclerView.setAdapter(new PodcastAdapter(episodes));

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context=parent.getContext();
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_channel, parent, false);
        return new ChannelViewHolder(v);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView seeMore;
        TextView groupName;
        ImageView logo;
        RecyclerView recyclerView;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.title);
            seeMore=itemView.findViewById(R.id.seemore);
            groupName=itemView.findViewById(R.id.group);
            logo=itemView.findViewById(R.id.logo);
            recyclerView=itemView.findViewById(R.id.recyclerView);
        }
    }
}
