package com.sylarix.admin.model;

import org.json.JSONObject;

/**
 * One block of an article: type 1 text, 2 image, 3 quote, 4 Youtube, 5 Facebook, 6 Instagram,
 * 7 Twitter, 8 iframe. data holds the block's link, image or embed code, which the reader gets
 * through getMedia and getImage.
 */
public class ArticleItem {
    private String title;
    private String description;
    private String source;
    private int type;
    private String data;

    public ArticleItem(String title, String description, String source, int type, String data) {
        this.title = title;
        this.description = description;
        this.source = source;
        this.type = type;
        this.data = data;
    }

    /** A block as the server gives it: {title, description, source, type, data}. */
    public static ArticleItem fromJson(JSONObject block) {
        return new ArticleItem(block.optString("title"), block.optString("description"),
                block.optString("source"), block.optInt("type", 1), block.optString("data"));
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMedia() {
        return data;
    }

    public String getImage() {
        return data;
    }
}
