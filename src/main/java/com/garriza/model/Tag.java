/*
 * Mutable description of a scanned page, which MyTag extends for storage. The copy constructor
 * lets a parsed Tag be wrapped, as DBSource does with new MyTag(parsed). Every field has a plain
 * getter and setter, so callers can overwrite any value after parsing.
 */
package com.garriza.model;

import com.garriza.campaign.Campaign;

import java.util.ArrayList;

/**
 * A scanned page: its book, trackable name, publisher and campaigns.
 */
public class Tag {
    private long bookId;
    private String bookName;
    private String trackableName;
    private int bookPublisherId;
    private String bookPublisherName;
    /**
     * Starts as an empty list, so getCampaigns returns null only after setCampaigns(null).
     */
    private ArrayList<Campaign> campaigns = new ArrayList<>();

    public Tag() {
    }

    /**
     * This is a shallow copy: the campaigns list is shared, so adding a campaign through either
     * tag shows up in both.
     */
    public Tag(Tag tag) {
        bookId = tag.bookId;
        bookName = tag.bookName;
        trackableName = tag.trackableName;
        bookPublisherId = tag.bookPublisherId;
        bookPublisherName = tag.bookPublisherName;
        campaigns = tag.campaigns;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getTrackableName() {
        return trackableName;
    }

    public void setTrackableName(String trackableName) {
        this.trackableName = trackableName;
    }

    public int getBookPublisherId() {
        return bookPublisherId;
    }

    public void setBookPublisherId(int bookPublisherId) {
        this.bookPublisherId = bookPublisherId;
    }

    public String getBookPublisherName() {
        return bookPublisherName;
    }

    public void setBookPublisherName(String bookPublisherName) {
        this.bookPublisherName = bookPublisherName;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this tag.
     */
    public ArrayList<Campaign> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(ArrayList<Campaign> campaigns) {
        this.campaigns = campaigns;
    }
}
