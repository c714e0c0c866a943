/* Stand-in for the campaign-120 module's launcher (a whole mini-game not in this project): logs what it is
 * handed and shows a toast naming its campaign type. */
package com.garriza.campaign120;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context, int appId, int campaignId,
                            long bookId, String trackableName, int publisherId, String helpBaseURI,
                            String appContentPath) {
        Log.i("Campaign120", path + " " + json + " " + appId + " " + campaignId + " " + bookId + " "
                + trackableName + " " + publisherId + " " + helpBaseURI + " " + appContentPath);
        Toast.makeText(context, "Campaign 120", Toast.LENGTH_SHORT).show();
    }
}
