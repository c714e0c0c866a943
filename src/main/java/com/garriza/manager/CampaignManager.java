/*
 * Turns a scanned tag's JSON into a Tag, saves it, and runs its campaigns. Each campaign is
 * dispatched by its numeric type to one of three things: an external Android intent, a launcher
 * class from its own package, or an overlay view added to a shared layout. All state is static.
 * initialize sets activity, layout and bookName, and stores the tag and raw JSON in DataHolder,
 * where saveMyTag and MultiCampaignActivity read them. The scan, save and overlay code uses the
 * stored activity and layout, so those must be set before anything runs. At most one overlay is
 * tracked in specialView, and clearData removes it.
 */
package com.garriza.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garriza.campaign.BlurImage;
import com.garriza.campaign.Campaign;
import com.garriza.campaign.CampaignBooks;
import com.garriza.campaign.Email;
import com.garriza.campaign.Gif;
import com.garriza.campaign.Png;
import com.garriza.campaign.Website;
import com.garriza.campaign.XRay;
import com.garriza.campaign.YoutubeVideo;
import com.garriza.campaign4.CampaignLauncher;
import com.garriza.model.Book;
import com.garriza.model.MyTag;
import com.garriza.model.Tag;
import com.garriza.sqlite.DBService;
import com.garriza.sqlite.DBSource;
import com.garriza.ui.MultiCampaignActivity;
import com.garriza.ui.view.ClearBlurViewOnline;
import com.garriza.ui.view.GIFViewOnline;
import com.garriza.ui.view.ImageViewOnline;
import com.garriza.ui.view.OverlayButtons;
import com.garriza.ui.view.TouchSpotViewOnline;
import com.garriza.util.MyUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

/**
 * @description Manager class to create the page
 */

public class CampaignManager {

    public static final String TAG = "CampaignManager";
    /**
     * Set by initialize from its context argument. doAction uses it to start intents and to build
     * overlay views even when it is handed a different context, so it must be set before any
     * campaign runs.
     */
    public static Activity activity;
    /**
     * The overlay currently inserted into layout, or null when none is shown. Every overlay case
     * replaces it only after clearData has removed the previous one.
     */
    private static View specialView;

    /**
     * Parent container given to initialize. Overlay views are inserted into it at index 0 and
     * later removed from it by clearData.
     */
    private static RelativeLayout layout;
    /**
     * These three fields are written on each pass of handleScan's loop, so after the loop they
     * hold the path, campaign and tag of the last campaign handled there. handleScanForMenu leaves
     * them untouched.
     */
    private static String uriValue;
    private static Tag tagValue;
    private static Campaign campaignValue;
    /**
     * Set to true only by the overlay-buttons case in doAction; nothing in this class sets it back
     * to false.
     */
    public static boolean isCampaignRunning = false;
    /**
     * bookName comes from the last successful parse and is passed to the type 100 launcher. The
     * two paths are written by handleScan. doAction's parameter named helpBaseURI hides this field
     * inside that method.
     */
    private static String bookName, helpBaseURI, appContentURI;
    /**
     * Reset to false at the start of every initialize and set to true only when the parsed tag has
     * at least one campaign.
     */
    public static boolean isValid =  false;

    /**
     * Reports the outcome of the most recent initialize call, not of any later scan handling.
     */
    public static boolean isValidScan() {
        return isValid;
    }

    private void setValid() {
    }

    /**
     * context must be an Activity, because the cast throws ClassCastException for any other
     * Context. The activity and layout are stored even when parsing yields null. On success, the
     * tag and its raw JSON go into DataHolder for saveMyTag and MultiCampaignActivity, and isValid
     * is true only when this tag has at least one campaign.
     */
    public static Tag initialize(Context context, RelativeLayout parent, JSONObject jsonObject) {
        Tag tag = null;
        activity = (Activity) context;
        layout = parent;
        // Reset before parsing so that a failed parse or an empty tag cannot leave a true value
        // from an earlier scan.
        isValid = false;
        // A null result skips all storing below, so DataHolder and bookName keep the previous
        // tag's values.
        tag = JSONParser.parseAllCampaign(jsonObject);
        if (tag != null) {
            bookName = tag.getBookName();

            DataHolder.getInstance().setTag(tag);
            // The raw JSON is kept alongside the tag because saveMyTag copies it into the stored
            // MyTag.
            DataHolder.getInstance().setJson(jsonObject.toString());

            // A tag with an empty campaign list is still stored in DataHolder and returned, but
            // isValid stays false.
            if (context != null && tag != null && tag.getCampaigns().size() != 0) {
                isValid = true;
            }

        }
        // May be null when parsing failed; handleScan and saveMyTag both return early on null.
        return tag;
    }

