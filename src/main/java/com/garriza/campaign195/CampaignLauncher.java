package com.garriza.campaign195;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Opens the step-by-step answers of a type 195 campaign. The campaign JSON reads (a step without
 * step_image_uri shows no image; autoplay_seconds is how long a step stays before the next):
 * {"campaign_name":"..","exercises":[{"question":"..","question_audio_uri":"http://.. or empty",
 *   "steps":[{"step_text":"..","step_image_uri":"http://..","autoplay_seconds":2}, ..]}, ..]}
 */
public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context, int publisherId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("json", json.toString());
        intent.putExtra("publisher_id", publisherId);
        context.startActivity(intent);
    }
}
