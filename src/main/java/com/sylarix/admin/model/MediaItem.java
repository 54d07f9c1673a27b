/*
 * Pairs an image Uri with its caption; the constructor sets both and the getters only read them.
 */
package com.sylarix.admin.model;

import android.net.Uri;

public class MediaItem {
    private Uri imageUri;
    private String caption;

    public MediaItem(int action, Uri imageUri, String caption, String key) {
        this.imageUri = imageUri;
        this.caption = caption;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getCaption() {
        return caption;
    }
}
