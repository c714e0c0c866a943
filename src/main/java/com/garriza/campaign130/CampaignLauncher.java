package com.garriza.campaign130;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Opens the matching pages of a type 130 campaign. The campaign JSON reads (up to five pairs a
 * page; box i wants right_answer i, a dragged letter answers with its left_img_desc):
 * {"pages":[{"exercises":[{"right_img_uri":"http://..","right_answer":"A",
 *                          "left_img_uri":"http://..","left_img_desc":"B"}, ..]}, ..]}
 */
public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("json", json.toString());
        context.startActivity(intent);
    }
}
