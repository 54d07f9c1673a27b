/*
 * Shows one chapter screen. It takes the toolbar title from the "title" extra, binds comment
 * buttons to the "id" extra, and shows a fixed string resource as the body, with its first
 * character drawn 2.5 times larger.
 */
package com.sylarix.brirevo.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.brirevo.R;

public class BrireVoChapter extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fan_fiction_chapter);

        setupToolbarTitle(getIntent().getStringExtra("title"));

        TextView paraTextView = findViewById(R.id.desc);

        // Without an "id" extra, the id falls back to 0.
        bindCommentButtons(getIntent().getIntExtra("id", 0), 41);

        SpannableString spanNewsData = new SpannableString(getResources().getString(com.sylarix.android.R.string.dummyArtical));
        // The span covers index 0 to 1, so only the first character grows; an empty string would
        // make setSpan throw.
        spanNewsData.setSpan(new RelativeSizeSpan(2.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        paraTextView.setText(spanNewsData, TextView.BufferType.SPANNABLE);
    }
}
