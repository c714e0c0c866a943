/* Stand-in for the campaign-144 module's launcher (a whole mini-game not in this project): logs what it is
 * handed and shows a toast naming its campaign type. */
package com.garriza.campaign144;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context, long bookId, String trackableName,
                            int publisherId, String helpBaseURI, String appContentPath, int appId) {
        Log.i("Campaign144", path + " " + json + " " + bookId + " " + trackableName + " " + publisherId + " "
                + helpBaseURI + " " + appContentPath + " " + appId);
        Toast.makeText(context, "Campaign 144", Toast.LENGTH_SHORT).show();
    }
}
