/*
 * Value object whose constructor replaces each null argument with an empty string, so none of the
 * getters ever returns null.
 */
package com.sylarix.android.models;

/**
 * A tag suggestion. The title is also its name.
 */
public class SearchItem {

    private String id;
    private String title;
    private String imageUrl;

    public SearchItem(String id, String title, String imageUrl) {
        this.id = id == null ? "" : id;
        this.title = title == null ? "" : title;
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }

    /**
     * The id is a string here, unlike the int ids of the other models.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
