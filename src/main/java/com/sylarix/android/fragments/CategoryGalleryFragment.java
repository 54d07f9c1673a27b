package com.sylarix.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.model.MediaItem;
import app.network.NetworkTask;

import com.sylarix.android.R;
import com.sylarix.android.activity.Gallery_View;
import com.sylarix.android.adapter.GalleryAdapter;
import com.sylarix.android.ui.VolleyErrorHandler;
import com.sylarix.android.utils.EndlessRecyclerScrollListener;
import com.sylarix.android.utils.RecyclerTouchListener;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of one event ("id", paged from gallery/{id}) or of a title page (the "gallery" JSON
 * argument). A tap opens Gallery_View at that photo.
 */
public class CategoryGalleryFragment extends Fragment {

    ProgressRelativeLayout progressLayout;
    ArrayList<MediaItem> photos = new ArrayList<>();
    private GalleryAdapter adapter;
    private String nextUrl;

    private void loadPhotos() {
        new NetworkTask(getContext(), nextUrl, new NetworkTask.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                if (photos.isEmpty())
                    VolleyErrorHandler.showVolleyError(progressLayout, error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                nextUrl = response.optString("nextUrl", null);
                if ("null".equals(nextUrl) || "".equals(nextUrl))
                    nextUrl = null;
                addPhotos(response.optJSONArray("medias"));
            }
        }).execute();
    }

    private void addPhotos(JSONArray medias) {
        for (int i = 0; medias != null && i < medias.length(); i++) {
            JSONObject object = medias.optJSONObject(i);
            photos.add(new MediaItem(object.optInt("mediaId"), object.optString("largeImageUrl"),
                    object.optString("mediaTitle"), object.optString("imageUrl"), object.optString("shareUrl")));
        }
        adapter.notifyDataSetChanged();
        if (!photos.isEmpty())
            progressLayout.showContent();
        else
            progressLayout.showEmpty(R.drawable.undraw_blank_canvas, "No Photos", "We are not able to find any photos here");
    }

    private void openGallery(int position) {
        Intent intent = new Intent(getContext(), Gallery_View.class);
        intent.putExtra("list", photos);
        intent.putExtra("celeb", "Back");
        intent.putExtra("position", position);
        intent.putExtra("url", nextUrl);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events_home, container, false);
        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new GalleryAdapter(photos, false);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openGallery(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        String gallery = getArguments() != null ? getArguments().getString("gallery") : null;
        if (gallery != null) {
            // Tab_Details passes the title's photos along; there is no further page.
            try {
                addPhotos(new JSONArray(gallery));
            } catch (JSONException e) {
                addPhotos(null);
            }
        } else {
            recyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int total) {
                    if (nextUrl != null)
                        loadPhotos();
                }
            });
            nextUrl = "gallery/" + (getArguments() != null ? getArguments().getInt("id", 1) : 1);
            loadPhotos();
        }
        return rootView;
    }
}
