/*
 * Stores the state of a paged list screen in an AndroidX ViewModel: a raw JSONArray, a typed list
 * of Person entries, an untyped items list, header text fields, loading, refreshing and more-pages
 * flags, and paging counters. Apart from the item helpers and addEntries, each member only reads
 * or writes one field. Nothing here derives one value from another or checks ranges, so callers
 * must keep counters such as currentPage, pageSize, offset and totalCount consistent themselves.
 */
package com.sylarix.android.viewmodel;

import androidx.lifecycle.ViewModel;

import com.sylarix.android.models.Person;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class ListViewModel extends ViewModel {
    private String headline;
    private String subtitle;
    private String thumbnail;
    private String date;
    private String link;
    private JSONArray jsonData;
    /**
     * Stays null until the first addEntries call, so getEntries returns null, not an empty list,
     * before any entries arrive.
     */
    private List<Person> entries;
    /**
     * Created empty with the model and returned by getItems without copying, so getItem,
     * insertItem, setItem, addItem and any caller holding the returned reference all act on this
     * one list.
     */
    private List items = new ArrayList();
    /**
     * Starts as an empty string, while the other text fields start as null.
     */
    private String description = "";

    /**
     * Boxed flags start as false; their setters accept null, and the getters then return that null
     * unchanged.
     */
    private Boolean loading = false;
    private Boolean refreshing = false;
    private Boolean hasMore = false;

    private String category;
    private String author;
    private int currentPage = 0;
    private int pageSize = 0;
    private int totalCount = 0;
    private int offset = 0;
    private int count = 0;
    private int position = 0;

    /**
     * position must be in 0..size-1, or List.get throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return getItems().get(position);
    }

    /**
     * position may be 0..size; with 3 items, position 3 appends at the end, while position 0
     * shifts all three up by one.
     */
    public void insertItem(int position, Object item) {
        getItems().add(position, item);
    }

    public void setRefreshing(Boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void addItem(Object item) {
        getItems().add(item);
    }

    /**
     * Creates the list on first use and then appends in iteration order; duplicates are kept, and
     * a null collection makes addAll throw NullPointerException.
     */
    public void addEntries(Collection<Person> entries) {
        if (this.entries == null) {
            this.entries = new ArrayList<>();
        }
        this.entries.addAll(entries);
    }

    public void setJsonData(JSONArray jsonData) {
        this.jsonData = jsonData;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Replaces the element in place, so the size is unchanged; position must be in 0..size-1.
     */
    public void setItem(int position, Object item) {
        getItems().set(position, item);
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List getItems() {
        return items;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLink() {
        return link;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getRefreshing() {
        return refreshing;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getOffset() {
        return offset;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Boolean getLoading() {
        return loading;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public int getPosition() {
        return position;
    }

    public JSONArray getJsonData() {
        return jsonData;
    }

    public List<Person> getEntries() {
        return entries;
    }

    public int getCount() {
        return count;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getHeadline() {
        return headline;
    }

}
