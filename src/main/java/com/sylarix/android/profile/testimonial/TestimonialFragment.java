/*
 * Pages a user's testimonials from the server into an ItemViewModel and shows them through
 * TestimonialAdapter. The view model's label holds the URL of the next page: first a relative path
 * built from the intent's id, then each response's "nextUrl". Scrolling near the end loads the
 * next page while a label remains. After each page that holds a list, one inline native ad is
 * requested and inserted three positions after the previous ad.
 */
package com.sylarix.android.profile.testimonial;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.network.NetworkTask;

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

public class TestimonialFragment extends Fragment {

    private ItemViewModel viewModel;
    private TestimonialAdapter adapter;
    private ProgressRelativeLayout progressLayout;

    /**
     * Index of the last inserted ad. It starts at 0 for each new fragment even when the view model
     * still holds items.
     */
    private int offset = 0;

    /**
     * Receives one ad per loaded page, so the loop runs once. Offset 0 puts the first ad at index
     * 3 and the next at 6. Once the offset passes the list size, that ad is dropped and the offset
     * stays advanced.
     */
    private void insertAd(UnifiedNativeAd ad) {
        List<UnifiedNativeAd> nativeAds = new ArrayList<>();
        nativeAds.add(ad);

        /* Setting ad after every 3 items */
        if (nativeAds.size() <= 0) {
            return;
        }

        for (UnifiedNativeAd nativeAd : nativeAds) {
            offset = offset + 3;
            if (offset > viewModel.getItems().size()) {
                return;
            }
            viewModel.addItemAt(offset, nativeAd);
            adapter.notifyItemInserted(offset);
        }
    }

    /**
     * An entry that is not an object is logged and skipped, and the rest are still added. Missing
     * keys become 0 or empty strings through the opt getters.
     */
    private void addTestimonials(JSONArray testimonials) {

        for (int i = 0; i < testimonials.length(); i++) {
            try {
                JSONObject obj = testimonials.getJSONObject(i);
                Testimonial testimonial = new Testimonial(
                        obj.optInt("testimonialId"),
                        obj.optInt("userId"),
                        obj.optString("userName"),
                        obj.optString("formattedDate"),
                        obj.optString("imageUrl"),
                        obj.optString("description")
                );
                viewModel.addItem(testimonial);
            } catch (Exception e) {
                Log.e("exception", "setupView: " + e);
            }
        }
        // The adapter is notified and the content shown once the list holds something; else the
        // empty state is.
        if (viewModel.getItems().size() > 0) {
            adapter.notifyDataSetChanged();
            progressLayout.showContent();
        } else progressLayout.showEmpty(null, "No Testimonial", "Ohhh... We are not able to find any testimonial here");
    }

    public void loadTestimonials() {
        // Requests whatever URL the label holds: the first page's relative path, or a later
        // "nextUrl".
        NetworkTask testimonialTask = new NetworkTask(getContext(), viewModel.getLabel(), new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray testimonials = response.optJSONArray("testimonialList");
                // A missing "nextUrl" sets the label to null, which stops further onLoadMore
                // requests.
                viewModel.setLabel(response.optString("nextUrl", null));
                if (testimonials != null) {
                    addTestimonials(testimonials);
                    // One ad request per page that came back with a list.
                    NativeAdHelper.loadInlineAds(getContext(), new NativeAdHelper.InlineAdListener() {
                        @Override
                        public void onAdFailed(int errorCode) {}

                        @Override
                        public void onAdLoaded(UnifiedNativeAd ads) {
                            insertAd(ads);
                        }
                    });
                } else if (viewModel.getItems().size() <= 0) {
                    progressLayout.showEmpty(null, "No Testimonial", "Ohhh... We are not able to find any testimonial here");
                }
            }
        });
        testimonialTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        progressLayout = view.findViewById(R.id.progressRelativeLayout);

        try {
            // Scoped to this fragment, so its items and label survive a configuration change and
            // are not rebuilt from the first page. A failure in this block is swallowed.
            viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
            /* id 0 means the current user's testimonials */
            int id = getActivity().getIntent().getIntExtra("id", 0);
            // For example, id 42 gives "users/42/testimonial/" and id 0 gives
            // "users/my/testimonial/".
            // Only an empty ViewModel starts again from the first page.
            if (viewModel.getItems().isEmpty()) viewModel.setLabel("users/" +
                    ((id != 0) ? id : "my")
                    + "/testimonial/");
            progressLayout.showLoading();
        } catch (Exception e) { }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new TestimonialAdapter(viewModel.getItems(), getContext());
        recyclerView.setAdapter(adapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Loads again only while the server has given a next page URL.
                if (viewModel.getLabel() != null && !viewModel.getLabel().isEmpty()) {
                    loadTestimonials();
                }
            }
        });

        /* Load testimonials only if none are cached in the view model */
        if (viewModel.getItems().isEmpty()) {
            loadTestimonials();
        } else progressLayout.showContent();

        return view;
    }

}
