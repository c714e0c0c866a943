/* Stand-in for the campaign-158 module's launcher (a whole mini-game not in this project): logs what it is
 * handed and shows a toast naming its campaign type. */
package com.garriza.campaign158;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context, int appId, int publisherId,
                            String helpBaseURI, String appContentPath, int campaignId, long bookId,
                            String trackableName) {
        Log.i("Campaign158", path + " " + json + " " + appId + " " + publisherId + " " + helpBaseURI + " "
                + appContentPath + " " + campaignId + " " + bookId + " " + trackableName);
        Toast.makeText(context, "Campaign 158", Toast.LENGTH_SHORT).show();
    }
}
