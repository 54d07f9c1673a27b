/*
 * Holds one forum's id and name, set at construction, plus getters for its description, image URLs
 * and sub-forum JSON, which ForumListAdapter reads to fill its rows.
 */
package com.sylarix.android.forums;

import org.json.JSONArray;

public class ForumItem {

    private int id;
    private String name;
    private String description;
    private String logoUrl;
    private String bannerUrl;
    /**
     * Starts as an empty JSONArray, not null, so the adapter's loop over it runs zero times.
     */
    private JSONArray subForums = new JSONArray();

    public ForumItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getId() {
        return id;
    }

    public JSONArray getSubForums() {
        return subForums;
    }

    public String getName() {
        return name;
    }
}
