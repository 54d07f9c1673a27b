package com.sylarix.android.forums.post;

/**
 * One choice of a topic poll, with its vote count and whether the current user voted for it.
 */
public class PollChoice {
    private int pollId;
    /**
     * Package-private because the adapter reads it directly.
     */
    int choiceId;
    private int votes;
    private String choice;
    private boolean voted;

    public PollChoice(int pollId, int choiceId, int votes, String choice, boolean isVoted) {
        this.pollId = pollId;
        this.choiceId = choiceId;
        this.votes = votes;
        this.choice = choice;
        this.voted = isVoted;
    }

    public int getPollId() {
        return pollId;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public String getTitle() {
        return choice;
    }

    public int getVoteCount() {
        return votes;
    }

    public boolean isSelected() {
        return voted;
    }
}
