/*
 * Keeps one process-wide instance whose fields one screen can set and another can read later.
 * Values start as null or false and last only as long as the process. The getters return the
 * stored references themselves, so changes made to a stored array or model are seen by every
 * reader.
 */
package com.garriza.manager;

import com.garriza.model.MyTag;
import com.garriza.model.Tag;

/**
 * Values handed between screens of the app.
 */
public class DataHolder {
    private static DataHolder instance;
    private boolean finishLoginActivity;
    private String[] allBookNames;
    private Tag tag;
    private String json;
    private MyTag page;
    private String query;

    /**
     * Because the method is synchronized, the lazy creation happens only once even when several
     * threads call it first at the same moment.
     */
    public static synchronized DataHolder getInstance() {
        if (instance == null)
            instance = new DataHolder();
        return instance;
    }

    public boolean isFinishLoginActivity() {
        return finishLoginActivity;
    }

    public void setFinishLoginActivity(boolean finishLoginActivity) {
        this.finishLoginActivity = finishLoginActivity;
    }

    public String[] getAllBookNames() {
        return allBookNames;
    }

    public void setAllBookNames(String[] allBookNames) {
        this.allBookNames = allBookNames;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public MyTag getPage() {
        return page;
    }

    public void setPage(MyTag page) {
        this.page = page;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
