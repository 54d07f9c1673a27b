/*
 * Immutable holder of a named group's item array and a count, which is passed in separately and is
 * not checked against the array's length.
 */
package com.sylarix.android.models;

import org.json.JSONArray;

public class Group {
    private String name;
    private JSONArray items;
    private int count;

    public Group(String name, String infoUrl, int count, JSONArray items) {
        this.name = name;
        this.items = items;
        this.count = count;
    }

    public JSONArray getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
