/*
 * Movie card data: name, poster, synopsis and release date strings, numeric year, id, rating,
 * runtime and votes, and liked and watched flags.
 */
package com.sylarix.android.models;

public class MovieSummary {

    private String name;
    private String posterUrl;
    private String synopsis;
    private String releaseDate;

    private int id;
    private int year;
    private int rating;
    private int runtime;
    private int votes;

    private boolean liked;
    private boolean watched;

    /**
     * Argument order differs from field order: year comes before id, and watched before liked.
     * Both pairs share a type, so swapping either one still compiles and silently mixes the
     * values.
     */
    public MovieSummary(String name, String posterUrl, String synopsis, String releaseDate, int year, int id, int rating, boolean watched, boolean liked, int votes, int runtime) {
        this.name = name;
        this.posterUrl = posterUrl;
        this.synopsis = synopsis;
        this.releaseDate = releaseDate;

        this.year = year;
        this.id = id;
        this.rating = rating;
        this.liked = liked;
        this.watched = watched;

        this.votes = votes;
        this.runtime = runtime;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    /**
     * Only the two flags have setters; every other field is fixed once constructed.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getId() {
        return id;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public int getRuntime() {
        return runtime;
    }

    public int getYear() {
        return year;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /**
     * Rating is held as an int, unlike the double in MovieInfo.
     */
    public int getRating() {
        return rating;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public int getVotes() {
        return votes;
    }


    public String getName() {
        return name;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isWatched() {
        return watched;
    }

}
