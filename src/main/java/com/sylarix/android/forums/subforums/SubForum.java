package com.sylarix.android.forums.subforums;

/**
 * One sub-forum row: id, name, image and the topic and follower counts as the server sends them.
 */
public class SubForum {
    private int id;
    private String title;
    private String imageUrl;
    private String topics;
    private String followers;

    public SubForum(int id, String title, String imageUrl, String topics, String followers) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.topics = topics;
        this.followers = followers;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTopics() {
        return topics;
    }

    public String getFollowers() {
        return followers;
    }
}
