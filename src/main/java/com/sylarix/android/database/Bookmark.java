package com.sylarix.android.database;

import androidx.room.Entity;

/**
 * One bookmarked article of one user. The columns are named after the ListItem slots the article
 * lists use (title = image URL, subtitle = headline, link = published date, count = article id,
 * description = section name, score = attribute), so getBookmarks can return ListItems.
 */
@Entity(tableName = "bookmarks", primaryKeys = {"userId", "count"})
public class Bookmark {
    public int userId;
    public String title;
    public String subtitle;
    public String imageUrl;
    public String link;
    public int count;
    public String description;
    public int score;
}
