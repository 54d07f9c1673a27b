/*
 * Stores the link typed in the Link dialog as the data of the block at the saved position, then
 * rebinds that row so an image block loads the new URI.
 */
package com.sylarix.admin.adapters;

import android.content.DialogInterface;
import android.widget.EditText;

class LinkDialogListener implements android.content.DialogInterface.OnClickListener {
    final EditText input;
    final ImageSourceListener listener;

    LinkDialogListener(ImageSourceListener imageSourceListener, EditText editText) {
        this.listener = imageSourceListener;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.listener.adapter.dataSource.getArticles().get(this.listener.position).setData(this.input.getText().toString());
        this.listener.adapter.notifyItemChanged(this.listener.position);
    }
}
