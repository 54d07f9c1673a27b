package com.sylarix.android.models;

/**
 * A TV channel with its ranked titles kept as the raw JSON text of the "shows" field.
 */
public class PopularTvItem {

    private int id;
    private String name;
    private String imageUrl;
    private String titlesJson;

    public PopularTvItem(int id, String name, String imageUrl, String titlesJson) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.titlesJson = titlesJson;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitlesJson() {
        return titlesJson;
    }
}
