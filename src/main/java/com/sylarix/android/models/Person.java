/*
 * Person record that implements Serializable, so it can be placed in a Bundle or Intent extra. One
 * constructor sets id, name and order, and the other sets name and both image URLs.
 */
package com.sylarix.android.models;

import java.io.Serializable;

public class Person implements Serializable {

    private int id;
    private String name;
    private String thumbnailUrl;
    private String imageUrl;
    private int order;

    /**
     * Leaves both image URLs null.
     */
    public Person(int id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    /**
     * Leaves id and order at 0.
     */
    public Person(String url, String name, String imageUrl, String thumbnailUrl) {
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
