/*
 * Holds one about section: its title and the raw JSON array of details that AboutAdapter unpacks
 * into rows each time it binds.
 */
package com.sylarix.android.profile.about;

import org.json.JSONArray;

public class AboutSection {
    private String title;
    private JSONArray details;

    AboutSection(String title, JSONArray details) {
        this.title = title;
        this.details = details;
    }

    public JSONArray getDetails() {
        return details;
    }

    public String getTitle() {
        return title;
    }
}
