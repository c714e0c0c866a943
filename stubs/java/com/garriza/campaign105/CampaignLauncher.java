/* Stand-in for the campaign-105 module's launcher (a whole mini-game not in this project): logs what it is
 * handed and shows a toast naming its campaign type. */
package com.garriza.campaign105;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context) {
        Log.i("Campaign105", path + " " + json);
        Toast.makeText(context, "Campaign 105", Toast.LENGTH_SHORT).show();
    }
}
