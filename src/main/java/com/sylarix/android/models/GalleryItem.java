package com.sylarix.android.models;

/**
 * An event or media gallery: its name, cover image and id.
 */
public class GalleryItem {

    private String title;
    private String imageUrl;
    private int id;

    public GalleryItem(String title, String imageUrl, int id) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getId() {
        return id;
    }
}
