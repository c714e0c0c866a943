/* Stand-in for the campaign-181 module's launcher (a whole mini-game not in this project): logs what it is
 * handed and shows a toast naming its campaign type. */
package com.garriza.campaign181;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context, String helpBaseURI,
                            String appContentPath, int publisherId, int appId) {
        Log.i("Campaign181", path + " " + json + " " + helpBaseURI + " " + appContentPath + " " + publisherId
                + " " + appId);
        Toast.makeText(context, "Campaign 181", Toast.LENGTH_SHORT).show();
    }
}
