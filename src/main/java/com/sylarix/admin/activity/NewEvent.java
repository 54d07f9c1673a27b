package com.sylarix.admin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.admin.adapters.EventAdapter;
import com.sylarix.admin.model.MediaItem;
import com.sylarix.android.BaseActivity;
import com.sylarix.android.admin.R;

import java.util.ArrayList;

/**
 * Event photos: the first row is the upload slot (an item without caption), every picked image is
 * a row with a caption after it.
 */
public class NewEvent extends BaseActivity {
    private static final int PICK_IMAGE_REQUEST = 1;
    private final ArrayList<MediaItem> images = new ArrayList<>();
    private EventAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_event);

        setupToolbarTitle("Event");

        images.add(new MediaItem(0, null, null, null));
        adapter = new EventAdapter(images);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
    }

    public void pickImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQUEST);
    }

    /**
     * Every row is rebound afterwards, since the adapter keeps the position of each row from its
     * last bind.
     */
    public void removeImage(int position) {
        images.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            images.add(new MediaItem(0, data.getData(), "", null));
            adapter.notifyDataSetChanged();
        }
    }
}
