/* Stand-in for the campaign-113 module's launcher (a whole mini-game not in this project): logs what it is
 * handed and shows a toast naming its campaign type. */
package com.garriza.campaign113;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context, int appId) {
        Log.i("Campaign113", path + " " + json + " " + appId);
        Toast.makeText(context, "Campaign 113", Toast.LENGTH_SHORT).show();
    }
}
