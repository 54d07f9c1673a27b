/*
 * Shows a list of forums tied to a user, fetched once per ItemViewModel and kept when the view is
 * recreated. onCreateView picks the request path from the "id" argument and calls loadForums only
 * when the ViewModel holds neither a path nor items; otherwise it redisplays the retained list.
 * loadForums passes a successful response to handleForumsResponse, which appends parsed Forum
 * objects to the list the adapter reads, then shows either the content or an empty state. Tapping
 * a row opens List_Activity for that forum.
 */
package com.sylarix.android.forums.topics;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

import com.sylarix.android.R;
import com.sylarix.android.adapter.MyForumsAdapter;
import com.sylarix.android.models.Forum;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.RecyclerTouchListener;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumListFragment extends Fragment {

    private ItemViewModel viewModel;
    private MyForumsAdapter adapter;
    private ProgressRelativeLayout progressLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = view.findViewById(R.id.progressRelativeLayout);
        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
        progressLayout.showLoading();
        // A null path together with an empty list marks a fresh ViewModel; a recreated view whose
        // ViewModel has already fetched skips the network call and shows the retained items.
        if (viewModel.getLabel() == null && viewModel.getItems().isEmpty()) {
            // An "id" argument of 7 gives the path "users/7/forums"; without that argument the
            // current user's forums are requested.
            if (getArguments() != null && getArguments().containsKey("id"))
                viewModel.setLabel("users/" + getArguments().getInt("id") + "/forums");
            else
                viewModel.setLabel("users/my/forums");
            loadForums();
        } else
            progressLayout.showContent();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), com.sylarix.android.activity.List_Activity.class);
                intent.putExtra("content", 12);
                // The position indexes the same list the adapter draws, so the cast yields the
                // tapped row's Forum; content 12 selects what List_Activity shows.
                intent.putExtra("id", ((Forum) viewModel.getItems().get(position)).getId());
                getContext().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // The adapter wraps the ViewModel's own list, so items appended in handleForumsResponse
        // appear once notifyDataSetChanged is called.
        adapter = new MyForumsAdapter(getContext(), viewModel.getItems());
        recyclerView.setAdapter(adapter);
        return (view);
    }

    private void loadForums() {
        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                handleForumsResponse(response);
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        }).execute();
    }

    private void handleForumsResponse(JSONObject response) {
        if (response.optJSONArray("forums").length() > 0) {
            JSONArray forums = response.optJSONArray("forums");
            for (int i = 0; forums.length() > i; i++) {
                viewModel.addItem(new Forum().fromJson(forums.optJSONObject(i)));
            }
            adapter.notifyDataSetChanged();
            progressLayout.showContent();
        } else {
            progressLayout.showEmpty(null, "No Forums Found", "Nothing Liked");
        }

    }
}
