/*
 * Loads the forum index and shows it as a vertical list of category sections, with native ads
 * mixed in. The ItemViewModel holds the rows and an endpoint label and outlives the view.
 * onCreateView therefore fetches only when the stored list is empty, and otherwise shows the
 * retained rows. A successful response adds eight Section rows in fixed order, one per JSON array
 * key, and notifies CategoriesAdapter of each insertion. After that it asks NativeAdHelper for up
 * to 8 inline ads. addAd places each ad that loads two rows after the previous ad.
 */
package com.sylarix.android.forums;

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
import com.sylarix.android.adapter.CategoriesAdapter;
import com.sylarix.android.models.Section;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ForumsFragment extends Fragment {

    /**
     * Survives configuration changes, so rows fetched once are reused when the view is rebuilt.
     */
    private ItemViewModel forumsViewModel;
    private ProgressRelativeLayout progressLayout;
    private CategoriesAdapter adapter;
    /**
     * Starting at -1 means the first ad goes at index 1 (-1 + 2), then 3, 5 and so on.
     */
    private int adInsertPosition = -1; //to be used in ad

    private void loadForums() {

        // The view model's label is the request path; on first creation onCreateView sets it to
        // "forums" before this call.
        new NetworkTask(getContext(), forumsViewModel.getLabel(), new NetworkTask.ResponseListener() {
            public void onSuccess(JSONObject data) {
                if (!isAdded()) return; // the screen was left before the answer came

                //Quick Jump
                forumsViewModel.addItem(new Section(
                        getString(R.string.forum_quick_jump),
                        0,
                        31,
                        data.optJSONArray("quickJump"),
                        data.optInt("categoryStyle"),
                        data.optString("categoryStyle")));
                // size - 1 is the index of the row just appended. Content replaces the loading
                // view as soon as the first section is in.
                adapter.notifyItemInserted(forumsViewModel.getItems().size() - 1);
                progressLayout.showContent();

                //Global announcements
                forumsViewModel.addItem(new Section(
                        getString(R.string.global_announcement),
                        0,
                        10,
                        data.optJSONArray("globalTopics"),
                        data.optInt("categoryStyle"),
                        data.optString("categoryStyle")));
                adapter.notifyItemInserted(forumsViewModel.getItems().size() - 1);

                //Popular
                forumsViewModel.addItem(new Section(
                        getString(R.string.popular_indian_television_shows),
                        0,
                        32,
                        data.optJSONArray("forums"),
                        data.optInt("categoryStyle"),
                        data.optString("categoryStyle")));
                adapter.notifyItemInserted(forumsViewModel.getItems().size() - 1);

                //Featured forums
                forumsViewModel.addItem(new Section(
                        "Featured Forums",
                        0,
                        10,
                        data.optJSONArray("featuredForums"),
                        data.optInt("categoryStyle"),
                        data.optString("categoryStyle")));
                adapter.notifyItemInserted(forumsViewModel.getItems().size() - 1);

                //General forums
                forumsViewModel.addItem(new Section(
                        "General Forums",
                        0,
                        101,
                        data.optJSONArray("generalForums"),
                        data.optInt("categoryStyle"),
                        data.optString("categoryStyle")));
                adapter.notifyItemInserted(forumsViewModel.getItems().size() - 1);

                //Books Movies and Music Forums
                forumsViewModel.addItem(new Section(
                        "Books Movies Music Forums",
                        0,
                        101,
                        data.optJSONArray("booksMoviesMusicForums"),
                        data.optInt("categoryStyle"),
                        data.optString("categoryStyle")));
                adapter.notifyItemInserted(forumsViewModel.getItems().size() - 1);

                //Lifestyle Forums
                forumsViewModel.addItem(new Section(
                        "Lifestyle Forums",
                        0,
                        101,
                        data.optJSONArray("lifestyleForums"),
                        data.optInt("categoryStyle"),
                        data.optString("categoryStyle")));
                adapter.notifyItemInserted(forumsViewModel.getItems().size() - 1);

                //Entertainment Forums
                forumsViewModel.addItem(new Section(
                        "Entertainment Forums",
                        0,
                        101,
                        data.optJSONArray("entertainmentForums"),
                        data.optInt("categoryStyle"),
                        data.optString("categoryStyle")));
                adapter.notifyItemInserted(forumsViewModel.getItems().size() - 1);


                // Asks for 8 ads; onAdLoaded fires once per ad that loads, and failed loads add
                // nothing.
                NativeAdHelper.loadInlineAds(getActivity(), new NativeAdHelper.InlineAdListener() {
                    @Override
                    public void onAdLoaded(UnifiedNativeAd ad) {
                        addAd(ad);
                    }

                    @Override
                    public void onAdFailed(int errorCode) {

                    }
                }, 8);
            }

            // The error is shown in the progress layout, which replaces the loading view.
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }
        }).execute();
    }

    /**
     * Takes one ad at a time and advances the shared insert position by 2 before each insertion.
     * With eight sections, ad k lands at index 2k-1 while the list holds 7+k rows, so all 8 ads
     * fit (the 8th at 15 of 15). A 9th would aim for 17 with only 16 rows and be dropped.
     */
    private void addAd(UnifiedNativeAd ad) {

        List<UnifiedNativeAd> ads = new ArrayList<>();
        ads.add(ad);

        if (ads.size() <= 0) {
            return;
        }

        //each ad goes two rows after the previous one, as long as that row exists
        for (UnifiedNativeAd ad2 : ads) {
            adInsertPosition = adInsertPosition + 2;

            // An index equal to the size is still accepted, since addItemAt can append at the end.
            if (adInsertPosition > forumsViewModel.getItems().size()) {
                return;
            }

            forumsViewModel.addItemAt(adInsertPosition, ad2);
            adapter.notifyItemInserted(adInsertPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = view.findViewById(R.id.progressRelativeLayout);

        try {
            // Scoped to this fragment, so the same ItemViewModel instance comes back after the
            // view is recreated.
            forumsViewModel = new ViewModelProvider(ForumsFragment.this).get(ItemViewModel.class);
            progressLayout.showLoading();
        } catch (Exception e) { }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter is given the view model's item list, and later inserts are reported to it by
        // index.
        adapter = new CategoriesAdapter(getContext(), forumsViewModel.getItems());
        recyclerView.setAdapter(adapter);

        //Override label in viewmodel
        if (forumsViewModel.getLabel() == null) {
            forumsViewModel.getItems().clear();
            adapter.notifyDataSetChanged();
            forumsViewModel.setLabel("forums");
        }

        // An empty list triggers a fetch; otherwise the retained rows are shown straight away
        // without a request.
        if (forumsViewModel.getItems().isEmpty()) {
            loadForums();
        } else
            progressLayout.showContent();

        return view;
    }
}
