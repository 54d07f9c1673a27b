package com.sylarix.android.models;

/**
 * One banner of the slider. type 1 is an article; any other type is a video.
 */
public class SliderItem {

    private int id;
    private String title;
    private String description;
    private String image;
    private int type;

    public SliderItem(int id, String title, String description, String image, int type) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
