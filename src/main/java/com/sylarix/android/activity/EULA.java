package com.sylarix.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarix.android.R;
import com.sylarix.android.Splash;
import com.sylarix.android.utils.AppPreferences;

/**
 * Shows the EULA. Accepting stores the EULA flag and starts Splash again, which then carries on
 * with the normal startup; declining closes the screen. Not a BaseActivity, whose onStart would
 * send it back here.
 */
public class EULA extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        setTitle(R.string.eula_title);

        findViewById(R.id.accept).setOnClickListener(v -> {
            AppPreferences.setPreferenceTrue(this, AppPreferences.eulaKey);
            startActivity(new Intent(this, Splash.class));
            finish();
        });
        findViewById(R.id.decline).setOnClickListener(v -> finish());
    }
}
