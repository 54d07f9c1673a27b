package com.sylarix.admin.models;

/**
 * A row of the dashboard's content list: title, message and an image address.
 */
public class ContentItem {
    private String title;
    private String message;
    private String image;

    public ContentItem(String title, String message, String image) {
        this.title = title;
        this.message = message;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }
}
