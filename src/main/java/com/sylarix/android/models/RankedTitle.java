package com.sylarix.android.models;

/**
 * A title with this week's and last week's rank.
 */
public class RankedTitle {

    private String title;
    private int rank;
    private int lastRank;
    private int id;

    public RankedTitle(String title, int rank, int lastRank, int id) {
        this.title = title;
        this.rank = rank;
        this.lastRank = lastRank;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Current minus last week's rank, the same direction ListBinder.getRatingIconForChange uses.
     */
    public int getRating() {
        return rank - lastRank;
    }

    public int getId() {
        return id;
    }
}
