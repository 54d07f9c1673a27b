/*
 * Shows person categories as sections in a vertical list, with native ads slotted between them. An
 * ItemViewModel scoped to the fragment holds the sections and, as its label, the path to fetch.
 * onCreateView sets that path on first use and loads only when there is nothing to show. The
 * single response yields two sections, after which one inline ad is requested and inserted at the
 * next ad slot.
 */
package com.sylarix.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.adapter.CategoriesAdapter;
import com.sylarix.android.models.Section;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonsFragment extends Fragment {

    ItemViewModel viewModel;
    View rootView;
    CategoriesAdapter adapter;
    private ProgressRelativeLayout progressLayout;

    /**
     * Position of the last inserted ad; starting at -1 puts the first ad at 1.
     */
    private int adIndex = -1;

    private void loadPersons() {


        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Every failure goes to the error view.
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Both sections are added on every success, each built from its own array in
                    // the response, which is null when the key is absent. The adapter is told of
                    // each one as it is appended.
                    viewModel.addItem(new Section(getString(R.string.bollywood), 0, 3,
                            jsonObject.optJSONArray("bollywoodPersons"), 100, ""));
                    adapter.notifyItemInserted(viewModel.getItems().size() - 1);

                    viewModel.addItem(new Section(getString(R.string.television), 0, 3,
                            jsonObject.optJSONArray("televisionPersons"), 100, ""));
                    adapter.notifyItemInserted(viewModel.getItems().size() - 1);

                    if (viewModel.getItems().isEmpty()) {
                        progressLayout.showEmpty(null, "OPPSSS.... Noting to Show", "We are not able to find anything");
                    } else {
                        progressLayout.showContent();
                    }
                    NativeAdHelper.loadInlineAds(getActivity(), new NativeAdHelper.InlineAdListener() {
                        @Override
                        public void onAdFailed(int code) {

                        }

                        @Override
                        public void onAdLoaded(UnifiedNativeAd ad) {
                            insertAd(ad);
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while adding the sections or requesting the ad ends in
                    // the empty view showing its message.
                    Log.e("SylaRix/android", "onFinished: ", e);
                    progressLayout.showEmpty(null, "Problem", e.getMessage());
                    e.printStackTrace();
                }

            }
        }).execute();

    }

    // Each ad goes two positions after the previously inserted one
    private void insertAd(UnifiedNativeAd ad) {
        List<UnifiedNativeAd> nativeAdList = new ArrayList<>();
        nativeAdList.add(ad);
        if (nativeAdList.size() <= 0) {
            return;
        }

        for (UnifiedNativeAd nativeAd : nativeAdList) {
            // Example: with the two sections, the first ad goes to 1, between them, making three
            // items. A second ad would go to 3, the end, and a third would aim at 5, past the size
            // of 4, and be dropped while the index still advances.
            adIndex += 2;
            if (adIndex > viewModel.getItems().size()) {
                return;
            }
            viewModel.addItemAt(adIndex, nativeAd);
            adapter.notifyItemInserted(adIndex);
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();


        viewModel =
                new ViewModelProvider(this).get(ItemViewModel.class);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CategoriesAdapter(getContext(), viewModel.getItems());
        recyclerView.setAdapter(adapter);

        // The ViewModel outlives the view, so a null label means it is being used for the first
        // time; only then are its items cleared and the path set. Sections it already holds are
        // shown again, not fetched and appended a second time.
        if (viewModel.getLabel() == null) {
            viewModel.getItems().clear();
            adapter.notifyDataSetChanged();
            viewModel.setLabel("persons");
        }
        // Retained items include ads inserted earlier, which keep their positions when the view is
        // rebuilt.
        if (viewModel.getItems().isEmpty()) loadPersons();
        else progressLayout.showContent();

        return rootView;
    }
}