    /**
     * Wraps the tag in a MyTag that carries the JSON from the last initialize, so it should follow
     * initialize for the same tag, or the stored JSON belongs to another scan. An isFree of 1 goes
     * to the free-book update; every other value goes to create-or-update. Both branches first
     * publish the MyTag to DataHolder as the current page and use the static activity as the
     * database context.
     */
    public static void saveMyTag(Tag tag, int isFree) {

        if (tag == null) {
            return;
        }
        String json = DataHolder.getInstance().getJson();
        MyTag myTag = new MyTag(tag);
        myTag.setJson(json);
        // Every tag saved through this method gets status 1, whichever branch runs.
        myTag.setTagStatus(1);

        if (isFree == 1) {
            DataHolder.getInstance().setPage(myTag);
            DBService.actionUpdateFreeBookTag(activity, myTag);
        } else {
            DataHolder.getInstance().setPage(myTag);

            DBService.actionCreateOrUpdateTag(activity, myTag);
        }
    }

    /**
     * Three outcomes are possible. With 3 campaigns, the tag is put in DataHolder,
     * MultiCampaignActivity starts, and no analytics event is logged. With 1 campaign, the event
     * is logged and the loop runs once. With 0 campaigns, the event is logged and the loop body
     * never runs. Because the multi-campaign case returns first, the loop below runs at most once.
     */
    public static void handleScan(Tag tag) {
        if (tag == null) {
            return;
        }

        if (tag.getCampaigns().size() > 1) {
            // MultiCampaignActivity is given the tag through DataHolder rather than through intent
            // extras.
            Intent intent = new Intent(activity, MultiCampaignActivity.class);
            DataHolder.getInstance().setTag(tag);
            activity.startActivity(intent);
            return;
        }

        // add firebase analytics event
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        // The publisher id is an int turned into text by string concatenation. The values come
        // from the tag as parsed, not refreshed from the database as in handleScanForMenu.
        bundle.putString("publisher_id", "" + tag.getBookPublisherId());
        bundle.putString("publisher_name", tag.getBookPublisherName());
        firebaseAnalytics.logEvent("activity_play", bundle);

        // run each campaign of the tag
        for (int j = 0; j < tag.getCampaigns().size(); j++) {
            Campaign mCampaign = tag.getCampaigns().get(j);
            // A null campaign ends the whole method, not just this pass.
            if (mCampaign == null)
                return;
            uriValue = MyUtils.getTagDirPath(tag.getBookId(), tag.getTrackableName());
            campaignValue = mCampaign;
            tagValue = tag;
            // The help path is the help video root with "help/" appended. It is recomputed on each
            // pass, but the value does not depend on the campaign.
            helpBaseURI = MyUtils.getHelpVideoPath() + "help/";
            appContentURI = MyUtils.getAppContentPath();
            doAction(activity, MyUtils.getTagDirPath(tag.getBookId(), tag.getTrackableName()), mCampaign, tag, helpBaseURI, appContentURI);
        }
    }

