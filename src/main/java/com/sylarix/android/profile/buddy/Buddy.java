package com.sylarix.android.profile.buddy;

/**
 * One user in a buddy, fan-club, request or recipient list. The name passed third is shown as the
 * group name (or status line), and the user name is passed last.
 */
public class Buddy {
    private int userId;
    private int requestId;
    private String imageUrl;
    private String groupName;
    private String userName;

    public Buddy(int userId, String imageUrl, String groupName, String userName) {
        this.userId = userId;
        this.imageUrl = imageUrl;
        this.groupName = groupName;
        this.userName = userName;
    }

    public Buddy(int userId, int requestId, String imageUrl, String groupName, String userName) {
        this(userId, imageUrl, groupName, userName);
        this.requestId = requestId;
    }

    public int getUserId() {
        return userId;
    }

    public int getId() {
        return userId;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return groupName;
    }

    public String getUserName() {
        return userName;
    }
}
