/*
 * Lists the critic and user reviews of one title as a paged list, and lets the signed-in user add
 * or edit their own review. The host must be a Tab_Details activity. Its userReview field decides
 * the FAB icon and whether Comment_Add opens in write or edit mode, and its FAB is wired up from
 * here. Pages come from /v1/movies/<id>/reviews through NetworkTask, and each response's nextUrl
 * drives the scroll listener until it becomes empty.
 */
package com.sylarix.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiHost;
import app.network.NetworkTask;
import app.network.SessionPrefs;
import androidx.core.content.ContextCompat;
import com.android.volley.VolleyError;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sylarix.android.R;
import com.sylarix.android.activity.Comment_Add;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.adapter.ReviewAdapter;
import com.sylarix.android.models.MovieInfo;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewsFragment extends Fragment {
    RecyclerView reviewList;
    private ProgressRelativeLayout progressLayout;
    /**
     * Full URL of the next page. It becomes "" once the server sends no nextUrl.
     */
    private String nextUrl;
    private ReviewAdapter reviewAdapter;
    /**
     * ReviewAdapter reads its rows from this list.
     */
    ArrayList reviews = new ArrayList();
    private FloatingActionButton fab;

    private void loadReviews() {
        new NetworkTask(getContext(), nextUrl, new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Errors are shown only before the first page has replaced the spinner.
                if (progressLayout.isLoading())
                    VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Set before rows are added. A missing or JSON null nextUrl stops the paging.
                nextUrl = response.isNull("nextUrl") ? "" : response.optString("nextUrl");
                // Critic reviews are appended before user reviews, so within each page they come
                // first.
                if (response.optJSONArray("criticReviews") != null)
                    addReviews(response.optJSONArray("criticReviews"));
                if (response.optJSONArray("userReviews") != null)
                    addReviews(response.optJSONArray("userReviews"));
            }
        }).execute();
    }

    /**
     * Whether Comment_Add opens to write or to edit depends on the activity's userReview, not on
     * firstTime.
     */
    private void openCommentAdd(Boolean firstTime) {
        Intent intent = new Intent(getContext(), Comment_Add.class);
        intent.putExtra("contenttype", 16);
        // A user without a review writes one for this title; a user with one edits it.
        JSONObject mine = ((Tab_Details) getActivity()).userReview;
        int titleId = getActivity().getIntent().getIntExtra("id", 0);
        intent.putExtra("id", mine == null ? titleId : mine.optInt("reviewId"));
        if (mine != null) {
            intent.putExtra("titleid", titleId);
            intent.putExtra("userid", SessionPrefs.getUserId(getContext()));
            intent.putExtra("title", mine.optString("subject"));
            intent.putExtra("review", mine.optString("summary"));
            intent.putExtra("rate", (float) mine.optDouble("rating", 0));
        }
        // Action 4 asks Comment_Add for a new review, and 5 asks for an edit of the existing one.
        intent.putExtra("action", mine == null ? 4 : 5);
        startActivity(intent);
    }

    private void addReviews(JSONArray reviewArray) {
        JSONObject review;
        // optDouble gives NaN when rating or outOf is missing, while optInt and optString give 0
        // and "".
        for (int i = 0; i < reviewArray.length(); i++) {
            review = reviewArray.optJSONObject(i);
            MovieInfo movieInfo = new MovieInfo(review.optInt("reviewId"),
                    review.optDouble("rating"),
                    review.optDouble("outOf"),
                    review.optString("subject"),
                    review.optString("summary"),
                    review.optString("url"),
                    review.optString("imageUrl"),
                    review.optString("userName"),
                    review.optString("createdWhen"),
                    review.optBoolean("isLiked", false),
                    review.optBoolean("isDisliked", false),
                    review.optBoolean("isEditable", false));

            reviews.add(movieInfo);
            // The adapter is told of the one row added at the end.
            reviewAdapter.notifyItemInserted(reviews.size() - 1);

        }
        // Runs once per array. When no rows have loaded at all, the error view offers a Submit
        // Review button that opens Comment_Add.
        if (reviews.isEmpty())
            progressLayout.showError(null, "NO REVIEWS", "No Reviews Added", "Submit Review", v -> openCommentAdd(false));
        else progressLayout.showContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_celeb_list, container, false);
        progressLayout = v.findViewById(R.id.progressRelativeLayout);
        reviewList = v.findViewById(R.id.recyclerView);
        progressLayout.showLoading();
        // Example: title id 42 becomes path /v1/movies/42/reviews with type=u on the ApiHost host,
        // using https.
        nextUrl = "movies/" + getActivity().getIntent().getIntExtra("id", 0) + "/reviews";
        nextUrl = new Uri.Builder()
                .scheme("https")
                .authority(ApiHost.getHost())
                .path("/v1/" + nextUrl)
                .appendQueryParameter("type", "u").build().toString();
        reviewList.setLayoutManager(new LinearLayoutManager(getContext()));
        reviewAdapter = new ReviewAdapter(getActivity().getIntent().getIntExtra("id", 0), reviews, getContext());
        reviewList.setAdapter(reviewAdapter);
        // The scroll listener uses the LinearLayoutManager set just above.
        reviewList.addOnScrollListener(new EndlessRecyclerScrollListener(reviewList.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!nextUrl.isEmpty()) {
                    loadReviews();
                }
            }
        });
        loadReviews();
        // The FAB belongs to the host activity's layout, not to this fragment's view.
        fab = getActivity().findViewById(R.id.fab);
        // The edit icon shows when the user already has a review of this title.
        if (((Tab_Details) getActivity()).userReview != null)
            fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_edit));
        fab.setOnClickListener(view -> openCommentAdd(((Tab_Details) getActivity()).userReview == null));
        return v;
    }
}