    /**
     * currentEntry is 1-based: entry 1 runs the campaign at index 0. A value of 0 or one past the
     * list size makes List.get throw IndexOutOfBoundsException. Unlike handleScan, this method
     * never forwards to MultiCampaignActivity. It builds the tag folder with getTagDirPathForMenu,
     * and passes locals to doAction without touching the static fields.
     */
    public static void handleScanForMenu(Tag tag, int currentEntry) {
        if (tag == null) {
            return;
        }

        // The publisher id and name are refreshed from the stored book before logging; if no book
        // is found, the tag keeps the values it was parsed with.
        DBSource dbSource = new DBSource();
        Book book = dbSource.getBook(activity, tag.getBookId());
        if (book != null) {
            tag.setBookPublisherId((int) book.getPublisherId());
            tag.setBookPublisherName(book.getPublisher_Name());
        }

        // add firebase analytics event
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("publisher_id", "" + tag.getBookPublisherId());
        bundle.putString("publisher_name", tag.getBookPublisherName());
        firebaseAnalytics.logEvent("activity_play", bundle);

        //run campaign at current entry
        Campaign mCampaign = tag.getCampaigns().get(currentEntry - 1);
        if (mCampaign == null)
            return;

        String tagPath = MyUtils.getTagDirPathForMenu(tag.getBookId(), tag.getTrackableName());
        String helpPath = MyUtils.getHelpVideoPath() + "help/";
        String appContentPath = MyUtils.getAppContentPath();
        doAction(activity, tagPath, mCampaign, tag, helpPath, appContentPath);
    }

