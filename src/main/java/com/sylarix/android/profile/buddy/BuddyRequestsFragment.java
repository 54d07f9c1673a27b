package com.sylarix.android.profile.buddy;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import app.network.NetworkTask;
import app.network.SessionPrefs;

import com.sylarix.android.R;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the request screen. The "contentType" argument picks both the API label and the JSON
 * node that the list is read from.
 */
public class BuddyRequestsFragment extends Fragment {

    private View rootView;
    private ItemViewModel viewModel;
    private ProgressRelativeLayout progressLayout;

    private void loadItems() {
        // The view model's label holds the request path. It starts as the path chosen in
        // onCreateView and is then replaced by the response's "nextUrl", or by "" when that field
        // is absent.
        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e("TAG", "onFinished: " + response);
                int contentType = getArguments().getInt("contentType");
                String nodeName;
                // These node names must stay paired with the labels chosen in onCreateView for the
                // same contentType. Unknown values fall back to "waitingList", just as the label
                // falls back to the waiting list.
                switch(contentType) {
                    case 3:
                        nodeName = "blockedList";
                        break;
                    case 4:
                        nodeName = "profileVisitors";
                        break;
                    case 1:
                        nodeName = "pendingList";
                        break;
                    case 2:
                    default:
                        nodeName = "waitingList";
                }
                JSONArray jsonArray = response.optJSONArray(nodeName);
                viewModel.setLabel(response.optString("nextUrl", ""));
                // The empty state is shown for an array that is missing or has zero length.
                if (jsonArray == null || jsonArray.length() == 0) {
                    Drawable drawable = ContextCompat.getDrawable(progressLayout.getContext(), R.drawable.ic_req);
                    progressLayout.showEmpty(drawable, "It's Lonely Here", "You haven't received any friend request");
                } else {
                    populateList(jsonArray);
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        }).execute();
    }

    /**
     * Appends parsed rows to the view model's list and skips the signed-in user's own entry. A
     * missing "imageUrl" falls back to a fixed default image address.
     */
    public  void populateList(JSONArray arrBuddies) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

        for (int i=0; i < arrBuddies.length(); i++) {
            JSONObject objBuddyDetails = arrBuddies.optJSONObject(i);
            if(objBuddyDetails.optInt("userId", 0) != SessionPrefs.getUserId(getContext()))
                viewModel.getItems().add(new Buddy(
                        objBuddyDetails.optInt("userId"),
                        objBuddyDetails.optInt("requestId"),
                        objBuddyDetails.optString("imageUrl", "http://img.community.example/author/100x100/714/940-dev.jpg"),
                        objBuddyDetails.optString("groupName"),
                        objBuddyDetails.optString("userName")));
        }

        // Items accumulate in the view model across pages. The first call builds the adapter over
        // the whole list and its one scroll listener; a later page only tells the adapter.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        if (viewModel.getItems().size() > 0) {
            BuddyRequestsAdapter adapter = new BuddyRequestsAdapter(viewModel.getItems(), getContext(), getArguments().getInt("contentType", 0));
            recyclerView.setAdapter(adapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            EndlessRecyclerScrollListener scrollListener = new EndlessRecyclerScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if(viewModel.getLabel() != null && !viewModel.getLabel().isEmpty())
                        loadItems();
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            adapter.notifyDataSetChanged();
            progressLayout.showContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);

        // The view model is scoped to this fragment, so its label and items outlive the view. The
        // label is only initialised while it is still null.
        ViewModelProvider provider = new ViewModelProvider(this);
        viewModel = provider.get(ItemViewModel.class);

        if(viewModel.getLabel() == null) {  // Set API Label if Not set
            int contentType = getArguments().getInt("contentType");
            String label;
            switch (contentType) {
                case 1: label = "users/my/pendinglist"; break; // Requests
                case 2: label = "users/my/waitinglist"; break; // Sent
                case 3: label = "users/my/blockedlist"; break; // Blocked
                case 4: label = "users/my/visitorslist"; break; // Visitors
                default: label = "users/my/waitinglist";
            }
            viewModel.setLabel(label);
        }
        Log.e("TAG", "onCreateView: " + viewModel.getLabel());
        loadItems();

        return rootView;
    }
}
