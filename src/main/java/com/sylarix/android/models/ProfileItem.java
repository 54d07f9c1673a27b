/*
 * Immutable holder for one reported profile, set once by the constructor and read through getters
 * only.
 */
package com.sylarix.android.models;

/**
 * One reported profile entry: the user, when it was reported and the comment.
 */
public class ProfileItem {
    private int id;
    private String name;
    private String imageUrl;
    private String time;
    private String comment;

    /**
     * time is kept as the text it is given; this class does no parsing or formatting of it.
     */
    public ProfileItem(int id, String name, String imageUrl, String time, String comment) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.time = time;
        this.comment = comment;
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

    public String getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }
}
