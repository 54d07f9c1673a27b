package com.sylarix.podcast.model;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;

/**
 * One podcast feed. It travels in a Bundle as a Serializable, so the episode array is kept as its
 * JSON text and parsed again by getItems after a copy.
 */
public class Channel implements Serializable {
    private String title;
    private String description;
    private String imageUrl;
    private String author;
    private String items;
    private transient JSONArray itemArray;

    public Channel(String title, String description, String imageUrl, String link, String author, JSONArray items) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.author = author;
        this.items = items.toString();
        this.itemArray = items;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public JSONArray getItems() {
        if (itemArray == null) {
            try {
                itemArray = new JSONArray(items);
            } catch (JSONException e) {
                itemArray = new JSONArray();
            }
        }
        return itemArray;
    }
}
