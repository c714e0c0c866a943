/* Stand-in for the campaign-137 module's launcher (a whole mini-game not in this project): logs what it is
 * handed and shows a toast naming its campaign type. */
package com.garriza.campaign137;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context, int publisherId,
                            String helpBaseURI, String appContentPath, int appId) {
        Log.i("Campaign137", path + " " + json + " " + publisherId + " " + helpBaseURI + " " + appContentPath
                + " " + appId);
        Toast.makeText(context, "Campaign 137", Toast.LENGTH_SHORT).show();
    }
}
