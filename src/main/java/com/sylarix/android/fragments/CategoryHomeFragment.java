/*
 * Shows one category's sections in a vertical list, fetched page by page from the server, with
 * inline native ads slotted between them and a bottom-sheet filter for switching to a child
 * category. onCreateView sets the view model's label to "categories/<id>" from the "cat" argument
 * and calls loadCategoryItems. Each response replaces the label with the next page's URL, which
 * the endless scroll listener uses to fetch again. HomeSectionAdapter is built over
 * viewModel.getItems(), so every change to that list is followed by a notify call. Chip taps and
 * pull-to-refresh both go through selectCategory, which resets the list, the ad position and the
 * label before reloading.
 */
package com.sylarix.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylarix.android.R;
import com.sylarix.android.adapter.HomeSectionAdapter;
import com.sylarix.android.models.Section;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.android.viewmodel.ItemViewModel;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryHomeFragment extends Fragment {

    /**
     * Obtained through ViewModelProvider scoped to this fragment, so it outlives a configuration
     * change. It holds the label (the next request path or URL) and the mixed list of sections and
     * ads.
     */
    ItemViewModel viewModel;
    RecyclerView recyclerView;
    private HomeSectionAdapter adapter;
    ProgressRelativeLayout progressLayout;
    private ExtendedFloatingActionButton filterFab;
    /**
     * Created only when the filter button is tapped; selectCategory dismisses it only when a chip
     * supplied a category name.
     */
    private BottomSheetDialog dialog;
    /**
     * adIndex is the index of the last inserted ad. Starting at 0 puts the first ad at index
     * 2.
     */
    private int selectedCategoryId, adIndex = 0;

    /**
     * The click stores the id before calling selectCategory, because selectCategory builds the new
     * label from selectedCategoryId.
     */
    private Chip createCategoryChip(String category, int categoryId) {
        Chip chip = new Chip(getContext());
        chip.setCheckable(true);
        chip.setText(category);
        chip.setOnClickListener(v -> {
            selectedCategoryId = categoryId;
            selectCategory(category);
        });
        return chip;
    }

    /**
     * Requests whatever URL the label holds at call time. On success the label moves to "nextUrl"
     * before any section is added, so a later scroll-triggered call asks for the following page.
     */
    private void loadCategoryItems() {
        new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject categoryData) {

                final JSONObject jsonObject = categoryData.optJSONObject("data");
                viewModel.setLabel(jsonObject.optString("nextUrl"));
                final JSONArray jsonArray = jsonObject.optJSONArray("categoryPageItems");
                for (int i = 0; jsonArray.length() > i; i++) {
                    JSONObject sectionObject = jsonArray.optJSONObject(i);
                    // Entries whose "jsonData" array is empty are skipped. Each stored section
                    // takes its category id from the "cat" argument, not from selectedCategoryId,
                    // and gets "categoryStyle" twice, once read as an int and once as a string.
                    if(sectionObject.optJSONArray("jsonData").length() > 0)
                        viewModel.addItem(new Section(sectionObject.optString("title"), getArguments().getInt("cat"),
                            sectionObject.optInt("type"),
                            sectionObject.optJSONArray("jsonData"),
                            sectionObject.optInt("categoryStyle"),
                            sectionObject.optString("categoryStyle")));
                    adapter.notifyItemInserted(viewModel.getItems().size() - 1);
                    // This runs inside the loop, so content replaces the loading view at the first
                    // entry rather than after the whole page.
                    if (progressLayout.isLoading()) {
                        progressLayout.showContent();
                    }
                }
                // The check covers all pages loaded so far, so the empty state appears only when
                // nothing at all has been stored. Otherwise one ad request is made for this page.
                if (!viewModel.getItems().isEmpty()) {
                    // A loaded ad goes to addNativeAd; a failure is ignored and the page stays
                    // without an ad.
                    NativeAdHelper.loadInlineAds(getActivity(), new NativeAdHelper.InlineAdListener() {
                        @Override
                        public void onAdLoaded(final UnifiedNativeAd nativeAd) {
                            addNativeAd(nativeAd);
                        }

                        @Override
                        public void onAdFailed(int error) {
                        }
                    });
                } else {
                    progressLayout.showEmpty(null,
                            "OPPSSS.... Nothing to Show",
                            "We are not able to find anything");
                }
            }
        }).execute();
    }

    /**
     * Each ad goes two positions past the previous one, counting earlier ads as items. Example
     * with three sections and adIndex 0: the ad lands at 2, giving [s, s, ad, s]; the next goes to
     * 4, which equals the size and is appended; the next would need 6 against a size of 5 and is
     * dropped. adIndex keeps its advanced value until selectCategory resets it.
     */
    private void addNativeAd(UnifiedNativeAd ad) {
        List<UnifiedNativeAd> nativeAds = new ArrayList<>();
        nativeAds.add(ad);
        if (nativeAds.size() <= 0) {
            return;
        }
        for (UnifiedNativeAd nativeAd : nativeAds) {
            adIndex = adIndex + 2;
            if (adIndex > viewModel.getItems().size()) {
                return;
            }
            viewModel.addItemAt(adIndex, nativeAd);
            adapter.notifyItemInserted(adIndex);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Exceptions in the try block are logged and not rethrown; the lines after it still use
        // viewModel and getArguments().
        View rootView = inflater.inflate(R.layout.fragment_catrgory_home, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);

        try {
            viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
            selectedCategoryId = getArguments().getInt("cat");
            // The label starts at the selected category's first page each time the view is
            // created.
            viewModel.setLabel("categories/" + selectedCategoryId);
            progressLayout.showLoading();
            filterFab = rootView.findViewById(R.id.extfab);
            // The "data" argument is a JSON string whose "childs" array feeds the filter chips.
            setupFilterButton(new JSONObject(getArguments().getString("data")));
        } catch (Exception e) {
            Log.e("TAG", "onCreateView:  i crashed ---  ", e);
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new HomeSectionAdapter(getActivity(), viewModel.getItems(), getArguments().getInt("cat"));
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // optString turns a JSON null "nextUrl" into the string "null", so both null and "null"
        // mean there is no further page.
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int total) {
                if (viewModel.getLabel() != null &&  !viewModel.getLabel().equals("null")) {
                    loadCategoryItems();
                }
            }
        });

        // A view model kept across recreation already holds sections, so they are redrawn instead
        // of fetched.
        if (viewModel.getItems().isEmpty()) {
            loadCategoryItems();
        } else {
            adapter.notifyDataSetChanged();
        }

        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // The swipe spinner is stopped at once and the progress layout's loading view takes over.
        // Passing null reloads the current selectedCategoryId and leaves the filter button's text
        // as it is.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            selectCategory(null);
        });
        return rootView;
    }

    /**
     * The list is cleared and the adapter notified before the reload, so the adapter never binds
     * positions from the old category.
     */
    private void selectCategory(String category) {
        adIndex = 0;
        viewModel.setLabel("categories/" + selectedCategoryId);
        recyclerView.scrollToPosition(0);
        viewModel.getItems().clear();
        adapter.notifyDataSetChanged();
        progressLayout.showLoading();
        loadCategoryItems();
        if (category != null) {
            filterFab.setExtended(false);
            filterFab.setText(translateCategory(category));
            filterFab.setExtended(true);
            filterFab.show();
            // Only chip taps pass a non-null category, and chips live inside the dialog, so dialog
            // has been created by this point.
            dialog.dismiss();
        }
    }

    /**
     * The button is shown only when there are at least two child categories. Each tap builds a
     * fresh dialog and chip set. The "All" chip carries the parent "cat" id, so choosing it
     * returns to the unfiltered category.
     */
    private void setupFilterButton(final JSONObject data) {
        final JSONArray childs = data.optJSONArray("childs");
        filterFab.setText(translateCategory("All"));
        filterFab.setExtended(true);
        if (childs != null && childs.length() > 1) {
            filterFab.show();
            filterFab.setOnClickListener(v -> {
                dialog = new BottomSheetDialog(getContext());
                dialog.setCanceledOnTouchOutside(true);
                dialog.setDismissWithAnimation(true);
                View view = getLayoutInflater().inflate(R.layout.dialog_filter, null);
                view.findViewById(R.id.done).setVisibility(View.GONE);
                ChipGroup chipGroup = view.findViewById(R.id.chipGroup);
                chipGroup.addView(createCategoryChip(translateCategory("All"), getArguments().getInt("cat")));

                for (int j = 0; j < childs.length(); j++) {
                    JSONObject category = childs.optJSONObject(j);
                    chipGroup.addView(createCategoryChip(category.optString("categoryName"), category.optInt("categoryId")));
                }
                dialog.setContentView(view);
                dialog.show();
            });
        }
    }

    /**
     * Maps "All", "Hindi" and "English" to string resources; any other name is returned unchanged.
     * The "All" chip passes its already-translated text back in here, and when that text is not
     * "All" it falls to the default branch and comes back as is.
     */
    private String translateCategory(String category) {
        int title = 0;
        switch (category) {
            case "All":
                title = R.string.all;
                break;
            case "Hindi":
                title = R.string.hindi;
                break;
            case "English":
                title = R.string.english;
                break;
            default:
                return category;
        }
        return getString(title);
    }
}
