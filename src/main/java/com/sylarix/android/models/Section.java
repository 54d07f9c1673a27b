/*
 * Immutable section of a listing: a title, its item array, and two separate numbers, count and
 * total, neither derived from the array.
 */
package com.sylarix.android.models;

import org.json.JSONArray;

public class Section {
    private String title;
    private org.json.JSONArray items;
    private int count;
    private int total;

    /**
     * Arguments are positional: count comes before items and total after, and both are ints, so
     * swapping them still compiles.
     */
    public Section(String title, int category, int count, JSONArray items, int total, String typeName) {
        this.title = title;
        this.items = items;
        this.count = count;
        this.total = total;
    }

    public JSONArray getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }
}
