/*
 * Lists ten chapters built in memory in a vertical RecyclerView, under an empty toolbar title.
 * Each ChapterModel gets a number and a matching label.
 */
package com.sylarix.brirevo.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.BaseActivity;
import com.sylarix.android.brirevo.R;
import app.brirevo.adapter.ChapterAdapter;
import app.brirevo.model.ChapterModel;

import java.util.ArrayList;

public class BrireVoDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fan_fiction_details);

        setupToolbarTitle("");

        RecyclerView recyclerView = findViewById(R.id.chapters);
        ArrayList<ChapterModel> arrayList = new ArrayList<>();
        int k = 0;
        for (int i = 0; i < 10; i++) {
            // k is i + 1, so while i runs 0 to 9 the chapters are numbered 1 to 10, as in "Chapter
            // 1" through "Chapter 10".
            k = i + 1;
            arrayList.add(new ChapterModel(k, "Chapter " + k));
        }

        ChapterAdapter adapter = new ChapterAdapter(arrayList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }
}
