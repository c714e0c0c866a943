/*
 * Lets campaign screen tests start a screen the way a scanned page would. launch wraps the given
 * campaign JSON in a page with one campaign, runs it through CampaignManager from a plain host
 * activity, and builds the activity the host was asked to start. waitFor idles the main looper
 * while asynchronous work completes.
 */
package com.garriza.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garriza.model.Tag;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Test support: runs a page's campaign through CampaignManager and opens the screen it starts. */
public class CampaignPages {

    public static <T extends Activity> T launch(Class<T> screen, int type, String json) throws Exception {
        // type chooses which screen doAction starts, and json is embedded as a raw object, so it
        // must itself be valid JSON.
        String page = "{\"book_id\":1,\"book_name\":\"B\",\"trackable_name\":\"page_1\",\"publisher_id\":7,"
                + "\"publisher_name\":\"P\",\"campaigns\":[{\"campaign_id\":5,\"campaign_type\":" + type
                + ",\"campaign_list_title\":\"Play\",\"json\":" + json + "}]}";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Tag tag = JSONParser.parseAllCampaign(new JSONObject(page));
        // doAction only asks the host to start the screen; the shadow captures that request below.
        CampaignManager.doAction(host, "/tags/1/page_1/", tag.getCampaigns().get(0), tag, "help/", "content/");
        // Builds and fully sets up the screen with the exact intent doAction produced, so the
        // screen reads its extras as it would in the app.
        return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Idles the main looper until cond holds (at most ~10 s). */
    public static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Up to 200 rounds of 50 ms; if cond never holds, it returns without failing.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
