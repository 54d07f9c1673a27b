/*
 * Holds one video row: media id, image, title, description, category, publish time and content id,
 * plus a flag. The constructor sets all of them once and the getters read them back.
 */
package core.data.api.model;

/**
 * A video row. contentId is handed to Videos_View as "content".
 */
public class VideoItem {

    private int mediaId;
    private String image;
    private String title;
    private String description;
    private String category;
    /**
     * Kept as the text it was given, not parsed into a date here.
     */
    private String publishedAt;
    private String contentId;
    private boolean hasContentId;

    public VideoItem(int mediaId, String image, String title, String description, String category,
                     String publishedAt, String contentId, boolean hasContentId) {
        this.mediaId = mediaId;
        this.image = image;
        this.title = title;
        this.description = description;
        this.category = category;
        this.publishedAt = publishedAt;
        this.contentId = contentId;
        this.hasContentId = hasContentId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    /**
     * Returned as stored. This getter does not consult hasContentId, so callers get the field
     * whatever the flag says.
     */
    public String getContentId() {
        return contentId;
    }
}
