/*
 * Builds the overview tab of a details screen from strings held in the fragment arguments: an HTML
 * description plus JSON arrays that ListBinder turns into lists, each with an empty-state view
 * shown when its array is empty. The host activity's "content" extra chooses which extra sections
 * appear. Each "see more" link asks the host, through openSection, to switch to the matching full
 * tab. All parsing shares one try block, so the first array that fails to parse stops every list
 * bound after it.
 */
package com.sylarix.android.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.R;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.utils.ListBinder;

import org.json.JSONArray;
import org.json.JSONException;

public class OverviewFragment extends Fragment {

    /**
     * Casts the context, so the fragment must be attached to a Tab_Details activity; any other
     * host throws ClassCastException on the first tap. The keys passed here must be ones selectTab
     * recognises.
     */
    private void openSection(String tab) {
        ((Tab_Details) getContext()).selectTab(tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_movies_details_overview, container, false);
        RecyclerView recyclerViewCast = view.findViewById(R.id.recyclerViewCast);
        RecyclerView recyclerViewNews = view.findViewById(R.id.recyclerViewNews);
        RecyclerView recyclerViewVideos = view.findViewById(R.id.recyclerViewVideos);
        RecyclerView recyclerViewGallery = view.findViewById(R.id.recyclerViewGallery);
        RecyclerView recyclerViewForums = view.findViewById(R.id.recyclerViewForums);
        RecyclerView recyclerViewShows = view.findViewById(R.id.recyclerViewTVShow);
        LinearLayout noMovie = view.findViewById(R.id.nomovie);
        RecyclerView recyclerViewMovies = view.findViewById(R.id.recyclerViewMovies);


        TextView description = view.findViewById(R.id.desc);
        View readmore = view.findViewById(R.id.readmore);
        readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSection("desc");
            }
        });

        View moreCast = view.findViewById(R.id.seemorecast);
        moreCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSection("casts");
            }
        });

        View moreVideos = view.findViewById(R.id.seemorevideo);
        moreVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSection("videos");
            }
        });

        View moreGallery = view.findViewById(R.id.seemoregallery);
        moreGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSection("gallery");
            }
        });

        View moreNews = view.findViewById(R.id.seemorenews);
        moreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSection("news");
            }
        });

        View moreForums = view.findViewById(R.id.seemoreforums);
        moreForums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSection("forums");
            }
        });

        View moreMovies = view.findViewById(R.id.movieseemore);
        moreMovies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSection("movies");
            }
        });

        View moreShows = view.findViewById(R.id.tvseemore);
        moreShows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSection("shows");
            }
        });


        description.setText(Html.fromHtml(getArguments().getString("desc")));

        try {
            // Only "news" and "cast" get a default, and that default is an empty string, which
            // org.json rejects as not an array. A missing news argument therefore throws
            // JSONException here and no list below is bound, and a missing cast argument skips
            // cast, videos, gallery and every content-specific section.
            JSONArray news = new JSONArray(getArguments().getString("news", ""));
            JSONArray cast = new JSONArray(getArguments().getString("cast", ""));
            JSONArray videos = new JSONArray(getArguments().getString("videos"));
            JSONArray gallery = new JSONArray(getArguments().getString("gallery"));

            // The content type comes from the activity's intent, defaulting to 1, not from the
            // fragment arguments. Types 1, 2 and 5 add nothing, 3 adds the shows and movies
            // section, 4 reveals the cast block, and 6 reveals cast plus a forum topics list; any
            // other value also adds nothing.
            switch (getActivity().getIntent().getIntExtra("content", 1)) {
                case 1:
                case 2:
                    break;
                case 3:
                    view.findViewById(R.id.celeb).setVisibility(View.VISIBLE);
                    // Case 3 always parses "show", so it must hold a valid JSON array, while
                    // "movies" below is optional.
                    JSONArray tv = new JSONArray(getArguments().getString("show"));
                    // Starts empty so that an absent "movies" argument falls through to the
                    // no-movies state.
                    JSONArray movie = new JSONArray();

                    if (tv.length() != 0)
                        ListBinder.showRankings(getContext(), tv, recyclerViewShows);
                    else {
                        // With no shows, the link to the full list is hidden and the placeholder
                        // is shown in its place; the movies branch below does the same with its
                        // own views.
                        view.findViewById(R.id.tvseemore).setVisibility(View.GONE);
                        view.findViewById(R.id.noshow).setVisibility(View.VISIBLE);
                    }

                    if (getArguments().getString("movies") != null)
                        movie = new JSONArray(getArguments().getString("movies"));

                    if (movie.length() > 0) {
                        ListBinder.showMovies(getContext(), movie, recyclerViewMovies);
                    } else {
                        view.findViewById(R.id.movieseemore).setVisibility(View.GONE);
                        noMovie.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    view.findViewById(R.id.cast).setVisibility(View.VISIBLE);
                    break;
                case 6:
                    view.findViewById(R.id.cast).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.forum).setVisibility(View.VISIBLE);
                    // Forums are bound without an empty check, so an empty array yields an empty
                    // list rather than a placeholder.
                    JSONArray forums = new JSONArray(getArguments().getString("forums"));
                    ListBinder.showTopics(getContext(), forums, recyclerViewForums);
                    break;
                case 5:
                    break;
            }

            // These four lists are bound for every content type, and only after the switch, so an
            // exception in a content-specific branch also leaves them unbound.
            if (news.length() != 0) {
                ListBinder.showNews(getContext(), news, recyclerViewNews, 1);
            } else
                view.findViewById(R.id.nonews).setVisibility(View.VISIBLE);

            if (cast.length() != 0) {
                ListBinder.showCast(getContext(), cast, recyclerViewCast);
            } else
                view.findViewById(R.id.nocast).setVisibility(View.VISIBLE);

            if (videos.length() != 0) {
                ListBinder.showVideoList(getContext(), videos, recyclerViewVideos);
            } else
                view.findViewById(R.id.novideos).setVisibility(View.VISIBLE);

            if (gallery.length() != 0) {
                ListBinder.showGallery(getContext(), gallery, recyclerViewGallery);
            } else
                view.findViewById(R.id.nogallery).setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            // A parse failure is only logged. The view is still returned with whatever was bound
            // before the failure, and the empty-state views of later lists keep their layout
            // defaults.
            e.printStackTrace();
        }

        return view;
    }
}
