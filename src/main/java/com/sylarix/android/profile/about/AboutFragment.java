/*
 * Shows a profile's about page. The view starts in a loading state and requests the about document
 * for the profile id taken from the host activity's intent. On success the callback fills the
 * section list in place, notifies the adapter and shows the content. The fragment and AboutAdapter
 * share that one list, and an error response goes to VolleyErrorHandler with the progress layout.
 */
package com.sylarix.android.profile.about;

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

import com.android.volley.VolleyError;

import com.sylarix.android.R;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment {
    private List<AboutSection> aboutSections = new ArrayList<>();
    private AboutAdapter aboutAdapter;
    private ProgressRelativeLayout progressLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();

        // An intent without "id" gives 0, which the URL below treats as the viewer's own profile.
        int profileId = getActivity().getIntent().getIntExtra("id", 0);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        aboutAdapter = new AboutAdapter(aboutSections, getContext());
        recyclerView.setAdapter(aboutAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // For example, id 42 gives the path /v1/users/42/about/ and id 0 gives
        // /v1/users/my/about/, under https and the host from ApiHost.
        String url = new Uri.Builder().scheme("https").authority(ApiHost.getHost())
                .path("/v1/users/" + ((profileId != 0) ? profileId : "my") + "/about/").build().toString();

        NetworkTask networkTask = new NetworkTask(getContext(), url, new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject success) {
                JSONArray array = success.optJSONArray("userDetails");
                // A recreated view loads the sections anew, in place of those held from before.
                aboutSections.clear();
                // A missing "userDetails" array leaves the list empty but still shows content; an
                // entry lacking "title" or a "details" array is skipped after its stack trace
                // prints.
                for (int i = 0; array != null && i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        aboutSections.add(new AboutSection(obj.getString("title"), obj.getJSONArray("details")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                aboutAdapter.notifyDataSetChanged();
                progressLayout.showContent();
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        });
        networkTask.execute();
        return rootView;
    }
}
