package app.model;

import java.io.Serializable;

/**
 * One gallery photo. Serializable because a list of them travels to Gallery_View as an extra.
 */
public class MediaItem implements Serializable {

    private int id;
    private String largeImageUrl;
    private String title;
    private String imageUrl;
    private String shareUrl;

    public MediaItem(int id, String largeImageUrl, String title, String imageUrl, String shareUrl) {
        this.id = id;
        this.largeImageUrl = largeImageUrl;
        this.title = title;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
    }

    public int getId() {
        return id;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
