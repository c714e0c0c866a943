/*
 * Carries one metadata entry that Gson fills from JSON, each field read from the key named in its
 * SerializedName annotation. There are only getters, so the values come solely from
 * deserialization. Being Serializable lets the whole object be written into a Bundle or an Intent
 * extra.
 */
package com.garriza.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One card of a book's details; filter and value name the listing a tap opens.
 */
public class CatalogMetaData implements Serializable {
    @SerializedName("class_label_name")
    private String classLabelName;
    @SerializedName("item_text")
    private String item_text;
    @SerializedName("description_text")
    private String description_text;
    @SerializedName("subject_image_url")
    private String subjectImageUrl;
    @SerializedName("filter")
    private String filter;
    /**
     * Because value is an int, the JSON must hold a number here; it stays 0 when the key is
     * absent.
     */
    @SerializedName("value")
    private int value;

    public String getClassLabelName() {
        return classLabelName;
    }

    public String getItem_text() {
        return item_text;
    }

    public String getDescription_text() {
        return description_text;
    }

    public String getSubjectImageUrl() {
        return subjectImageUrl;
    }

    public String getFilter() {
        return filter;
    }

    public int getValue() {
        return value;
    }
}
