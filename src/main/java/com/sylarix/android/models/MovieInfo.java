/*
 * Read-only movie record holding an id, rating, title, synopsis, poster and trailer URLs and a
 * release date, all fixed at construction.
 */
package com.sylarix.android.models;

public class MovieInfo {

    private int id;
    private double rating;
    private String title;
    private String synopsis;
    private String imageUrl;
    private String trailerUrl;
    private String releaseDate;

    /**
     * Arguments map to fields by position: the third argument is runtime, not title, so call sites
     * must keep this exact order.
     */
    public MovieInfo(int id, double rating, double runtime, String title, String synopsis, String imageUrl, String trailerUrl, String releaseDate, String releaseIndia, Boolean subs, Boolean repeatsSubs, Boolean liked) {
        this.id = id;
        this.rating = rating;
        this.title = title;
        this.synopsis = synopsis;
        this.imageUrl = imageUrl;
        this.trailerUrl = trailerUrl;
        this.releaseDate = releaseDate;
    }

    public int getId() {
        return id;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public double getRating() {
        return rating;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
