package com.garriza.model;

import com.google.gson.annotations.SerializedName;

/**
 * A showcase banner and the ids of the books it shows.
 */
public class ShowcaseImage {
    @SerializedName("id")
    private String imageID;
    @SerializedName("image")
    private String imageUrl;
    @SerializedName("books")
    private long[] books = new long[0];

    public String getImageID() {
        return imageID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long[] getBooks() {
        return books;
    }
}
