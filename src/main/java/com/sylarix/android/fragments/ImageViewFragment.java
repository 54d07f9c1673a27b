/*
 * Inflates the page layout, picks a URL from the fragment's arguments and lets Picasso fill the
 * ImageView, showing placeholder_vr until the download finishes.
 */
package com.sylarix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.sylarix.android.R;
import com.sylarix.android.activity.Gallery_View;

/**
 * One full-screen photo page of Gallery_View: the large image ("l_img"), else the image ("img").
 * A tap toggles the viewer's controls.
 */
public class ImageViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_view, container, false);
        ImageView image = rootView.findViewById(R.id.image);
        // getArguments() must be set before the fragment is shown; a fragment created without
        // arguments fails here.
        String url = getArguments().getString("l_img");
        if (url == null || url.isEmpty())
            url = getArguments().getString("img");
        // With neither key set, nothing is loaded and the ImageView keeps whatever the layout
        // gives it.
        if (url != null && !url.isEmpty())
            Picasso.get().load(url).placeholder(R.drawable.placeholder_vr).into(image);
        // The cast needs the host activity to be a Gallery_View.
        image.setOnClickListener(v -> ((Gallery_View) getActivity()).toggleControls());
        return rootView;
    }
}
