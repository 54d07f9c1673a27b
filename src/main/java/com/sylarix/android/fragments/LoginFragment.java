/*
 * Inflates fragment_login without attaching it to the container, since the fragment manager
 * attaches it; no state, arguments or listeners are set up here.
 */
package com.sylarix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarix.android.R;

/**
 * The last AppIntro slide. Its button calls AppIntro.login through android:onClick.
 */
public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }
}
