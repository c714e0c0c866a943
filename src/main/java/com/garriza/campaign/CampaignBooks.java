package com.garriza.campaign;

import org.json.JSONObject;

/**
 * A campaign run by a campaign module, which takes its json object.
 */
public class CampaignBooks extends Campaign {
    private JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
