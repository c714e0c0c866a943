/* Stand-in for the campaign-8 module's launcher (a whole mini-game not in this project): logs what it is
 * handed and shows a toast naming its campaign type. */
package com.garriza.campaign8;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context, int publisherId, int appId) {
        Log.i("Campaign8", path + " " + json + " " + publisherId + " " + appId);
        Toast.makeText(context, "Campaign 8", Toast.LENGTH_SHORT).show();
    }
}
