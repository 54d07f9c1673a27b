/*
 * Holds one slambook entry as SlamFragment parses it and SlamAdapter shows it: the author name,
 * question, answer, creation and update time strings, and an image URL. An empty answer marks the
 * entry as unanswered to the adapter.
 */
package com.sylarix.android.profile.slambook;

public class Slam {
    private String name, question, answer, createdWhen, updatedWhen, imageUrl;
    private Boolean isFlagged;

    Slam(int id, int authorId, String name, String groupName, String question, String answer, String createdWhen, String updatedWhen, String imageUrl) {
        this.name = name;
        this.question = question;
        this.answer = answer;
        this.createdWhen = createdWhen;
        this.updatedWhen = updatedWhen;
        this.imageUrl = imageUrl;
    }

    public String getUpdatedWhen() {
        return updatedWhen;
    }

    public String getAnswer() {
        return answer;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreatedWhen() {
        return createdWhen;
    }

    public String getQuestion() {
        return question;
    }
}
