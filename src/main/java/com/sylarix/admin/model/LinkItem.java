/*
 * Plain holder for a link's title, URL and numeric id, set once in the constructor and read
 * through getters.
 */
package com.sylarix.admin.model;

public class LinkItem {
    String url, title;
    int id;

    /**
     * The title argument comes before the url, the reverse of the field declaration order.
     */
    public LinkItem(String title, String url, int id, Object extra) {
        this.title = title;
        this.url = url;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
