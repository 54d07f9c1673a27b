/*
 * Inflates the activity_now_playing layout and returns it as the fragment's view, attaching no
 * listeners and keeping no state.
 */
package com.sylarix.podcast.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarix.android.podcast.R;

public class NowPlaying extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_now_playing, container, false);

        return view;
    }
}
