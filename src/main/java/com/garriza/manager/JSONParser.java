/*
 * Maps server JSON into app models in two ways. Pages and notifications are read field by field
 * with the org.json opt getters, so missing keys become 0, empty strings or null. Books and the
 * store lists go through one shared Gson instance, which fills the models' @SerializedName fields.
 * parseAllCampaign dispatches each campaign entry to a subclass by campaign_type, and parseCatalog
 * combines a Gson-read Book with its metadata list. Every list parser returns an empty list, not
 * null, when its array is null.
 */
package com.garriza.manager;

import com.garriza.campaign.BlurImage;
import com.garriza.campaign.Campaign;
import com.garriza.campaign.CampaignBooks;
import com.garriza.campaign.Email;
import com.garriza.campaign.Gif;
import com.garriza.campaign.Png;
import com.garriza.campaign.Website;
import com.garriza.campaign.XRay;
import com.garriza.campaign.YoutubeVideo;
import com.garriza.model.AdvancedSearchModule.AdvanceSearchCommonItem;
import com.garriza.model.Book;
import com.garriza.model.Catalog;
import com.garriza.model.CatalogMetaData;
import com.garriza.model.FCM_Notification;
import com.garriza.model.MyBook;
import com.garriza.model.ShowcaseImage;
import com.garriza.model.StoreCategory;
import com.garriza.model.Tag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Turns the server's JSON (pages, books, store lists, push data) into models.
 */
public class JSONParser {

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    /**
     * A page becomes a Tag whose campaigns have the class CampaignManager.doAction casts them to
     * for their campaign_type. Returns null for a null page.
     */
    public static Tag parseAllCampaign(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        Tag tag = new Tag();
        tag.setBookId(jsonObject.optLong("book_id"));
        tag.setBookName(jsonObject.optString("book_name"));
        tag.setTrackableName(jsonObject.optString("trackable_name"));
        tag.setBookPublisherId(jsonObject.optInt("publisher_id"));
        tag.setBookPublisherName(jsonObject.optString("publisher_name"));
        // optJSONArray gives null when campaigns is absent or not an array, and then nothing is
        // added. Entries that are not objects are skipped.
        JSONArray campaigns = jsonObject.optJSONArray("campaigns");
        if (campaigns != null) {
            for (int i = 0; i < campaigns.length(); i++) {
                JSONObject object = campaigns.optJSONObject(i);
                if (object != null)
                    tag.getCampaigns().add(parseCampaign(object));
            }
        }
        return tag;
    }

    private static Campaign parseCampaign(JSONObject object) {
        Campaign campaign;
        // A missing campaign_type reads as 0 and goes to the default branch. Types 1, 3, 5, 16 and
        // 17 read one uri, while 13 and 14 read two image urls. Every other number becomes
        // CampaignBooks, which holds the raw nested json object.
        int type = object.optInt("campaign_type");
        switch (type) {
            case 1:
                Website website = new Website();
                website.setUri(object.optString("uri"));
                campaign = website;
                break;
            case 3:
                YoutubeVideo youtubeVideo = new YoutubeVideo();
                youtubeVideo.setUri(object.optString("uri"));
                campaign = youtubeVideo;
                break;
            case 5:
                Email email = new Email();
                email.setUri(object.optString("uri"));
                campaign = email;
                break;
            case 16:
                Gif gif = new Gif();
                gif.setUri(object.optString("uri"));
                campaign = gif;
                break;
            case 17:
                Png png = new Png();
                png.setUri(object.optString("uri"));
                campaign = png;
                break;
            case 13:
                BlurImage blurImage = new BlurImage();
                blurImage.setImageUrlBlur(object.optString("image_url_blur"));
                blurImage.setImageUrlClean(object.optString("image_url_clean"));
                campaign = blurImage;
                break;
            case 14:
                XRay xRay = new XRay();
                xRay.setImageOver(object.optString("image_over"));
                xRay.setImageBackground(object.optString("image_background"));
                campaign = xRay;
                break;
            default:
                CampaignBooks campaignBooks = new CampaignBooks();
                // optJSONObject gives null when "json" is absent or is not an object.
                campaignBooks.setJsonObject(object.optJSONObject("json"));
                campaign = campaignBooks;
                break;
        }
        // The shared fields are set after the switch so that every subclass gets them, whichever
        // branch ran.
        campaign.setCampaign_id(object.optInt("campaign_id"));
        campaign.setCampaign_type(type);
        campaign.setCampaign_list_title(object.optString("campaign_list_title"));
        return campaign;
    }

