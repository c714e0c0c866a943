package com.garriza.campaign190;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Opens the say-the-word exercises of a type 190 campaign. The campaign JSON reads (empty URIs mean
 * no image, no sound button):
 * {"exercises":[{"question_text":"Apple","question_img_uri":"http://..","exercise_audio_uri":"http://.."}, ..]}
 */
public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("json", json.toString());
        context.startActivity(intent);
    }
}
