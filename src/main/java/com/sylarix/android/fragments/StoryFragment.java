/*
 * Loads the about text for the person, movie, show or channel named by the host activity's intent
 * and shows it as HTML in one text view. The endpoint prefix comes from the intent's content type
 * and the id from its id extra. Until the response arrives, the view shows the desc argument.
 */
package com.sylarix.android.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.sylarix.android.R;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONObject;

public class StoryFragment extends Fragment {


    public StoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_movies_details_story, container, false);


        final ProgressRelativeLayout progressLayout = rootview.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();


        final TextView description = rootview.findViewById(R.id.desc);
        // 3, 4, 6 and 7 each pick their own endpoint; any other value falls back to persons, and
        // so does an absent extra through the default of 3.
        int contentType = getActivity().getIntent().getIntExtra("content", 3);

        String baseEndpoint;
        switch (contentType) {
            case 3:
                baseEndpoint = "persons/";
                break;
            case 4:
                baseEndpoint = "movies/";
                break;
            case 6:
                baseEndpoint = "shows/";
                break;
            case 7:
                baseEndpoint = "channels/";
                break;
            default:
                baseEndpoint = "persons/";
        }

        // Example: content 6 with id 42 requests shows/42/about; a missing id extra uses 250.
        String path = baseEndpoint + getActivity().getIntent().getIntExtra("id", 250) + "/about";
        new NetworkTask(getContext(), path, new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject about) {
                // Empty contents, or the text null that optString returns for a JSON null, show
                // the empty view instead.
                if (!about.optString("contents").isEmpty() && !about.optString("contents").equals("null")) {
                    description.setText(Html.fromHtml(about.optString("contents")));
                    progressLayout.showContent();
                } else progressLayout.showEmpty(R.drawable.error_404, "Ohh... Snap!", "The content is not ready at this time you can try visiting later.");
            }
        }).execute();
        // Runs right after the request is queued, so the desc argument fills the text until a
        // successful response replaces it.
        description.setText(Html.fromHtml(getArguments().getString("desc")));

        return rootview;
    }
}
