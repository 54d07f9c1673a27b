/*
 * Holds one scrapbook entry as read from the server JSON: author name, image, time, text, ids and
 * reply count. The values are set once in the constructor and only read afterwards.
 */
package com.sylarix.android.profile.scrapbook;

public class ScrapbookItem {

    private String userName;
    private String imageUrl;
    private String createdWhen;
    private String description;

    private int scrapbookId;
    /**
     * createdBy is compared with the session user id to decide the Edit and Delete menu items, and
     * it is sent as the profile id when the name is tapped.
     */
    private int createdBy;

    private int replyCount;

    ScrapbookItem(String userName, String imageUrl, String createdWhen, String description, int scrapbookId, int createdBy, int replyCount, Boolean isLiked) {

        this.userName = userName;
        this.imageUrl = imageUrl;
        this.createdWhen = createdWhen;
        this.description = description;
        this.scrapbookId = scrapbookId;
        this.createdBy = createdBy;
        this.replyCount = replyCount;

    }

    public String getCreatedWhen() {
        return createdWhen;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getUserName() {
        return userName;
    }

    public int getScrapbookId() {
        return scrapbookId;
    }

    public String getDescription() {
        return description;
    }

    public int getCreatedBy() {
        return createdBy;
    }
}
