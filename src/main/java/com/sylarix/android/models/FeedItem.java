/*
 * Every field is set once by the constructor and no setter exists, so a changed like count or like
 * status means building a new FeedItem.
 */
package com.sylarix.android.models;

/**
 * One entry of the user feed. id and type are the content the entry is about (contentTypeValue
 * and contentTypeId), which likes, replies and taps act on.
 */
public class FeedItem {

    private int feedId;
    private int id;
    private int type;
    private int likeCount;
    private int likeStatus;
    private String title;
    private String message;
    private String thumbnailUrl;
    private String name;
    private String imageUrl;
    private String time;
    private String shareUrl;

    /**
     * Twelve positional arguments: four ints, then eight strings. Swapping two of the same type
     * still compiles, so keep each caller's order matched to this signature.
     */
    public FeedItem(int feedId, int id, int type, int likeCount, int likeStatus, String title, String message,
                    String thumbnailUrl, String name, String imageUrl, String time, String shareUrl) {
        this.feedId = feedId;
        this.id = id;
        this.type = type;
        this.likeCount = likeCount;
        this.likeStatus = likeStatus;
        this.title = title;
        this.message = message;
        this.thumbnailUrl = thumbnailUrl;
        this.name = name;
        this.imageUrl = imageUrl;
        this.time = time;
        this.shareUrl = shareUrl;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Returned as the int it was built with; this class gives the number no meaning of its own.
     */
    public int getLikeStatus() {
        return likeStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTime() {
        return time;
    }
}
