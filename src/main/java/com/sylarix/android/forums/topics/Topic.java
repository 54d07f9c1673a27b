/*
 * Holds one row of a topic list, either a section heading or a topic with its author, counts and
 * last activity, which TopicsAdapter reads through the getters.
 */
package com.sylarix.android.forums.topics;

public class Topic {
    private int type;
    private int topicId;
    private String subject;
    private String lastThreadDate;
    private String authorName;
    private String replyCount;
    private String viewCount;
    private String lastUserName;


    /**
     * Heading constructor: only type and subject are set, and the other fields stay null or 0;
     * TopicsFragment passes type 0 here.
     */
    public Topic(int type, String subject) {
        this.type = type;
        this.subject = subject;
    }

    /**
     * Counts arrive as strings and are displayed unchanged; in reported mode lastUserName carries
     * the report count instead of a name.
     */
    public Topic(int topicId, String lastThreadDate, String authorName, String subject, String replyCount, String viewCount, String lastUserName, int type) {
        this.topicId = topicId;
        this.lastThreadDate = lastThreadDate;
        this.authorName = authorName;
        this.subject = subject;
        this.replyCount = replyCount;
        this.viewCount = viewCount;
        this.lastUserName = lastUserName;
        this.type = type;
    }

    public String getAuthorName() {

        return authorName;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getLastUserName() {

        return lastUserName;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public String getLastThreadDate() {
        return lastThreadDate;
    }


    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public String getViewCount() {
        return viewCount;
    }


}
