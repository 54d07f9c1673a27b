/*
 * Holds the data for one forum post row as mutable state that PostListAdapter reads. The adapter
 * reuses several fields beyond their plain sense. type selects the row kind ("quote" or "poll")
 * and is also loaded as the avatar image address. userRole carries the poll JSON for poll rows and
 * the text before the time for others. A postId of 0 marks a title row. Only the like count and
 * liked flag change after construction.
 */
package com.sylarix.android.forums.post;

public class Post {

    private int userId;
    private int postId;
    private String userName;
    private String userRole;
    private String time;
    private int likeCount;
    private String content;
    private String type;
    private int quotedPostId;
    private String quoteAuthor;
    private String quoteMessage;
    private int reportCount;

    /**
     * Package-private so PostListAdapter can read it directly when toggling a like; setLiked and
     * isLiked are the other way in.
     */
    boolean liked;

    /**
     * Full form, which carries quote data; quoteName is stored as quoteAuthor. The Boolean liked
     * is unboxed on assignment, so passing null throws a NullPointerException here and in the
     * other constructor.
     */
    public Post(int postId, int userId, int quotedPostId, int reportCount, String userName, String userRole,
                String time, int likeCount, final String content, String type, String quoteName, String quoteMessage,
                Boolean liked) {
        this.userId = userId;
        this.postId = postId;
        this.userName = userName;
        this.userRole = userRole;
        this.time = time;
        this.likeCount = likeCount;
        this.content = content;
        this.type = type;
        this.quotedPostId = quotedPostId;
        this.quoteAuthor = quoteName;
        this.quoteMessage = quoteMessage;
        this.reportCount = reportCount;
        this.liked = liked;
    }

    /**
     * Form without quote data: quotedPostId stays 0 and quoteAuthor and quoteMessage stay null, so
     * the adapter's non-empty check hides the quote block for these posts.
     */
    public Post(int postId, int userId, int reportCount,
                String username, String role, String time,
                int likeCount, final String content, String userType, Boolean liked) {
        this.userId = userId;
        this.postId = postId;
        userName = username;
        userRole = role;
        this.time = time;
        this.likeCount = likeCount;
        this.content = content;
        type = userType;
        this.reportCount = reportCount;
        this.liked = liked;
    }

    public String getContent() {
        return content;
    }

    public void setLikeCount(int count) {
        likeCount = count;
    }

    public void setLiked(boolean hasLiked) {
        liked = hasLiked;
    }

    public String getTime() {
        return time;
    }

    public String getUserRole() {
        return userRole;
    }

    public int getPostId() {
        return postId;
    }

    public String getType() {
        return type;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getQuoteAuthor() {
        return quoteAuthor;
    }

    public int getQuotedPostId() {
        return quotedPostId;
    }

    public String getQuoteMessage() {
        return quoteMessage;
    }

    public int getReportCount() {
        return reportCount;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isLiked() {
        return liked;
    }
}
