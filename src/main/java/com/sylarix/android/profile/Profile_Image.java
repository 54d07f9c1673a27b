package com.sylarix.android.profile;

import android.os.Bundle;
import android.widget.ImageView;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Shows one image full-screen: the "name" extra becomes the toolbar title, and the "image" URL is
 * loaded with Picasso over a square placeholder. The up indicator is replaced with a close icon
 * when an action bar exists.
 */
public class Profile_Image extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image);

        setupToolbarTitle(getIntent().getStringExtra("name"));
        // The action bar may be absent, so the close icon is set only when one exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        RequestCreator creator = Picasso.get()
                .load(getIntent().getStringExtra("image"));
        creator.placeholder(R.drawable.placeholder_sqr);
        creator.into((ImageView) findViewById(R.id.image));
    }
}
