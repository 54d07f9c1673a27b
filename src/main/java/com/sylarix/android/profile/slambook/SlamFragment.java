/*
 * Shows a profile's slambook as a paged vertical list with native ads mixed in. The ItemViewModel
 * holds the loaded items, which SlamAdapter reads from the same list, and keeps the next page's
 * URL in its label. Each loadSlams call requests that label, stores the response's nextUrl and
 * appends the page's slams, then asks NativeAdHelper for inline ads, which insertAd places into
 * the list. A recreated view reuses the items the ViewModel still holds and shows them without a
 * new request.
 */
package com.sylarix.android.profile.slambook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkTask;

import com.android.volley.VolleyError;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlamFragment extends Fragment {
    /**
     * Index of the last inserted ad in the mixed list; it starts at 0 for each fragment instance,
     * so the first ad goes to index 3.
     */
    private int adPosition = 0;
    private SlamAdapter adapter;
    private ProgressRelativeLayout progressLayout;
    private ItemViewModel viewModel;

    private void loadSlams() {
        NetworkTask networkTask = new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onSuccess(JSONObject success) {
                JSONArray array = success.optJSONArray("slambookList");
                // With null as the fallback, a missing "nextUrl" stores null, which the scroll
                // listener treats as the last page; a JSON null still comes back as the text
                // "null", which is checked there too.
                String next = success.optString("nextUrl", null);
                viewModel.setLabel(next);
                // A page without "slambookList" shows the empty message only when nothing was
                // loaded before; otherwise the list already shown stays.
                if (array != null) {
                    addSlams(array);
                    // Ads are requested only after the page's slams are added, so insertAd
                    // measures positions against a list that already holds them.
                    NativeAdHelper.loadInlineAds(getContext(), new NativeAdHelper.InlineAdListener() {
                        @Override
                        public void onAdFailed(int errorCode) {

                        }

                        @Override
                        public void onAdLoaded(UnifiedNativeAd nativeAd) {
                            insertAd(nativeAd);
                        }
                    });
                } else if (viewModel.getItems().size() <= 0) {
                    progressLayout.showEmpty(null, "No Slams", "Ohhh... We are not able to find any slams here");
                }
            }

            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        });
        networkTask.execute();
    }

    // Each loaded ad goes three positions after the previous one.
    private void insertAd(UnifiedNativeAd ad) {
        List ads = new ArrayList();
        ads.add(ad);
        if (ads.size() <= 0) {
            return;
        }
        for (UnifiedNativeAd nativeAd : (List<UnifiedNativeAd>) ads) {
            // For example, with ten items the first ad goes to index 3; the list then holds
            // eleven, and the next ad goes to index 6.
            adPosition += 3;
            // An ad that would land past the end of the list is not inserted, though adPosition
            // has still advanced by three.
            if (adPosition > viewModel.getItems().size()) {
                return;
            }
            viewModel.addItemAt(adPosition, nativeAd);
            adapter.notifyItemInserted(adPosition);
        }
    }

    private void addSlams(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Missing fields become 0 or an empty string; an empty answer later marks the slam as
            // unanswered in SlamAdapter.
            int id = object.optInt("slambookId");
            int authorId = object.optInt("authorId");
            String name = object.optString("userName");
            String groupName = object.optString("groupName");
            String question = object.optString("question");
            String answer = object.optString("answer");
            String createdWhen = object.optString("createdWhen");
            String updatedWhen = object.optString("updatedWhen");
            String image = object.optString("imageUrl");
            viewModel.addItem(new Slam(id, authorId, name, groupName, question, answer, createdWhen, updatedWhen, image));
        }
        // The count includes earlier pages and any inserted ads, so an empty later page still
        // keeps the content showing.
        if (viewModel.getItems().size() > 0) {
            adapter.notifyDataSetChanged();
            progressLayout.showContent();
        } else {
            progressLayout.showEmpty(null, "No Slam", "Slambook is Empty");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int profileId = getActivity().getIntent().getIntExtra("id", 0);
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        try {
            // The ViewModel is scoped to this fragment, so its items and next-page label outlive a
            // recreated view.
            viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
            // For example, id 42 gives "/users/42/slambook/" and id 0 gives "/users/my/slambook/".
            // Only an empty ViewModel starts again from the first page.
            if (viewModel.getItems().isEmpty()) viewModel.setLabel("/users/" + (profileId != 0 ? profileId : "my") + "/slambook/");
            progressLayout.showLoading();
        } catch (Exception e) {
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // profileId goes to the adapter so that unanswered slams on the viewer's own book (id 0)
        // hide their answer views.
        adapter = new SlamAdapter(viewModel.getItems(), getContext(), profileId);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (viewModel.getLabel() != null && !viewModel.getLabel().equals("null")) {
                    loadSlams();
                }
            }
        });

        // A non-empty ViewModel still holds earlier pages, so the view skips the request and shows
        // them at once.
        if (viewModel.getItems().isEmpty()) {
            loadSlams();
        } else progressLayout.showContent();
        return rootView;
    }
}
