/*
 * Holds the display values of one notification: id, content type, combined title, message, publish
 * time, image URL and read flag. They are set once in the constructor and then only read by the
 * adapter.
 */
package com.sylarix.android.profile.notification;

public class NotificationItem {

    private int id;
    private int contentTypeId;
    private String title;
    private String message;
    private String publishedWhen;
    private String imageUrl;
    /**
     * A boxed Boolean. addNotifications passes a primitive boolean, so from there it is never
     * null.
     */
    private Boolean isRead;

    NotificationItem(int id,int contentTypeId, String title, String message, String publishedWhen, String imageUrl, String linkUrl, Boolean isRead) {
        this.id = id;
        this.contentTypeId = contentTypeId;

        this.title = title;
        this.message = message;
        this.publishedWhen = publishedWhen;
        this.imageUrl = imageUrl;
        this.isRead = isRead;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public Boolean isRead() {
        return isRead;
    }

    public String getPublishedWhen() {
        return publishedWhen;
    }

    public String getTitle() {
        return title;
    }

    public int getContentTypeId() {
        return contentTypeId;
    }
}
