package com.garriza.model.AdvancedSearchModule;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a search filter (class, subject, language, publisher, book type).
 */
public class AdvanceSearchCommonItem {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
