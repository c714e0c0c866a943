/*
 * Base bean with the id, type number and list title shared by every campaign; subclasses add their
 * own URIs.
 */
package com.garriza.campaign;

/**
 * A campaign of a scanned page; JSONParser builds the subclass its campaign_type names.
 */
public class Campaign {
    /**
     * All three fields start at 0 or null and change only through the setters; nothing here checks
     * that the type matches the subclass.
     */
    private int campaign_id;
    private int campaign_type;
    private String campaign_list_title;

    public int getCampaign_id() {
        return campaign_id;
    }

    public void setCampaign_id(int campaign_id) {
        this.campaign_id = campaign_id;
    }

    public int getCampaign_type() {
        return campaign_type;
    }

    public void setCampaign_type(int campaign_type) {
        this.campaign_type = campaign_type;
    }

    public String getCampaign_list_title() {
        return campaign_list_title;
    }

    public void setCampaign_list_title(String campaign_list_title) {
        this.campaign_list_title = campaign_list_title;
    }
}
