/*
 * Holds one movie row's id, title, cast, genre, time, description and image URL. The constructor
 * sets every field and the getters return them as stored; there are no setters, so a MovieItem
 * does not change after it is built.
 */
package com.sylarix.movies.model;

/**
 * A movie row.
 */
public class MovieItem {

    private int id;
    private String title;
    private String cast;
    private String genre;
    private String time;
    private String description;
    private String imageUrl;

    public MovieItem(int id, String title, String cast, String genre, String time, String description, String imageUrl) {
        this.id = id;
        this.title = title;
        this.cast = cast;
        this.genre = genre;
        this.time = time;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCast() {
        return cast;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * Returns the text the item was built with; nothing here parses it.
     */
    public String getTime() {
        return time;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
