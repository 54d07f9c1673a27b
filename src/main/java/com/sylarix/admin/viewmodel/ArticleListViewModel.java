/*
 * Keeps a list screen's title, subtitle, featured flag, thumbnail LiveData and article list in an
 * AndroidViewModel, so they outlive configuration changes of the screen. Articles are added and
 * removed directly on one mutable list, which getArticles also hands out.
 */
package com.sylarix.admin.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.sylarix.admin.model.ArticleItem;

import java.util.ArrayList;
import java.util.List;

public class ArticleListViewModel extends AndroidViewModel {
    private String title = "";
    private String subtitle = "";
    private MutableLiveData<String> thumbnailUrl = new MutableLiveData<>();
    /**
     * A boxed Boolean, so setFeatured(null) is accepted and getFeatured can then return null.
     */
    private Boolean featured = false;
    /**
     * getArticles returns this same list instance, so changes callers make through it show up here
     * too.
     */
    private List<ArticleItem> articles = new ArrayList<>();

    public ArticleListViewModel(Application application) {
        super(application);
    }

    /**
     * Removes by position, not by object; a position outside 0 to size minus one throws
     * IndexOutOfBoundsException after the log line is written.
     */
    public void removeArticle(int itemPosition) {
        Log.e("NETWORK_HANDLER", "removeArticleItem: " + itemPosition);
        this.getArticles().remove(itemPosition);
    }

    public void showMessage(String statusMessage) {
    }

    public void addArticle(ArticleItem newArticle) {
        this.getArticles().add(newArticle);
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<ArticleItem> getArticles() {
        return this.articles;
    }

    public void setTitle(String listTitle) {
        this.title = listTitle;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public Boolean getFeatured() {
        return this.featured;
    }

    /**
     * Creates the LiveData on demand if the field is null, so callers always get a holder they can
     * observe.
     */
    public MutableLiveData<String> getThumbnailUrl() {
        if (thumbnailUrl == null) {
            thumbnailUrl = new MutableLiveData<>();
        }
        return thumbnailUrl;
    }

    public String getTitle() {
        return this.title;
    }

}
