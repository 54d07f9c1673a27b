/*
 * Holds the display fields of one article, built from a JSON object by fromJson and read back
 * through plain getters; nothing changes them after construction.
 */
package com.sylarix.admin.model;

import org.json.JSONObject;

public class ArticleSummary {
    private String headline;
    private String summary;
    private String imageUrl;
    /**
     * Numeric id read from the "articleId" key; it is 0 when that key is absent or cannot be read
     * as a number.
     */
    private int articleId;

    public ArticleSummary(String headline, String summary, String startDate, String endDate, String imageUrl, int articleId, int categoryId, int id2, int id3, int id4, int status) {
        this.headline = headline;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.articleId = articleId;
    }

    /**
     * Missing keys do not throw: optString yields an empty string and optInt yields 0, so an
     * object without "articleId" gives an article with id 0 and a status of 0.
     */
    public static ArticleSummary fromJson(JSONObject articleObject) {
        return new ArticleSummary(articleObject.optString("headline"),
                articleObject.optString("summary"),
                articleObject.optString(""),
                articleObject.optString(""),
                articleObject.optString("imageUrl"),
                articleObject.optInt("articleId"),
                articleObject.optInt(""),
                articleObject.optInt(""),
                articleObject.optInt(""),
                articleObject.optInt(""),
                articleObject.optInt("status", 0));
    }

    public String getSummary() {
        return summary;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHeadline() {
        return headline;
    }
}
