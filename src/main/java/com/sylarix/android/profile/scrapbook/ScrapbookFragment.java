/*
 * Lists a user's scrapbook entries one page at a time with native ads mixed in. The loaded items
 * and the next-page URL live in an ItemViewModel. onCreateView picks the first page path from the
 * activity's "id" extra, wires the adapter to the ViewModel's list, and fetches only when that
 * list is empty. Each successful page stores the next URL, appends its entries, then requests an
 * inline ad that insertAd places three rows past the previous one. The scroll listener fetches
 * again while a next URL is held, and a failed later page clears it, which ends paging.
 */
package com.sylarix.android.profile.scrapbook;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

public class ScrapbookFragment extends Fragment {

    //--------------------------------------------------------------------------------------------
    //  View Variables Section
    //--------------------------------------------------------------------------------------------

    private ProgressRelativeLayout progressLayout;

    //--------------------------------------------------------------------------------------------
    //  Data Variables Section
    //--------------------------------------------------------------------------------------------

    //  -------------- Data fetch related variables ----------------
    private ItemViewModel viewModel;
    /**
     * Position of the last ad placed; each ad moves it on by 3. It lives on the fragment, not in
     * the ViewModel, so a new fragment instance starts it from 0 again.
     */
    private int offset = 0;
    private ScrapbookAdapter adapter;
    /**
     * Taken from the activity's "id" extra; 0 means the signed-in user's own scrapbook.
     */
    int profileId;

    //--------------------------------------------------------------------------------------------
    //  Section for fetching Scrapbooks
    //--------------------------------------------------------------------------------------------

    private void loadScraps()
    {
        // Requests the page whose URL is held in the ViewModel label.
        NetworkTask task = new NetworkTask(
                getContext(),
                viewModel.getLabel(), // the request URL
                new NetworkTask.ResponseListener() {
                    @Override
                    public void onError(VolleyError error) {
                        // An error with nothing loaded takes over the screen. Once items are
                        // loaded, an error only shows a toast and clears the label, so the scroll
                        // listener stops asking.
                        if (viewModel.getItems().isEmpty()) {
                            VolleyErrorHandler.showVolleyError(progressLayout,error);
                        } else {
                            Toast.makeText(getContext(), "Problem Loading more...", Toast.LENGTH_SHORT).show();
                            viewModel.setLabel("");
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {

                        Log.e("TAG", "onFinished: "+response);

                        // A missing key shows the empty state here; an empty array goes through
                        // addScraps, which shows it when nothing is held.
                        JSONArray array = response.optJSONArray("scrapbookList");
                        if (array == null)
                            progressLayout.showEmpty(null, "No Scraps", "Ohhh... We are not able to find any scraps here");
                        else
                        {
                            // Stored before the entries are added. An empty value ends paging at
                            // the scroll check.
                            String url = response.optString("nextUrl");
                            viewModel.setLabel(url);
                            addScraps(array);
                            // One ad is requested per successful page, and a failed ad load is
                            // ignored.
                            NativeAdHelper.loadInlineAds(getContext(), new NativeAdHelper.InlineAdListener(){
                                @Override
                                public void onAdFailed(int errorCode) {

                                }

                                @Override
                                public void onAdLoaded(UnifiedNativeAd nativeAd) {
                                    insertAd(nativeAd);
                                }
                            });
                        }
                    }
                });

        task.execute();
    }

    /**
     * Places the ad three positions past the previous one and drops it when that position is
     * beyond the list end. Example with 5 entries: the first ad goes to 3 (size 6), the second to
     * 6, which is appended at the end (size 7), and a third would need 9 > 7 and is dropped.
     */
    private void insertAd(UnifiedNativeAd ad) {
        List ads = new ArrayList();
        ads.add(ad);

        if (ads.size() <= 0) {
            return;
        }

        for (UnifiedNativeAd nativeAd : (List<UnifiedNativeAd>) ads) {

            offset = offset + 3;

            if (offset > viewModel.getItems().size()) {
                return;
            }

            viewModel.addItemAt(offset, nativeAd);
            // Only the inserted row is announced, so the adapter shifts the rows below it.
            adapter.notifyItemInserted(offset);
        }
    }

    /**
     * Appends each entry to the ViewModel list, then refreshes the whole adapter once.
     */
    private void addScraps(JSONArray array)
    {
        // Get details of each scrap in the array of scraps
        for (int count = 0; count < array.length(); count++) {
            // Convert each element into a Json object.

            JSONObject jsonObject = array.optJSONObject(count);

            // Missing text fields become empty strings, and missing ids become 0.
            ScrapbookItem scrapbookItem = new ScrapbookItem(
                    jsonObject.optString("userName"),
                    jsonObject.optString("imageUrl"),
                    jsonObject.optString("createdWhen"),
                    jsonObject.optString("description"),
                    jsonObject.optInt("scrapbookId"),
                    jsonObject.optInt("createdBy"),
                    jsonObject.optInt("replyCount",0),
                    jsonObject.optBoolean("isLiked",false));

            viewModel.addItem(scrapbookItem);

        }

        // The empty check covers the whole list, so an empty later page still shows content.
        if (!viewModel.getItems().isEmpty()) {
            adapter.notifyDataSetChanged();
            progressLayout.showContent();
        } else progressLayout.showEmpty(null, "No Scraps", "Ohhh... We are not able to find any scraps here");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // The host activity's "id" extra decides whose scrapbook is shown, and a missing extra
        // gives 0.
        profileId = getActivity().getIntent().getIntExtra("id",0);

        progressLayout = view.findViewById(R.id.progressRelativeLayout);
        try {
                    viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
                    // For example, 42 gives "/users/42/scrapbook/" and 0 gives
                    // "/users/my/scrapbook/".
                    // Only an empty ViewModel starts again from the first page.
                    if (viewModel.getItems().isEmpty()) viewModel.setLabel("/users/" + (profileId != 0 ? profileId + "" : "my") + "/scrapbook/");
                    // The loading view is shown even when items are kept, and the last lines
                    // switch to content in that case.
                    progressLayout.showLoading();
        } catch (Exception e) {
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter reads the list from getItems, and addScraps and insertAd notify it after
        // they change the ViewModel.
        adapter = new ScrapbookAdapter(viewModel.getItems(),getContext(),profileId);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Check next URL request if null then do not send request.
                if (viewModel.getLabel() != null && !viewModel.getLabel().isEmpty())
                    loadScraps();
            }
        });

        // A kept, non-empty list is shown at once without a new request.
        if (viewModel.getItems().isEmpty()) {
            loadScraps();
        } else progressLayout.showContent();

        return view;
    }

}
