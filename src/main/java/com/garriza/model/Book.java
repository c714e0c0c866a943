/*
 * Gson fills these fields from the server's JSON keys named in each @SerializedName. A Java field
 * can be renamed without affecting parsing, but the annotation strings must match the server keys.
 * Serializable lets a book travel inside a Catalog parcel. The int flags hold whatever numbers the
 * server sends, and each one is 0 when its key is absent.
 */
package com.garriza.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A book as the server sends it (BOOK); the same JSON is kept in the mybooks table.
 */
public class Book implements Serializable {
    @SerializedName("id")
    private long id;
    /**
     * This is 0 when the JSON has no parent_book_id.
     */
    @SerializedName("parent_book_id")
    private long parentId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * The price is kept as text. Gson also accepts a JSON number here and stores it as its string
     * form.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("publisher_id")
    private long publisherId;
    @SerializedName("publisher_name")
    private String publisherName;
    @SerializedName("ratings")
    private String ratings;
    @SerializedName("thumb_image")
    private String thumbImage;
    @SerializedName("ar_nonar")
    private int ar_nonar;
    @SerializedName("android_ar")
    private int android_ar;
    @SerializedName("is_gahoot")
    private int is_gahoot;
    /**
     * is_free stays an int as sent; getIsFreeBook returns the raw number, not a boolean.
     */
    @SerializedName("is_free")
    private int isFree;
    @SerializedName("store_type")
    private int storeType;
    @SerializedName("class_id")
    private int classId;
    @SerializedName("subject_id")
    private int subjectId;
    @SerializedName("language_id")
    private int languageId;
    @SerializedName("book_type_id")
    private int bookTypeId;
    @SerializedName("category_id")
    private int categoryId;
    /**
     * The JSON key page_count fills totalPages. setTotalPages can later overwrite the server's
     * count.
     */
    @SerializedName("page_count")
    private int totalPages;
    @SerializedName("zip_url")
    private String zipUrl;

    public long getId() {
        return id;
    }

    /**
     * setId lets callers replace the id that Gson read, for example on a copy built from stored
     * JSON.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public String getPublisher() {
        return publisherName;
    }

    /**
     * Returns the same field as getPublisher.
     */
    public String getPublisher_Name() {
        return publisherName;
    }

    public String getRatings() {
        return ratings;
    }

    /**
     * Holds the thumb_image value exactly as the server sent it.
     */
    public String getThumbImageUriForStore() {
        return thumbImage;
    }

    public int getAr_nonar() {
        return ar_nonar;
    }

    public int getAndroid_ar() {
        return android_ar;
    }

    public int getIs_gahoot() {
        return is_gahoot;
    }

    public int getIsFreeBook() {
        return isFree;
    }

    public int getStoreType() {
        return storeType;
    }

    public int getClassId() {
        return classId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public int getBookTypeId() {
        return bookTypeId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getZipUrl() {
        return zipUrl;
    }
}
