/*
 * Pairs a Book with the visibility flag kept beside it in the books table.
 */
package com.garriza.model;

/**
 * A book kept in the mybooks table.
 */
public class MyBook {
    private Book book;
    /**
     * An int flag that defaults to 1; DBSource sets 0 for a hidden book.
     */
    private int isVisible = 1;

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public int isVisible() {
        return isVisible;
    }

    public void setVisible(int isVisible) {
        this.isVisible = isVisible;
    }
}
