package com.garriza.model;

import java.util.HashMap;

/**
 * Book JSONs of pending updates by book id, kept in MySharedPreference through Gson.
 */
public class TestBookUpdate {
    private HashMap<Integer, String> testbookWithJson = new HashMap<>();

    public HashMap<Integer, String> getTestbookWithJson() {
        return testbookWithJson;
    }

    public void setTestbookWithJson(HashMap<Integer, String> testbookWithJson) {
        this.testbookWithJson = testbookWithJson;
    }
}
