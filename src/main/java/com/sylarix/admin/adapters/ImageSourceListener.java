/*
 * Handles the choice made in PreviewAdapter's image-source dialog for the block at one position.
 * Index 1 (Link) opens a second dialog, and LinkDialogListener stores what is typed there in the
 * block. Index 2 (Upload) launches the system image picker. Index 0 (Library) does nothing here.
 */
package com.sylarix.admin.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylarix.admin.activity.NewContent;

class ImageSourceListener implements android.content.DialogInterface.OnClickListener {
    final PreviewAdapter adapter;
    final int position;

    ImageSourceListener(PreviewAdapter previewAdapter, int position) {
        this.adapter = previewAdapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The indexes follow the order added in showImagePicker. Upload's result returns to the
        // host Activity's onActivityResult under NewContent.PICK_IMAGE_REQUEST, so the adapter's
        // context must be an Activity.
        if (which != 0) {
            if (which == 1) {
                // The text field sits 50 px in from each side of the dialog.
                LinearLayout linearLayout = new LinearLayout(this.adapter.context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(50, 0, 50, 0);
                final EditText editText = new EditText(this.adapter.context);
                editText.setSingleLine(true);
                linearLayout.addView(editText);
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(this.adapter.context).setTitle("Insert The Link").setPositiveButton("Get Image", new LinkDialogListener(this, editText)).setView(linearLayout).show();
            } else if (which == 2) {
                ((Activity) this.adapter.context).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), NewContent.PICK_IMAGE_REQUEST);
            }
        }
    }
}
