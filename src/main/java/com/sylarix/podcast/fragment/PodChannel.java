/*
 * Shows one channel in full: its title, author, HTML description and image, then a vertical list
 * of all its episodes. The Channel arrives as the serializable "data" argument that ChannelAdapter
 * puts in its navigation bundle. Unlike that adapter's ten-episode preview, no cap is applied
 * here, and episodes use PodcastAdapter's full row layout.
 */
package com.sylarix.podcast.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.podcast.R;
import com.sylarix.podcast.adapter.PodcastAdapter;
import com.sylarix.podcast.model.Channel;
import com.sylarix.podcast.model.Episode;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class PodChannel extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        // Requires arguments holding a Channel under "data"; opening this fragment without them
        // fails here.
        Channel channel=(Channel)getArguments().getSerializable("data");
        ((TextView)view.findViewById(R.id.title)).setText(channel.getTitle());

        // An empty author hides the line entirely rather than leaving a blank row.
        if(channel.getAuthor().isEmpty()){
            view.findViewById(R.id.group).setVisibility(View.GONE);
        }else {
            ((TextView)view.findViewById(R.id.group)).setText(channel.getAuthor());
        }
        ((TextView)view.findViewById(R.id.desc)).setText(Html.fromHtml(channel.getDescription().trim()));
        RequestCreator rc = Picasso.get().load(channel.getImageUrl());
        // The placeholder drawable is shown until Picasso has loaded the channel image.
        rc.placeholder(com.sylarix.android.R.drawable.placeholder_sqr);
        rc.into((ImageView)view.findViewById(R.id.imageView7));
        RecyclerView recyclerView=view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ArrayList<Episode> episodes=new ArrayList<>();
        for(int i=0; i<channel.getItems().length(); i++){
            episodes.add(Episode.fromJson(channel.getItems().optJSONObject(i), channel.getTitle(), channel.getImageUrl()));
        }
        recyclerView.setAdapter(new PodcastAdapter(episodes, true));
        return view;
    }
}
