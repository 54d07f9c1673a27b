/*
 * Holds one forum's name, id and its topic and post counts, built from a JSON object by fromJson.
 */
package com.sylarix.android.models;

import org.json.JSONObject;

public class Forum {

    private String name;
    private int id;
    private int topicsCount;
    private int postsCount;

    public Forum() {

    }

    private Forum(String name, String url, int id, int topicsCount, int postsCount) {
        this.name = name;
        this.id = id;
        this.topicsCount = topicsCount;
        this.postsCount = postsCount;
    }

    public int getId() {
        return id;
    }

    /**
     * Instance factory: called on an empty Forum made by the public constructor, it returns a new
     * object and leaves the receiver unchanged. Missing keys give "" for the name and 0 for the id
     * and both counts.
     */
    public Forum fromJson(JSONObject jsonObject) {
        return new Forum(
                jsonObject.optString("forumName"),
                jsonObject.optString("imageUrl"),
                jsonObject.optInt("forumId"),
                jsonObject.optInt("topicsCount"),
                jsonObject.optInt("postsCount")
        );
    }

    public String getName() {
        return name;
    }


    public int getPostsCount() {
        return postsCount;
    }

    public int getTopicsCount() {
        return topicsCount;
    }

}
