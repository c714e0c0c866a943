/*
 * Pairs a Book with its metadata list and crosses component boundaries as a Parcelable by writing
 * each part as a Serializable. writeToParcel and the Parcel constructor must keep the same order,
 * book first and then the list, because a Parcel is read back in the order it was written.
 */
package com.garriza.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A store book with its detail cards; travels to DownloadService in an intent.
 */
public class Catalog implements Parcelable {
    public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel in) {
            return new Catalog(in);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
        }
    };
    private Book book;
    /**
     * Starts empty rather than null. parseCatalog replaces it with the parsed list, which is also
     * never null.
     */
    private ArrayList<CatalogMetaData> catalogMetaData = new ArrayList<>();

    public Catalog() {
    }

    @SuppressWarnings("unchecked")
    protected Catalog(Parcel in) {
        book = (Book) in.readSerializable();
        // The unchecked cast holds only because writeToParcel wrote an ArrayList of
        // CatalogMetaData. CatalogMetaData must be Serializable for that write to succeed.
        catalogMetaData = (ArrayList<CatalogMetaData>) in.readSerializable();
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public ArrayList<CatalogMetaData> getCatalogMetaData() {
        return catalogMetaData;
    }

    public void setCatalogMetaData(ArrayList<CatalogMetaData> catalogMetaData) {
        this.catalogMetaData = catalogMetaData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(book);
        dest.writeSerializable(catalogMetaData);
    }
}