    /**
     * Returns silently when the context, path or campaign is missing, or when the path is only
     * whitespace. Each case casts the campaign to the subclass that type number implies, so a
     * campaign whose class does not match its type throws ClassCastException. Intents and overlays
     * use the static activity and layout; launchers receive the context argument. Launcher
     * signatures differ in argument order, for example 106 passes 56 before the publisher id while
     * 110 passes it last, so each call must match its own launcher.
     */
    public static void doAction(final Context context, final String path, Campaign campaign, final Tag tag, final String helpBaseURI, final String appContentPath) {

        final CampaignLauncher campaignLauncher;
        if (context == null)
            return;
        if (path == null || path.trim().length() == 0)
            return;
        if (campaign == null)
            return;

        final RelativeLayout.LayoutParams params, params1;

        // params fills the parent and is used for the backdrop of each overlay. params1 is full
        // width with wrapped height, and setMargins takes pixels: 8 left and right, 16 top and
        // bottom. It is used for the content view inside the backdrop.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(8, 16, 8, 16);

        // Any type number not listed here reaches the default branch and does nothing.
        switch ((campaign.getCampaign_type())) {
            case 1:
                Website website = (Website) campaign;
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // The website link is opened with whatever app handles ACTION_VIEW for that URI.
                // If none does, startActivity throws ActivityNotFoundException, which is not
                // caught here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(website.getUri()));
                activity.startActivity(intent);
                break;

            case 3:
                YoutubeVideo youtubeVideo = (YoutubeVideo) campaign;

                Intent in;
                try {
                    in = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeVideo.getUri().split("v=")[1]));
                    activity.startActivity(in);
                } catch (ActivityNotFoundException | ArrayIndexOutOfBoundsException ex) {
                    // no app handles the youtube scheme, or the link has no v= to hand it:
                    // open the plain link instead
                    in = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeVideo.getUri()));
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(in);
                }
                break;

            case 5:
                Email email = (Email) campaign;
                final Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setData(Uri.parse("mailto:" + email.getUri()));
                activity.startActivity(intent1);
                break;

            case 4:
                CampaignBooks carouselList = (CampaignBooks) campaign;
                campaignLauncher = new CampaignLauncher();
                // Type 4 uses the imported CampaignLauncher; every other launcher type below is
                // referenced by its fully qualified package name.
                campaignLauncher.runCampaign(path, carouselList.getJsonObject(), context,
                        tag.getBookPublisherId(),
                        56);
                break;

            case 8:
                CampaignBooks type8 = (CampaignBooks) campaign;
                com.garriza.campaign8.CampaignLauncher campaign8Launcher = new com.garriza.campaign8.CampaignLauncher();
                campaign8Launcher.runCampaign(path, type8.getJsonObject(), context,
                        tag.getBookPublisherId(),
                        56);
                break;

            case 106:
                CampaignBooks choiceQuiz = (CampaignBooks) campaign;
                com.garriza.campaign106.CampaignLauncher campaignLauncherQuiz = new com.garriza.campaign106.CampaignLauncher();
                campaignLauncherQuiz.runCampaign(path, choiceQuiz.getJsonObject(), context,
                        56,
                        tag.getBookPublisherId(),
                        helpBaseURI,
                        appContentPath);
                break;

            case 110:
                CampaignBooks anatomyWithShape = (CampaignBooks) campaign;
                com.garriza.campaign110.CampaignLauncher launcher3 = new com.garriza.campaign110.CampaignLauncher();
                launcher3.runCampaign(path, anatomyWithShape.getJsonObject(), context,
                        tag.getBookPublisherId(),
                        helpBaseURI,
                        appContentPath,
                        56);
                break;

            case 100:
                CampaignBooks simpleAnatomy = (CampaignBooks) campaign;
                com.garriza.campaign100.CampaignLauncher launcher2 = new com.garriza.campaign100.CampaignLauncher();
                // bookName is the static value from the last initialize, not read from the tag
                // argument.
                launcher2.runCampaign(path, simpleAnatomy.getJsonObject(), context,
                        bookName,
                        helpBaseURI,
                        appContentPath,
                        tag.getBookPublisherId(),
                        56);
                break;

            case 143:
                CampaignBooks placedAnswerQuiz = (CampaignBooks) campaign;
                com.garriza.campaign143.CampaignLauncher campaignLauncherPlacedQuiz = new com.garriza.campaign143.CampaignLauncher();
                campaignLauncherPlacedQuiz.runCampaign(path, placedAnswerQuiz.getJsonObject(), context,
                        tag.getBookPublisherId(),
                        helpBaseURI,
                        appContentPath,
                        56);
                break;

            case 144:
                CampaignBooks type144 = (CampaignBooks) campaign;
                com.garriza.campaign144.CampaignLauncher campaign144Launcher = new com.garriza.campaign144.CampaignLauncher();
                campaign144Launcher.runCampaign(path, type144.getJsonObject(), context,
                        tag.getBookId(),
                        tag.getTrackableName(),
                        tag.getBookPublisherId(),
                        helpBaseURI,
                        appContentPath,
                        56);
                break;

            case 158:
                CampaignBooks choiceQuiz3d = (CampaignBooks) campaign;
                com.garriza.campaign158.CampaignLauncher campaignLauncherQuiz3d = new com.garriza.campaign158.CampaignLauncher();
                // Types 158, 109, 153, 176, 185, 118 and 120 also pass the campaign id, book id
                // and trackable name, which the other launchers do not receive.
                campaignLauncherQuiz3d.runCampaign(path, choiceQuiz3d.getJsonObject(), context,
                        56,
                        tag.getBookPublisherId(),
                        helpBaseURI,
                        appContentPath,
                        campaign.getCampaign_id(),
                        tag.getBookId(),
                        tag.getTrackableName());
                break;

            case 105:
                CampaignBooks europeanTour = (CampaignBooks) campaign;
                com.garriza.campaign105.CampaignLauncher camp5launcher = new com.garriza.campaign105.CampaignLauncher();
                camp5launcher.runCampaign(path, europeanTour.getJsonObject(), context);
                break;

            case 101:
                CampaignBooks campaignBasedQuiz = (CampaignBooks) campaign;
                com.garriza.campaign101.CampaignLauncher campaignLauncher1 = new com.garriza.campaign101.CampaignLauncher();
                campaignLauncher1.runCampaign(path, campaignBasedQuiz.getJsonObject(), context);
                break;

            case 103:
                CampaignBooks puzzle = (CampaignBooks) campaign;
                com.garriza.campaign103.CampaignLauncher campaignLauncher3 = new com.garriza.campaign103.CampaignLauncher();
                campaignLauncher3.runCampaign(path, puzzle.getJsonObject(), context);
                break;

            case 186:
                CampaignBooks bookModel = (CampaignBooks) campaign;
                com.garriza.campaign186.CampaignLauncher fillInTheBlankTextLauncher = new com.garriza.campaign186.CampaignLauncher();
                fillInTheBlankTextLauncher.runCampaign(path, bookModel.getJsonObject(), context);
                break;
            case 187:
                CampaignBooks type187 = (CampaignBooks) campaign;
                com.garriza.campaign187.CampaignLauncher campaign187Launcher = new com.garriza.campaign187.CampaignLauncher();
                campaign187Launcher.runCampaign(path, type187.getJsonObject(), context);
                break;
            case 115:
                CampaignBooks findaword = (CampaignBooks) campaign;
                com.garriza.campaign115.CampaignLauncher lauchFindAWord = new com.garriza.campaign115.CampaignLauncher();
                lauchFindAWord.runCampaign(path, findaword.getJsonObject(), context);
                break;
            case 108:
                CampaignBooks simpMCQ = (CampaignBooks) campaign;
                com.garriza.campaign108.CampaignLauncher campaignLauncher5 = new com.garriza.campaign108.CampaignLauncher();
                campaignLauncher5.runCampaign(path, simpMCQ.getJsonObject(), context);
                break;
            case 113:
                CampaignBooks rss = (CampaignBooks) campaign;
                com.garriza.campaign113.CampaignLauncher launcher5 = new com.garriza.campaign113.CampaignLauncher();
                launcher5.runCampaign(path, rss.getJsonObject(), context, 56);
                break;
            case 114:
                CampaignBooks simpleQuiz = (CampaignBooks) campaign;
                com.garriza.campaign114.CampaignLauncher launcher = new com.garriza.campaign114.CampaignLauncher();
                launcher.runCampaign(path, simpleQuiz.getJsonObject(), context, tag.getBookPublisherId(),
                        helpBaseURI, appContentPath, 56);
                break;
            case 109:
                CampaignBooks fcft = (CampaignBooks) campaign;
                com.garriza.campaign109.CampaignLauncher launcher_fcft = new com.garriza.campaign109.CampaignLauncher();
                // Type 109 alone also passes the campaign list title ahead of the JSON.
                launcher_fcft.runCampaign(path, fcft.getCampaign_list_title(), fcft.getJsonObject(), context, 56, tag.getBookPublisherId(),
                        helpBaseURI, appContentPath, campaign.getCampaign_id(), tag.getBookId(), tag.getTrackableName());
                break;
            case 185:
                CampaignBooks imageMCQQuiz = (CampaignBooks) campaign;
                com.garriza.campaign185.CampaignLauncher launcher_imageMCQQuiz = new com.garriza.campaign185.CampaignLauncher();
                launcher_imageMCQQuiz.runCampaign(path, imageMCQQuiz.getJsonObject(), context, 56,
                        campaign.getCampaign_id(), tag.getBookId(), tag.getTrackableName(), tag.getBookPublisherId(),
                        helpBaseURI, appContentPath);
                break;

            case 190:
                CampaignBooks ABBR = (CampaignBooks) campaign;
                com.garriza.campaign190.CampaignLauncher campaignLauncher4 = new com.garriza.campaign190.CampaignLauncher();
                campaignLauncher4.runCampaign(path, ABBR.getJsonObject(), context);
                break;

            case 195:
                CampaignBooks DD = (CampaignBooks) campaign;
                com.garriza.campaign195.CampaignLauncher campaignLauncher6 = new com.garriza.campaign195.CampaignLauncher();
                campaignLauncher6.runCampaign(path, DD.getJsonObject(), context, tag.getBookPublisherId());

                break;

            case 153:
                CampaignBooks MTF = (CampaignBooks) campaign;
                com.example.campaign153.CampaignLauncher campaignLauncher7 = new com.example.campaign153.CampaignLauncher();
                campaignLauncher7.runCampaign(path, MTF.getJsonObject(), context, 56, tag.getBookPublisherId(),
                        helpBaseURI, appContentPath, campaign.getCampaign_id(), tag.getBookId(), tag.getTrackableName());
                break;

            case 137:
                CampaignBooks SA = (CampaignBooks) campaign;
                com.garriza.campaign137.CampaignLauncher campaignLauncher8 = new com.garriza.campaign137.CampaignLauncher();
                campaignLauncher8.runCampaign(path, SA.getJsonObject(), context, tag.getBookPublisherId(), helpBaseURI,
                        appContentPath, 56);
                break;

            case 181:
                CampaignBooks MCQT = (CampaignBooks) campaign;
                com.garriza.campaign181.CampaignLauncher campaignLauncher9 = new com.garriza.campaign181.CampaignLauncher();
                campaignLauncher9.runCampaign(path, MCQT.getJsonObject(), context, helpBaseURI,
                        appContentPath, tag.getBookPublisherId(), 56);
                break;

            case 130:
                CampaignBooks FITBNT = (CampaignBooks) campaign;
                com.garriza.campaign130.CampaignLauncher CampaignLaucher = new com.garriza.campaign130.CampaignLauncher();
                CampaignLaucher.runCampaign(path, FITBNT.getJsonObject(), context);
                break;

            case 171:

                CampaignBooks CTF = (CampaignBooks) campaign;
                com.garriza.campaign171.CampaignLauncher CampaignLaucher2 = new com.garriza.campaign171.CampaignLauncher();
                CampaignLaucher2.runCampaign(path, CTF.getJsonObject(), context, 56,
                        tag.getBookPublisherId(), helpBaseURI, appContentPath);

                break;

            case 1140:
                CampaignBooks MCQTNT = (CampaignBooks) campaign;
                com.garriza.campaign1140.CampaignLauncher CampaignLaucher3 = new com.garriza.campaign1140.CampaignLauncher();
                CampaignLaucher3.runCampaign(path, MCQTNT.getJsonObject(), context,
                        tag.getBookPublisherId(), helpBaseURI, appContentPath, 56);

                break;

            case 188:
                CampaignBooks AAE = (CampaignBooks) campaign;
                com.garriza.campaign188.CampaignLauncher CampaignLaucher4 = new com.garriza.campaign188.CampaignLauncher();
                CampaignLaucher4.runCampaign(path, AAE.getJsonObject(), context,
                        tag.getBookPublisherId(), helpBaseURI, appContentPath, 56);
                break;

            case 175:
                CampaignBooks DAADR = (CampaignBooks) campaign;
                com.garriza.campaign175.CampaignLauncher CampaignLaucher5 = new com.garriza.campaign175.CampaignLauncher();
                CampaignLaucher5.runCampaign(path, DAADR.getJsonObject(), context, tag.getBookPublisherId(),
                        helpBaseURI, appContentPath, 56);
                break;

            case 177:
                CampaignBooks VGCQ = (CampaignBooks) campaign;
                com.garriza.campaign177.CampaignLauncher CampaignLaucher6 = new com.garriza.campaign177.CampaignLauncher();
                CampaignLaucher6.runCampaign(path, VGCQ.getJsonObject(), context, 56,
                        tag.getBookPublisherId(), helpBaseURI, appContentPath);
                break;

            case 179:
                CampaignBooks FITBD = (CampaignBooks) campaign;
                com.garriza.campaign179.CampaignLauncher CampaignLaucher7 = new com.garriza.campaign179.CampaignLauncher();
                CampaignLaucher7.runCampaign(path, FITBD.getJsonObject(), context, tag.getBookPublisherId(), helpBaseURI,
                        appContentPath, 56);
                break;

            case 118:
                CampaignBooks DFS = (CampaignBooks) campaign;
                com.garriza.campaign118.CampaignLauncher DFSLauncher = new com.garriza.campaign118.CampaignLauncher();
                DFSLauncher.runCampaign(path, DFS.getJsonObject(), context, 56,
                        campaign.getCampaign_id(), tag.getBookId(), tag.getTrackableName(), tag.getBookPublisherId(), helpBaseURI, appContentPath);
                break;

            case 120:
                CampaignBooks VST = (CampaignBooks) campaign;
                com.garriza.campaign120.CampaignLauncher VSTLauncher = new com.garriza.campaign120.CampaignLauncher();
                VSTLauncher.runCampaign(path, VST.getJsonObject(), context, 56,
                        campaign.getCampaign_id(), tag.getBookId(), tag.getTrackableName(), tag.getBookPublisherId(), helpBaseURI, appContentPath);
                break;

            case 176:
                CampaignBooks SQAT2 = (CampaignBooks) campaign;
                com.garriza.campaign176.CampaignLauncher SQAT2Laucher = new com.garriza.campaign176.CampaignLauncher();
                SQAT2Laucher.runCampaign(path, SQAT2.getJsonObject(), context, 56,
                        tag.getBookPublisherId(), helpBaseURI, appContentPath, campaign.getCampaign_id(), tag.getBookId(), tag.getTrackableName());
                break;

            case 13:
                BlurImage blur = (BlurImage) campaign;
                // Removes any overlay already shown, so only one is in the layout at a time. Every
                // overlay case below does the same.
                clearData();
                specialView = new RelativeLayout(activity);
                // An ARGB colour with alpha 0x80, so the backdrop is black at about half opacity.
                specialView.setBackgroundColor(Color.parseColor("#80000000"));
                specialView.setLayoutParams(params);

                ClearBlurViewOnline clearBlur = new ClearBlurViewOnline(activity);
                clearBlur.setLayoutParams(params1);
                // The blurred and the clear image URLs are handed to the view together.
                clearBlur.setViewResource(blur.getImageUrlBlur(), blur.getImageUrlClean());

                ((RelativeLayout) specialView).setGravity(Gravity.CENTER);
                ((ViewGroup) specialView).addView(clearBlur);

                // Index 0 places the overlay first among layout's children, so it draws beneath
                // any sibling added earlier. specialView keeps the reference that clearData needs.
                layout.addView(specialView, 0);
                break;

            case 14:
                XRay xRay = (XRay) campaign;
                clearData();
                specialView = new RelativeLayout(activity);
                specialView.setBackgroundColor(Color.parseColor("#80000000"));
                specialView.setLayoutParams(params);

                TouchSpotViewOnline touchSpotViewOnline = new TouchSpotViewOnline(activity);
                touchSpotViewOnline.setLayoutParams(params1);
                // The view gets two images: an overlay image and a background image.
                touchSpotViewOnline.setViewResource(xRay.getImageOver(), xRay.getImageBackground());

                ((RelativeLayout) specialView).setGravity(Gravity.CENTER);
                ((ViewGroup) specialView).addView(touchSpotViewOnline);

                layout.addView(specialView, 0);
                break;
            case 16:
                Gif gif = (Gif) campaign;
                clearData();
                specialView = new RelativeLayout(activity);
                specialView.setBackgroundColor(Color.parseColor("#80000000"));
                specialView.setLayoutParams(params);

                GIFViewOnline gifViewOnline = new GIFViewOnline(activity);
                gifViewOnline.setLayoutParams(params1);
                // The GIF is given to the view as a URI string through setMovieResource.
                gifViewOnline.setMovieResource(gif.getUri());

                ((RelativeLayout) specialView).setGravity(Gravity.CENTER);
                ((ViewGroup) specialView).addView(gifViewOnline);

                layout.addView(specialView, 0);
                break;
            case 17:
                Png png = (Png) campaign;
                clearData();
                specialView = new RelativeLayout(activity);
                specialView.setBackgroundColor(Color.parseColor("#80000000"));
                specialView.setLayoutParams(params);

                ImageViewOnline imageViewOnline = new ImageViewOnline(activity);
                imageViewOnline.setLayoutParams(params1);
                // The view receives the image's URI string, not a drawable resource id.
                imageViewOnline.setImageResource(png.getUri());

                ((RelativeLayout) specialView).setGravity(Gravity.CENTER);
                ((ViewGroup) specialView).addView(imageViewOnline);

                layout.addView(specialView, 0);
                break;

            // Type 23 reads nothing from the campaign. It only shows the button overlay, which is
            // added without explicit layout parameters.
            case 23:
                clearData();
                specialView = new RelativeLayout(activity);
                specialView.setBackgroundColor(Color.parseColor("#80000000"));
                specialView.setLayoutParams(params);

                OverlayButtons ob = new OverlayButtons(activity);


                ((RelativeLayout) specialView).setGravity(Gravity.CENTER);
                ((ViewGroup) specialView).addView(ob);

                specialView.setLayoutParams(params);
                layout.addView(specialView, 0);
                // This is the only case that marks a campaign as running.
                isCampaignRunning = true;
                break;

            default:
                break;
        }
    }

    /**
     * The view is hidden before it is removed, and the reference is cleared so a second call does
     * nothing. layout is non-null whenever specialView is set, because every overlay is added to
     * it. Returns whether an overlay was removed.
     */
    public static boolean clearData() {
        if (specialView != null) {
            specialView.setVisibility(View.INVISIBLE);
            layout.removeView(specialView);
            specialView = null;
            return true;
        }
        return false;
    }
}
