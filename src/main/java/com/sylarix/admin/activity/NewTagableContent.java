package com.sylarix.admin.activity;

import android.os.Bundle;

import com.sylarix.admin.fragments.NewPersonFragment;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.admin.R;

/**
 * Edits the details of the title whose "id" the caller passes; NewPersonFragment reads the id from
 * this activity's intent.
 */
public class NewTagableContent extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_tagable_content);

        setupToolbarTitle("Details");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, NewPersonFragment.newInstance()).commit();
        }
    }
}
