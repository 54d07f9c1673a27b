/*
 * Serializable value object for one private message, built from a list response and read by the
 * list and message screens; only the read flag can change after construction.
 */
package com.sylarix.android.profile.message;

import java.io.Serializable;

public class PrivateMessage implements Serializable {
    /**
     * Used as the id in the message request URL and to match an intent's requested id; threadId is
     * what a delete sends to the server.
     */
    private int messageId;
    private int threadId;
    private int authorId;
    private String authorName;
    private String subject;
    private String body;
    private String date;
    private Boolean read;
    private String imageUrl;

    /**
     * The last argument becomes the read flag, and for drafts messageId and threadId receive the
     * same draft id.
     */
    public PrivateMessage(int messageId, int threadId, int authorId, String authorName, String subject, String body, String date, String imageUrl, Boolean msgStatus) {
        this.messageId = messageId;
        this.threadId = threadId;
        this.authorId = authorId;
        this.authorName = authorName;
        this.subject = subject;
        this.body = body;
        this.date = date;
        this.imageUrl = imageUrl;
        this.read = msgStatus;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getRead() {
        return read;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getSubject() {
        return subject;
    }

    public String getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getAuthorId() {
        return authorId;
    }
}
