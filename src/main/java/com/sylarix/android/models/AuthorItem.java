/*
 * Immutable holder, filled once through the constructor and read through getters; nothing here
 * changes a field after construction.
 */
package com.sylarix.android.models;

/**
 * One team member on the author page.
 */
public class AuthorItem {

    private int id;
    private String name;
    private String displayName;
    private String image;
    private String type;

    /**
     * name and displayName are both kept as given; no check or fallback between them is made here.
     */
    public AuthorItem(int id, String name, String displayName, String image, String type) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.image = image;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
