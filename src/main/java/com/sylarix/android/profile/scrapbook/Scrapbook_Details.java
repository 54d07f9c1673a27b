/*
 * Shows the scrapbook details layout under an empty toolbar title and loads no data of its own.
 */
package com.sylarix.android.profile.scrapbook;

import android.os.Bundle;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;

public class Scrapbook_Details extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scrapbook_details);
        setupToolbarTitle("");
    }
}
