package com.garriza.model;

/**
 * A saved page (mytags row): the tag plus the page JSON it was parsed from.
 */
public class MyTag extends Tag {
    private long id;
    private String json;
    private int tagStatus;

    public MyTag() {
    }

    public MyTag(Tag tag) {
        super(tag);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(int tagStatus) {
        this.tagStatus = tagStatus;
    }
}
