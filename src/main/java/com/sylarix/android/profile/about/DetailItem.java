/*
 * Holds one title and detail text pair built from a section's details entry and shown by
 * DetailAdapter.
 */
package com.sylarix.android.profile.about;

public class DetailItem {
    private String title, detail;

    DetailItem(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }
}