    public static Book parseBook(JSONObject jsonObject) {
        // The object goes through its string form because Gson reads text. Keys with no matching
        // @SerializedName are ignored, and absent keys leave Java defaults such as 0 or null.
        // jsonObject must not be null.
        return gson.fromJson(jsonObject.toString(), Book.class);
    }

    public static Catalog parseCatalog(JSONObject jsonObject) {
        Catalog catalog = new Catalog();
        // The book fields and the cards come from the same object. A missing metadata array gives
        // an empty list.
        catalog.setBook(parseBook(jsonObject));
        ArrayList<CatalogMetaData> metaData = parseList(jsonObject.optJSONArray("metadata"),
                new TypeToken<ArrayList<CatalogMetaData>>() {
                }.getType());
        catalog.setCatalogMetaData(metaData);
        return catalog;
    }

    public static ArrayList<Catalog> parseCatalogs(JSONArray jsonArray) {
        ArrayList<Catalog> catalogs = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every entry must be a JSON object, because parseCatalog reads it without a null
                // check.
                catalogs.add(parseCatalog(jsonArray.optJSONObject(i)));
            }
        }
        return catalogs;
    }

    public static ArrayList<StoreCategory> parseStoreCategories(JSONArray jsonArray) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds StoreCategory items instead of maps.
        return parseList(jsonArray, new TypeToken<ArrayList<StoreCategory>>() {
        }.getType());
    }

    public static ArrayList<ShowcaseImage> parseShowcases(JSONArray jsonArray) {
        return parseList(jsonArray, new TypeToken<ArrayList<ShowcaseImage>>() {
        }.getType());
    }

    public static ArrayList<AdvanceSearchCommonItem> parseSearchItems(JSONArray jsonArray) {
        return parseList(jsonArray, new TypeToken<ArrayList<AdvanceSearchCommonItem>>() {
        }.getType());
    }

    private static <T> ArrayList<T> parseList(JSONArray jsonArray, Type type) {
        if (jsonArray == null)
            return new ArrayList<>();
        return gson.fromJson(jsonArray.toString(), type);
    }

    /**
     * Push data: every value is a string.
     */
    public static FCM_Notification parseNotification(JSONObject jsonObject) {
        FCM_Notification notification = new FCM_Notification();
        notification.setTitle(jsonObject.optString("title"));
        notification.setMessage(jsonObject.optString("message"));
        // optInt also converts a numeric string such as "3" to 3, which push data needs because
        // its values are strings. A value that is not a number gives 0.
        notification.setBadge_count(jsonObject.optInt("badge_count"));
        // The arrival time comes from the device clock at parse time, not from the payload.
        notification.setArrivalTime(System.currentTimeMillis());
        return notification;
    }

    /**
     * The book a push message announces, kept hidden from My Books until it is downloaded.
     */
    public static MyBook setMyFreeBookObject(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        MyBook myBook = new MyBook();
        myBook.setBook(parseBook(jsonObject));
        myBook.setVisible(0);
        return myBook;
    }

    public static ArrayList<MyBook> setMyFreeBookObjects(JSONObject jsonObject) {
        ArrayList<MyBook> myBooks = new ArrayList<>();
        // A null object gives an empty list rather than null; otherwise the list holds exactly one
        // book.
        MyBook myBook = setMyFreeBookObject(jsonObject);
        if (myBook != null)
            myBooks.add(myBook);
        return myBooks;
    }
}
