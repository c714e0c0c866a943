/*
 * Holds, in one process-wide instance, what a push message reports about a book update: whether
 * one is available, which book, a free book and a page number. These fields live only in memory,
 * while saveTestBookUpdate writes JSON through MySharedPreference. Callers set the fields when a
 * message arrives and read them when they act on it.
 */
package com.garriza.myFCM;

import android.content.Context;

import com.garriza.manager.MySharedPreference;
import com.garriza.model.MyBook;
import com.garriza.model.TestBookUpdate;

import java.util.HashMap;

/**
 * Keeps what a push message found out about a book update until the app acts on it.
 */
public class SingletonClass {

    public enum UpdateStatus {
        NONE, AVAILABLE
    }

    private static SingletonClass instance;
    /**
     * Starts as NONE; the other fields hold 0 or null until they are set.
     */
    private UpdateStatus updateStatus = UpdateStatus.NONE;
    private long book_id_for_update;
    private MyBook myFreeBook;
    private int page_to_be_created;

    /**
     * Being synchronized means racing threads still create only one instance; the getters and
     * setters are not synchronized.
     */
    public static synchronized SingletonClass getInstance() {
        if (instance == null)
            instance = new SingletonClass();
        return instance;
    }

    /**
     * Adds the book's JSON to the ones kept by book id.
     */
    public static void saveTestBookUpdate(Context context, int bookId, String json) {
        MySharedPreference mySharedPreference = new MySharedPreference(context);
        // A null map from preferences is replaced by an empty one, so the first save still works.
        HashMap<Integer, String> testbookWithJson = mySharedPreference.getTestBookWithJson();
        if (testbookWithJson == null)
            testbookWithJson = new HashMap<>();
        // put replaces the JSON of a book id that is already present, so each id keeps only its
        // latest JSON; saving book 7 twice leaves one entry for 7.
        testbookWithJson.put(bookId, json);
        TestBookUpdate testBookUpdate = new TestBookUpdate();
        testBookUpdate.setTestbookWithJson(testbookWithJson);
        // The whole map is wrapped and saved again, rewriting all entries and not just the new
        // one.
        mySharedPreference.saveTestBookWithJson(testBookUpdate);
    }

    public UpdateStatus getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(UpdateStatus updateStatus) {
        this.updateStatus = updateStatus;
    }

    public long getBook_id_for_update() {
        return book_id_for_update;
    }

    public void setBook_id_for_update(long book_id_for_update) {
        this.book_id_for_update = book_id_for_update;
    }

    public MyBook getMyFreeBook() {
        return myFreeBook;
    }

    public void setMyFreeBook(MyBook myFreeBook) {
        this.myFreeBook = myFreeBook;
    }

    public int getPage_to_be_created() {
        return page_to_be_created;
    }

    public void setPage_to_be_created(int page_to_be_created) {
        this.page_to_be_created = page_to_be_created;
    }
}
