package com.sylarix.android.activity;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;

/**
 * The app's settings, stored in the default SharedPreferences under the keys the other screens
 * read (R.xml.preferences). A changed theme applies to the screens opened afterwards.
 */
public class Settings extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbarTitle(getString(R.string.settings));
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
