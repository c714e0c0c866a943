/*
 * Checks that JSONParser.parseAllCampaign turns a page's JSON into a Tag. Its book fields come
 * from the top level, and its campaigns become typed Campaign subclasses chosen by campaign_type,
 * kept in input order. Each campaign's type-specific fields are then read through its subclass,
 * and a page with no campaigns array yields an empty list.
 */
package com.garriza.manager;

import static org.junit.Assert.assertEquals;

import com.garriza.campaign.Campaign;
import com.garriza.campaign.CampaignBooks;
import com.garriza.campaign.Email;
import com.garriza.campaign.Website;
import com.garriza.campaign.XRay;
import com.garriza.model.Tag;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    /** A page's campaigns get the classes CampaignManager.doAction casts them to, in order. */
    @Test
    public void parseAllCampaignBuildsTypedCampaigns() throws Exception {
        // Five campaigns, with types 1, 5, 14, 130 and 101 and ids 11 to 15.
        Tag tag = JSONParser.parseAllCampaign(new JSONObject("{\"book_id\":4,\"book_name\":\"Zoo\","
                + "\"trackable_name\":\"page_3\",\"publisher_id\":7,\"publisher_name\":\"Pub\",\"campaigns\":["
                + "{\"campaign_id\":11,\"campaign_type\":1,\"campaign_list_title\":\"Visit\",\"uri\":\"http://x/\"},"
                + "{\"campaign_id\":12,\"campaign_type\":5,\"uri\":\"a@b.c\"},"
                + "{\"campaign_id\":13,\"campaign_type\":14,\"image_over\":\"o.png\",\"image_background\":\"b.png\"},"
                + "{\"campaign_id\":14,\"campaign_type\":130,\"campaign_list_title\":\"Match\",\"json\":{\"pages\":[]}},"
                + "{\"campaign_id\":15,\"campaign_type\":101,\"json\":{\"q\":1}}]}"));
        assertEquals(4, tag.getBookId());
        assertEquals("page_3", tag.getTrackableName());
        assertEquals(7, tag.getBookPublisherId());
        assertEquals("Pub", tag.getBookPublisherName());
        // Types 130 and 101 both map to CampaignBooks; the two arrays line up index by index with
        // the input.
        Class<?>[] classes = {Website.class, Email.class, XRay.class, CampaignBooks.class, CampaignBooks.class};
        int[] types = {1, 5, 14, 130, 101};
        for (int i = 0; i < classes.length; i++) {
            Campaign campaign = tag.getCampaigns().get(i);
            assertEquals(classes[i], campaign.getClass());
            assertEquals(types[i], campaign.getCampaign_type());
            // Ids equal to 11 + i prove that the input order is kept.
            assertEquals(11 + i, campaign.getCampaign_id());
        }
        assertEquals(5, tag.getCampaigns().size());
        assertEquals("http://x/", ((Website) tag.getCampaigns().get(0)).getUri());
        assertEquals("a@b.c", ((Email) tag.getCampaigns().get(1)).getUri());
        assertEquals("b.png", ((XRay) tag.getCampaigns().get(2)).getImageBackground());
        assertEquals("Match", tag.getCampaigns().get(3).getCampaign_list_title());
        // The nested "json" object is kept as a JSONObject rather than flattened.
        assertEquals(1, ((CampaignBooks) tag.getCampaigns().get(4)).getJsonObject().getInt("q"));
        // A page with no "campaigns" key gives an empty list, not null.
        assertEquals(0, JSONParser.parseAllCampaign(new JSONObject("{\"book_id\":4}")).getCampaigns().size());
    }
}
