/*
 * Starts the story screen of a campaign by packing its arguments into intent extras; the JSON
 * travels as text and the screen parses it again.
 */
package com.garriza.campaign110;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Opens the story pages of a type 110 campaign. The campaign JSON reads:
 * {"campaign_name":"..","pdf_name":"book.pdf","pdf_url":"http://..",
 *  "stories":[{"title":"..","text":"..","image_uri":"http://.. or empty"}, ..]}
 */
public class CampaignLauncher {

    public void runCampaign(String path, JSONObject json, Context context, int publisherId,
                            String helpBaseURI, String appContentPath, int code) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("path", path);
        // Sent as a string because JSONObject cannot go into an intent extra; MainActivity reads
        // it back under the key json.
        intent.putExtra("json", json.toString());
        intent.putExtra("publisher_id", publisherId);
        intent.putExtra("help_base_uri", helpBaseURI);
        intent.putExtra("app_content_path", appContentPath);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }
}
