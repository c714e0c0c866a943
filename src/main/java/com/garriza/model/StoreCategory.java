package com.garriza.model;

import com.google.gson.annotations.SerializedName;

/**
 * A store category; its id is the listing query.
 */
public class StoreCategory {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
