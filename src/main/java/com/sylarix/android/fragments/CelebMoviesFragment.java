/*
 * Shows a paged three-column grid of movies for a person, a user or a search, fetched as JSON
 * through NetworkTask. The ItemViewModel holds the shared state. Its item list backs the adapter,
 * its label holds the URL of the next page, and its index holds the saved scroll position, so a
 * recreated view reuses them instead of fetching again. updateMoviesUrl must set the label before
 * the first loadMovies call, and each successful page then replaces the label with the server's
 * nextUrl. When the fragment is opened with intent extra content 3, picking a role chip clears the
 * list, rebuilds the URL with that role and starts again from the first page.
 */
package com.sylarix.android.fragments;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylarix.android.R;
import com.sylarix.android.adapter.MovieListAdapter;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.network.ApiHost;
import app.network.NetworkTask;
import com.sylarix.movies.model.MovieItem;
import androidx.core.content.ContextCompat;
import com.android.volley.VolleyError;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebMoviesFragment extends Fragment {
    /**
     * Role filter sent as the rl query parameter. It stays null until a chip is picked, and "0" is
     * set by the All chip.
     */
    String roleId;
    /**
     * Hidden in onCreateView and made visible only by addRoleChips.
     */
    ExtendedFloatingActionButton fabFilter;
    private ProgressRelativeLayout progressLayout;
    private ItemViewModel viewModel;
    private MovieListAdapter movieAdapter;
    private GridLayoutManager gridLayout;

    /**
     * This method loads the Movies of the celeb using the url stored in ViewModel
     */
    private void loadMovies() {
        // The full-screen spinner shows only for a first page or after a filter reset. Later pages
        // load under the existing grid.
        if (viewModel.getItems().isEmpty()) {
            progressLayout.showLoading();
        }

        // The label is either the URL stored by updateMoviesUrl or the previous page's nextUrl.
        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                progressLayout.showEmpty(null, "Problem Loading the Content", "We are facing some problem getting the data.");
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A page with no movies leaves the label unchanged and shows the empty view,
                    // even when earlier pages filled the grid.
                    if (response.optJSONArray("movies").length() > 0) {
                        // A missing nextUrl stores null, which makes the scroll listener stop
                        // asking for more pages.
                        viewModel.setLabel(response.optString("nextUrl", null));
                        addMovies(response.optJSONArray("movies"));
                        // The role chips are rebuilt from personRoles on every successful page.
                        addRoleChips(response.optJSONArray("personRoles"));
                    } else {
                        progressLayout.showEmpty(null, "No Movies Found", "We are not getting the movie or the actor haven't done any movies");
                    }


                } catch (JSONException e) {
                    // A movie missing titleId, titleName or imageUrl makes addMovies throw, and
                    // the exception lands here. The role chips for that page are then not built.
                    Log.e("", "onResponse: ", e);
                    e.printStackTrace();
                }

            }
        }).execute();
    }

    /***
     * This method is used to make dynamic chip regarding filter in Person detail
     * Only available in case of coming from Person Detail
     * @param moviesFilters
     */
    private void addRoleChips(JSONArray moviesFilters) {
        // Role chips apply only when the launching intent's content extra is 3. A missing extra
        // reads as 4 and returns here.
        if (Objects.requireNonNull(getActivity()).getIntent().getIntExtra("content", 4) != 3)
            return;

        //Fab Button to activate the bottomsheet
        fabFilter.setVisibility(View.VISIBLE);

        //Custom Bottom Sheet
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setDismissWithAnimation(true);

        //View for bottom sheet with 1 textview and 1 chipgroup
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_filter, null);
        ((TextView) sheetView.findViewById(R.id.title)).setText("Roles");
        ChipGroup chipGroup = sheetView.findViewById(R.id.chipGroup);
        // Single selection keeps at most one role checked at a time.
        chipGroup.setSingleSelection(true);

        //All Chip
        Chip chip = new Chip(getContext());
        chip.setCheckable(true);
        chip.setText("All");
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters. roleId must be set before updateMoviesUrl reads it, and the
                // list must be cleared before loadMovies so the spinner shows and the new results
                // start at position 0.
                roleId = "0";
                viewModel.getItems().clear();
                movieAdapter.notifyDataSetChanged();
                updateMoviesUrl();
                loadMovies();
                fabFilter.setExtended(false);
                fabFilter.setText("All");
                fabFilter.setExtended(true);
                bottomSheetDialog.dismiss();
            }
        });
        chipGroup.addView(chip);
        // Adds one checkable chip per role object, labelled with titleRoleName. Clicking it
        // filters by that object's titleRoleId.
        for (int i = 0; i < moviesFilters.length(); i++) {
            final JSONObject object = moviesFilters.optJSONObject(i);
            chip = new Chip(getContext());
            chip.setCheckable(true);
            chip.setText(object.optString("titleRoleName"));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    roleId = object.optString("titleRoleId");
                    viewModel.getItems().clear();
                    movieAdapter.notifyDataSetChanged();
                    updateMoviesUrl();
                    loadMovies();
                    // The FAB label becomes the chosen role name, with the FAB collapsed and then
                    // extended again around the text change.
                    fabFilter.setExtended(false);
                    fabFilter.setText(object.optString("titleRoleName"));
                    fabFilter.setExtended(true);
                    bottomSheetDialog.dismiss();
                }
            });
            chipGroup.addView(chip);
        }

        //hiding the done button
        sheetView.findViewById(R.id.done).setVisibility(View.GONE);

        //Setting the Bottomsheet Contentview
        bottomSheetDialog.setContentView(sheetView);
        //On click action to activate bottomshet
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.show();
            }
        });
    }

    /**
     * Picks the list URL from the fragment arguments. No arguments give the signed-in user's list,
     * a nonzero id gives that user's list, and anything else gives a full search URL.
     */
    private void updateMoviesUrl() {
        Bundle arguments = new Bundle();
        if (getArguments() != null) {
            arguments = getArguments();
        }
        // A null arguments bundle is treated the same as an empty one.
        if (arguments.isEmpty()) {
            viewModel.setLabel("users/my/movies");
        } else if (arguments.containsKey("id") && arguments.getInt("id") != 0) {
            viewModel.setLabel("users/" + getArguments().getInt("id") + "/movies");
        } else {
            Uri.Builder builder = new Uri.Builder();
            // Example: intent content 3, intent id 42, no query extra, no filter argument and
            // roleId "0" give path /v1/movies on the ApiHost host, with contenttype=3,
            // contentid=42, an empty query, an empty sort and rl=0.
            builder.scheme("https")
                    .authority(ApiHost.getHost())
                    .path("/v1/movies")
                    .appendQueryParameter("contenttype", String.valueOf(getActivity().getIntent().getIntExtra("content", 4)))
                    .appendQueryParameter("contentid", String.valueOf(getActivity().getIntent().getIntExtra("id", 0)))
                    .appendQueryParameter("query", getActivity().getIntent().getStringExtra("query") == null ? "" : getActivity().getIntent().getStringExtra("query"))
                    .appendQueryParameter("sort", getArguments().getString("filter", ""))
                    .appendQueryParameter("rl", roleId);

            viewModel.setLabel(builder.build().toString());
        }
    }

    /**
     * Appends each movie to the view model, then shows either the grid or an empty view. getInt
     * and getString throw JSONException when a field is missing.
     */
    private void addMovies(JSONArray movies) throws JSONException {

        if (movies != null && movies.length() != 0) {
            JSONObject movieobj = null;
            for (int i = 0; i < movies.length(); i++) {
                movieobj = movies.getJSONObject(i);
                // Only the id, name and image URL come from the JSON. The four other MovieItem
                // text fields are left empty.
                viewModel.addItem(new MovieItem(movieobj.getInt("titleId"),
                        movieobj.getString("titleName"),
                        "", "", "", "",
                        movieobj.getString("imageUrl")));
            }
        }
        // The check uses the whole accumulated list, not just this page.
        if(viewModel.getItems().size()>0) {
            movieAdapter.notifyDataSetChanged();
            progressLayout.showContent();
        }
        else{
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_movie);
            progressLayout.showEmpty(drawable, "No Movies", "We are not able to find any movie");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_catrgory_home, container, false);
        // The view model is scoped to this fragment, so its list, label and index outlive the view
        // when it is recreated.
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);

        progressLayout = v.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();
        RecyclerView recyclerView;
        recyclerView = v.findViewById(R.id.recyclerView);

        // Recycler View Adapter
        movieAdapter = new MovieListAdapter(viewModel.getItems(), getContext(), false);
        recyclerView.setAdapter(movieAdapter);

        gridLayout = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayout);

        // A null label means a fresh view model. A recreated one keeps the next-page URL it
        // already had.
        if(viewModel.getLabel()==null)
            updateMoviesUrl();
        if (viewModel.getItems().isEmpty()) {
            loadMovies();
        }
        else{
            progressLayout.showContent();
            movieAdapter.notifyDataSetChanged();
            // Restores the position stored by onSaveInstanceState.
            recyclerView.scrollToPosition(viewModel.getIndex());
        }

        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(gridLayout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // optString yields the text "null" for a JSON null nextUrl, so both null and
                // "null" mean there are no more pages.
                if (viewModel.getLabel() != null && !viewModel.getLabel().equals("null")) {
                    loadMovies();
                }

            }
        });

        fabFilter = v.findViewById(R.id.extfab);
        fabFilter.setVisibility(View.GONE);
        return v;

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the first fully visible grid position for the restore in onCreateView. The value
        // is -1 when no item is fully visible.
        viewModel.setIndex(gridLayout.findFirstCompletelyVisibleItemPosition());
    }
}
