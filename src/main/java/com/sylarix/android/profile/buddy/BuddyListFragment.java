/*
 * Shows a paged three-column grid of users: a profile's buddy list, or a fanclub chosen by the
 * "content" argument. The ItemViewModel holds the loaded items, which BuddyListAdapter shows from
 * the same list, and keeps the next page's URL in its label. Each loadBuddies call requests that
 * label, replaces it with the response's "nextUrl" and appends the page's users. Scrolling near
 * the end loads again while a next URL is set, and tapping a cell opens Profile_Home for that
 * user.
 */
package com.sylarix.android.profile.buddy;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.sylarix.android.Home;
import com.sylarix.android.R;
import com.sylarix.android.profile.Profile_Home;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.RecyclerTouchListener;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyListFragment extends Fragment {

    /**
     * Read from the host activity's intent; 0 stands for the viewer's own profile in the buddy
     * list path and turns on the options menu.
     */
    private int profileId = 0;
    private BuddyListAdapter adapter;
    private ProgressRelativeLayout progressLayout;
    ItemViewModel viewModel;

    private void loadBuddies() {
        // The request goes to whatever the label holds: the relative path set in onCreateView for
        // the first page, then each response's nextUrl.
        NetworkTask networkTask = new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject success) {
                // Fanclub pages list entries under "users", others under "buddyList"; the label
                // must be read here, before the next line overwrites it with the next URL.
                JSONArray array = success.optJSONArray(viewModel.getLabel().contains("fanclub") ? "users" : "buddyList");
                viewModel.setLabel(success.optString("nextUrl"));
                // An empty or missing page shows a message whose button opens Home.
                if (array == null || array.length() == 0) {
                    Drawable drawable = ContextCompat.getDrawable(progressLayout.getContext(), R.drawable.ic_req);
                    String title = "It's Lonely Here";
                    String description = "You haven't received any friend request";
                    String buttonText = "Add Friends";
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), Home.class);
                            startActivity(intent);
                        }
                    };
                    progressLayout.showError(drawable, title, description, buttonText, onClickListener);
                } else {
                    try {
                        addBuddies(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("TAG", "onFailure: - " + error.getMessage()
                        + "on this url - " + viewModel.getLabel());
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        });
        networkTask.execute();
    }

    private void addBuddies(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // Missing fields fall back to optInt's 0 and optString's empty string rather than
            // failing; only a non-object entry throws, which stops the rest of the page.
            int id = obj.optInt("userId");
            String imageUri = obj.optString("imageUrl");
            String statusMessage = obj.optString("statusMessage");
            String name = obj.optString("userName");
            viewModel.addItem(new Buddy(id, imageUri, statusMessage, name));
        }
        // Content is shown only once at least one item exists, so the loading state stays while
        // the ViewModel is still empty.
        if (viewModel.getItems().size() > 0) {
            adapter.notifyDataSetChanged();
            progressLayout.showContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileId = getActivity().getIntent().getIntExtra("id", 0);
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);

        try {
            viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
            viewModel.getItems().clear(); // a recreated view starts again from the first page
            // With arguments, "content" 3 selects a person's fanclub and 4 a movie's, and any
            // other value leaves the label unchanged; without arguments the buddy list is used, so
            // id 0 gives users/my/buddylist/.
            if ((getArguments() != null)) {
                int type = getArguments().getInt("content");
                if (type == 3) {
                    viewModel.setLabel("persons/" + profileId + "/fanclub");
                } else if (type == 4) {
                    viewModel.setLabel("movies/" + profileId + "/fanclub");
                }
            } else {
                viewModel.setLabel("users/" + (profileId != 0 ? profileId : "my") + "/buddylist/");
            }
            progressLayout.showLoading();
        } catch (Exception e) {
        }

        // The adapter is given the ViewModel's own item list, so users added in addBuddies appear
        // after notifyDataSetChanged.
        adapter = new BuddyListAdapter(viewModel.getItems(), getContext());
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes the same list the adapter shows, so the tapped cell's Buddy
                // is read from it directly.
                Buddy item = (Buddy) viewModel.getItems().get(position);
                Intent intent = new Intent(getContext(), Profile_Home.class);
                intent.putExtra("id", item.getUserId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        }));
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(gridManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // No further page is requested once the label is null or holds the text "null",
                // which optString returns for a JSON null nextUrl.
                if (viewModel.getLabel() != null && !viewModel.getLabel().equals("null")) {
                    loadBuddies();
                }
            }
        });

        // The first page loads right away instead of waiting for a scroll.
        loadBuddies();

        if (profileId == 0) {
            setHasOptionsMenu(true);
        }
        return rootView;
    }

}
