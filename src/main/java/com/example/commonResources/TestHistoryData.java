/*
 * Plain holder of one quiz result, filled field by field by ParserForTestHistoryData from one JSON
 * object.
 */
package com.example.commonResources;

/**
 * One quiz result: the book, campaign and page it belongs to, the score and when it was made.
 */
public class TestHistoryData {
    private int bookId;
    private int campaignId;
    /**
     * Empty string when the key is missing, since the parser uses optString.
     */
    private String trackableName;
    /**
     * Score is rightAnswers out of totalQuestions; both are 0 when their keys are missing, since
     * the parser uses optInt.
     */
    private int rightAnswers;
    private int totalQuestions;
    /**
     * Kept as the text the JSON held; nothing here parses it as a date.
     */
    private String date;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public String getTrackableName() {
        return trackableName;
    }

    public void setTrackableName(String trackableName) {
        this.trackableName = trackableName;
    }

    public int getRightAnswers() {
        return rightAnswers;
    }

    public void setRightAnswers(int rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
