/*
 * Mutable bean for one generic list row, with title, subtitle, image URL, link and description
 * strings plus count, score, id and position numbers.
 */
package com.sylarix.android.models;

public class ListItem {
    private int id;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String link;
    private int count;
    private String description;
    private int score;
    private int position;

    /**
     * Leaves every string null and every number 0, so callers fill it through the setters.
     */
    public ListItem() {
    }

    /**
     * Leaves score at 0. Neither constructor sets id or position, so they are reached only through
     * setId and setPosition.
     */
    public ListItem(String title, String subtitle, String imageUrl, String link, int count, String description) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
        this.count = count;
    }

    /**
     * Same as the six-argument form, plus score.
     */
    public ListItem(String title, String subtitle, String imageUrl, String link, int count, String description, int score){
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.link = link;
        this.count = count;
        this.description = description;
        this.score = score;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getCount() {
        return count;
    }

    /**
     * Stored as given, with no bounds check, and nothing in this class ties it to an index in any
     * list.
     */
    public void setPosition(int position) {
        this.position = position;
    }


    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLink() {
        return link;
    }


    public String getSubtitle() {
        return subtitle;
    }

    public int getScore() {
        return score;
    }

    public int getPosition() {
        return position;
    }
}
