/*
 * Runs the app's main screen: a navigation drawer next to a tabbed pager fragment, and it routes
 * drawer picks and fragment callbacks either to a pager tab or to another activity. onCreate sets
 * up the ads SDK for child-directed, G-rated content and builds a Google Sign-In client. It then
 * starts several server requests whose results go into shared singletons and the local database,
 * and launches a background task that renames downloaded .mp4 files. The lifecycle methods start,
 * pause and release a looping background track driven by the "cb_sound" preference. The class also
 * implements the test-history listener, which reads and stores history rows and pushes them to the
 * server three seconds after being asked.
 */
package com.garriza.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.example.commonResources.DataHolder;
import com.example.commonResources.MyCustomAlertDialog;
import com.example.commonResources.MyCustomAlertDialogCommunicator;
import com.example.commonResources.ParserForTestHistoryData;
import com.example.commonResources.TestHistoryData;
import com.garriza.android.AndroidUtilities;
import com.garriza.app.MyApplication;
import com.garriza.manager.CampaignManager;
import com.garriza.manager.DataSource;
import com.garriza.manager.MySharedPreference;
import com.garriza.model.Catalog;
import com.garriza.model.MyBook;
import com.garriza.rebook.R;
import com.garriza.result.ResultActivity;
import com.garriza.sqlite.DBService;
import com.garriza.sqlite.DBSource;
import com.garriza.ui.fragment.HomeFragment;
import com.garriza.ui.fragment.NavigationDrawerFragment;
import com.garriza.ui.fragment.OnFragmentInteractionListener;
import com.garriza.ui.fragment.OnHomeFragmentInteractionListener;
import com.garriza.ui.fragment.PagerSlidingTabStripFragment;
import com.garriza.ui.fragment.SearchCatalogFragment;
import com.garriza.ui.view.MovableFloatingActionButton;
import com.garriza.ui.viewpagerindicator.HelpActivity;
import com.garriza.util.MyUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

/**
 * Implements four callback interfaces, so the drawer, the pager fragments, the custom alert dialog
 * and the test-history parser all report back to this one activity.
 */
public class MainActivity extends BaseActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        OnFragmentInteractionListener, OnHomeFragmentInteractionListener, MyCustomAlertDialogCommunicator,
        ParserForTestHistoryData.DatabaseAccessListener {
    public static final String TAG = MainActivity.class.getName();
    /**
     * Drawer index applied when a launching or new intent has extras but no POSITION key. It
     * starts at 2 (Menu.SEARCH) and keeps the last value it received, so a later intent without
     * the key repeats the previous choice.
     */
    private int position = 2;
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private MySharedPreference mySharedPreference;
    private SharedPreferences preferences;
    private MediaPlayer playMediaPlayerBackground;
    /**
     * Re-read from preferences on every onResume; onPause and onStop only pause the player when
     * this was true at that time.
     */
    private Boolean backgroundMusicFlag = false;
    private PagerSlidingTabStripFragment pagerSlidingTabStripFragment;
    private MovableFloatingActionButton fab;
    private WebView webViewShop;
    private DrawerLayout drawerLayout;
    private ProgressBar progressBarMain;

    static {
        // Runs once when the class is first loaded; the result is only logged, and a failed native
        // load does not stop the activity from starting.
        if (OpenCVLoader.initDebug()) {
            Log.d(TAG, "OpenCV is configured or connected successfully.");
        } else {
            Log.d(TAG, "OpenCV is not working or loaded");
        }
    }

    public static final String POSITION = "position";

    public static final boolean LOGOUT_STATUS = false;

    /**
     * Tab indexes inside the pager fragment. Menu below numbers drawer rows, with row 0 as the
     * header, so each drawer tab entry is one higher than its tab, e.g. Menu.MYPAGES 4 maps to
     * PagerMenu.MYPAGES 3.
     */
    public interface PagerMenu {
        int SCAN = 0;
        int SEARCH = 1;
        int MYBOOKS = 2;
        int MYPAGES = 3;
    }

    public interface Menu {
        int HEADER = 0;
        int SCAN = 1;
        int SEARCH = 2;
        int MYBOOKS = 3;
        int MYPAGES = 4;
        int LEADERBOARD = 5;
        int NOTIFICATIONS = 6;
        int SETTINGS = 7;
        int LANGUAGE = 8;
        int FAQ = 9;
        int HELP = 10;
        int ABOUT = 11;
        int SHARE_THIS_APP = 12;
        int PRIVACY_POLICY = 13;
        int LOGOUT_OR_LOGIN = 14;
    }

    /**
     * Used here only to sign out during logout.
     */
    GoogleSignInClient mGoogleSignInClient;
    public MyCustomAlertDialog alert;
    /**
     * Filled by the getDownloadedBooks callback with the server's catalog list.
     */
    private ArrayList<Catalog> catalogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The completion listener is empty, so the initialization result is ignored.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Limits later ad requests to G-rated content and tags them for child-directed treatment;
        // it must be set before any ad is requested to apply to it.
        RequestConfiguration requestConfiguration
                = MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Requests the email scope so the client matches the one used at login; here it is only
        // needed to sign out.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);


        fab = (MovableFloatingActionButton) findViewById(R.id.fab);
        webViewShop = (WebView) findViewById(R.id.web_view_shop);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        progressBarMain = (ProgressBar) findViewById(R.id.progress_bar_main);
        // The screen starts in main mode: web view and floating button hidden, drawer shown.
        // openWebViewForShopping and openMainView swap between the two modes.
        progressBarMain.setVisibility(View.INVISIBLE);

        webViewShop.setVisibility(View.INVISIBLE);
        fab.setVisibility(View.INVISIBLE);
        drawerLayout.setVisibility(View.VISIBLE);

        mySharedPreference = new MySharedPreference(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // mySharedPreference must be assigned before this call, because it reads the stored login
        // email to build the request.
        checkIsValidForAddMob();
        passContextToCampForTestHistory();
        getBookNames();
        // Only fetches existing books when appGetFirstTimeRunInfo reports a first launch under the
        // current build number. That call also records the number, so later launches skip the
        // fetch.
        if (appGetFirstTimeRunInfo() == 2)
            getDownloadedBooks();
        alert = new MyCustomAlertDialog(this);

        // The drawer fragment comes from the layout, so it exists before setUp wires it to the
        // DrawerLayout.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        // On a fresh start the pager fragment is added under its simple class name as tag. After
        // recreation the fragment manager restores it, so it is looked up by that same tag; adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            pagerSlidingTabStripFragment = PagerSlidingTabStripFragment.newInstance(MyUtils.viewpagerPositionForHome);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, pagerSlidingTabStripFragment, PagerSlidingTabStripFragment.class.getSimpleName())
                    .commit();
        } else {
            pagerSlidingTabStripFragment = (PagerSlidingTabStripFragment) getSupportFragmentManager().findFragmentByTag(PagerSlidingTabStripFragment.class.getSimpleName());
        }

        // AsyncTask to rename downloaded video files to the MD5 of their names
        new EncryptionAsyncTask().execute();
    }

    /**
     * Walks a directory tree depth first and renames qualifying files in place to the MD5 of their
     * name plus ".pdf". A file qualifies when its path is outside a fixed app_content folder, its
     * name contains ".mp4", and the text before its first "-" is numeric. For example,
     * "12-intro.mp4" splits to "12", which is numeric, so it becomes md5("12-intro.mp4") + ".pdf";
     * "intro.mp4" is left alone. Renamed files no longer contain ".mp4", so a second run skips
     * them.
     */
    public void encryptVideoFile(File rootFile) {
        String folderPath = null;
        String nameBeforeMd5 = null;
        String nameWithMd5;
        //check file path presents and list all files inside that folder
        if (rootFile.exists()) {
            File list[] = rootFile.listFiles();
            //iterate each file path
            for (int i = 0; i < list.length; i++) {
                File file = list[i];
                if (file.isDirectory()) {
                    encryptVideoFile(file);
                } else {
                    //get the name of each file, rename it to the MD5 of that file name
                    String fileName = file.getName();
                    if (!file.getPath().contains("/storage/emulated/0/Android/data/com.garriza.bluepanda/files/local/app_content") && fileName.contains(".mp4")) {
                        // Splits the path at its last "/" into the folder and the bare file name;
                        // the folder is reused so the renamed file stays in the same directory.
                        int lastSlashIndex = file.getPath().lastIndexOf("/");
                        if (lastSlashIndex != -1) {
                            folderPath = file.getPath().substring(0, lastSlashIndex);
                            nameBeforeMd5 = file.getPath().substring(lastSlashIndex + 1);
                        }
                        if (file.exists()) {
                            // Only the first "-"-separated piece is tested, e.g. "7-a-b.mp4"
                            // yields "7".
                            String[] splitString = nameBeforeMd5.split("-");
                            if (splitString.length > 0 && MyUtils.isNumeric(splitString[0])) {
                                nameWithMd5 = AndroidUtilities.md5(nameBeforeMd5) + ".pdf";
                                File sameFile = new File(folderPath + "/" + nameWithMd5);
                                file.renameTo(sameFile);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a modal progress dialog on the UI thread, runs the rename walk on a worker thread,
     * then dismisses the dialog when the walk finishes.
     */
    private class EncryptionAsyncTask extends AsyncTask<Void, Void, Void> {
        private final ProgressDialog dialog = new ProgressDialog(MainActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Processing, please wait.");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The root is the app-specific external files directory plus "local".
            // getExternalFilesDir returns null when shared storage is unavailable, and then
            // nothing is scanned.
            File file = MyApplication.applicationContext.getExternalFilesDir(null);
            if (file != null) {
                file = new File(file, "local");
                encryptVideoFile(file);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Checked first because the dialog may already have been closed before the task
            // finishes.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Asks the server whether ads apply to the logged-in email. It stores the returned status in
     * preferences and DataHolder. When status is 1, it copies three integer ID arrays into
     * DataHolder: publishers restricted for ads, publishers restricted for rewarded ads, and
     * restricted campaigns. A JSON error prints a stack trace, and a failed request changes
     * nothing, so previously stored values remain.
     */
    private void checkIsValidForAddMob() {
        String emailId = mySharedPreference.getLoginEmail();

        new DataSource(this).checkValidForAddMob(emailId, "", new DataSource.JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                //send the response from server to process
                try {

                    // Stays 0 when "status" is missing or null; then neither the preference nor
                    // the lists are updated.
                    int status = 0;
                    if (isValid(response, "status")) {
                        status = response.getInt("status");
                        mySharedPreference.setValidAdMobStatus(status);
                        DataHolder.getInstance().setIsValidForAdMob(status);
                    }

                    if (status == 1) {
                        JSONArray jArray = response.optJSONArray("publishers");
                        // Each array is copied into an int[] and then into a List. optInt turns
                        // numeric strings into numbers and anything else into 0, e.g. [3, "7",
                        // true] becomes [3, 7, 0].
                        int[] array = new int[jArray.length()];

                        List<Integer> list = new ArrayList<>(array.length);

                        for (int i = 0; i < jArray.length(); i++) {
                            array[i] = jArray.optInt(i);
                        }
                        for (int i : array) {
                            list.add(i);
                        }
                        DataHolder.getInstance().setRestrictedPublisherIdForAds(list);

                        JSONArray jArrayForRewardedVideo = response.optJSONArray("reward_ad_restrict_pub_id");
                        int[] arrayForRewardedVideoPublisherIds = new int[jArrayForRewardedVideo.length()];

                        List<Integer> listForRewardedVideoPublisherIds = new ArrayList<>(arrayForRewardedVideoPublisherIds.length);

                        for (int i = 0; i < jArrayForRewardedVideo.length(); i++) {
                            arrayForRewardedVideoPublisherIds[i] = jArrayForRewardedVideo.optInt(i);
                        }
                        for (int i : arrayForRewardedVideoPublisherIds) {
                            listForRewardedVideoPublisherIds.add(i);
                        }
                        DataHolder.getInstance().setRestrictedIdsForRewardedAd(listForRewardedVideoPublisherIds);

                        Log.d("publisher Values", "list values is " + listForRewardedVideoPublisherIds);


                        JSONArray jArrayForVouchers = response.optJSONArray("restricted_campaigns");
                        int[] arrayForVouchers = new int[jArrayForVouchers.length()];

                        List<Integer> listForVouchers = new ArrayList<>(arrayForVouchers.length);

                        for (int i = 0; i < jArrayForVouchers.length(); i++) {
                            arrayForVouchers[i] = jArrayForVouchers.optInt(i);
                        }
                        for (int i : arrayForVouchers) {
                            listForVouchers.add(i);
                        }
                        DataHolder.getInstance().setRestrictedIdsForCampaignAd(listForVouchers);

                        Log.d("publisher Values", "list values is " + listForVouchers);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Fetches the books the user already has. It wraps each catalog's book in a MyBook and hands
     * the list to DBService to update the stored book JSON. A non-list response or an empty list
     * triggers no database call, and failures are ignored.
     */
    private void getDownloadedBooks() {
        new DataSource(this).getExistingBooks(new DataSource.MyApiCallback() {
            @Override
            public void onSuccess(Object response) {
                //processing of books
                if (response instanceof ArrayList) {
                    ArrayList<MyBook> myBooksList = new ArrayList<>();
                    catalogs = (ArrayList<Catalog>) response;
                    if (!catalogs.isEmpty()) {
                        for (int i = 0; i < catalogs.size(); i++) {
                            MyBook myBook = new MyBook();
                            myBook.setBook(catalogs.get(i).getBook());
                            myBooksList.add(myBook);
                        }
                        DBService.actionUpdateBooksDbJson(getApplicationContext(), myBooksList);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Runs after onCreate has set up the drawer, so the intent's drawer position can be applied
     * safely. Any extras at all trigger it; without a POSITION key the current field value is
     * used, 2 (Search) on first launch.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            position = getIntent().getIntExtra(POSITION, position);
            onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Handles intents delivered to an already running instance the same way; getIntent is not
     * replaced, so onPostCreate would still see the original intent after recreation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            position = intent.getIntExtra(POSITION, position);
            onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Re-reads "cb_sound" on every resume, so a change made in SettingsActivity takes effect on
     * return. The flag is also published to DataHolder. The player is created lazily and looped,
     * and a paused player resumes from where it stopped. When the preference is off, nothing is
     * started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Boolean defaultSoundValue = getResources().getBoolean(R.bool.bool_default_sound);
        backgroundMusicFlag = preferences.getBoolean("cb_sound", defaultSoundValue);
        DataHolder.getInstance().setBackgroundMusicFlag(backgroundMusicFlag);
        if (backgroundMusicFlag) {
            if (playMediaPlayerBackground != null) {
                if (!playMediaPlayerBackground.isPlaying())
                    playMediaPlayerBackground.start();
            } else {
                playMediaPlayerBackground = MediaPlayer.create(this, R.raw.bg_main);
                playMediaPlayerBackground.setLooping(true);
                playMediaPlayerBackground.start();
            }
        }
    }

    /**
     * Pauses rather than releases so onResume can continue the same player; release happens only
     * in onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (backgroundMusicFlag)
            if (playMediaPlayerBackground != null && playMediaPlayerBackground.isPlaying()) {
                playMediaPlayerBackground.pause();
            }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (backgroundMusicFlag)
            if (playMediaPlayerBackground != null && playMediaPlayerBackground.isPlaying()) {
                playMediaPlayerBackground.pause();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayerBackground();
    }


    /**
     * Pauses and stops only when the track is playing, then resets, releases and nulls the player.
     * A second call does nothing, and a later onResume builds a fresh player.
     */
    public void releaseMediaPlayerBackground() {
        if (playMediaPlayerBackground != null) {
            if (playMediaPlayerBackground.isPlaying()) {
                playMediaPlayerBackground.pause();
                playMediaPlayerBackground.stop();
            }
            playMediaPlayerBackground.reset();
            playMediaPlayerBackground.release();
            playMediaPlayerBackground = null;
        }
    }

    /**
     * Maps a Menu row index to an action. The header opens the profile when logged in, or the
     * login screen otherwise. Rows 1 to 4 select the matching pager tab, e.g. Menu.MYBOOKS 3
     * selects PagerMenu.MYBOOKS 2. Network-only pages first check connectivity and show a toast
     * when offline. Unknown indexes are ignored.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        switch (position) {
            case Menu.HEADER:
                if (mySharedPreference != null) {
                    if (mySharedPreference.getLoginStatus()) {
                        startActivity(new Intent(getApplicationContext(), UserProfileActivity.class));
                    } else {
                        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the
                        // login screen cannot return here; finish also ends this instance.
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case Menu.SCAN:
                if (pagerSlidingTabStripFragment != null)
                    pagerSlidingTabStripFragment.setSelectedTab(PagerMenu.SCAN);
                break;
            case Menu.SEARCH:
                if (pagerSlidingTabStripFragment != null)
                    pagerSlidingTabStripFragment.setSelectedTab(PagerMenu.SEARCH);
                break;
            case Menu.MYBOOKS:
                if (pagerSlidingTabStripFragment != null)
                    pagerSlidingTabStripFragment.setSelectedTab(PagerMenu.MYBOOKS);
                break;
            case Menu.MYPAGES:
                if (pagerSlidingTabStripFragment != null)
                    pagerSlidingTabStripFragment.setSelectedTab(PagerMenu.MYPAGES);
                break;
            case Menu.LEADERBOARD:
                showLeaderBoard();
                break;
            case Menu.NOTIFICATIONS:
                startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
                break;
            case Menu.SETTINGS:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;

            case Menu.LANGUAGE:
                Intent intentForLang = new Intent(getApplicationContext(), LanguageActivity.class);
                intentForLang.putExtra("title", getResources().getString(R.string.language));
                startActivity(intentForLang);
                break;
            case Menu.FAQ:
                Intent toFaq = new Intent(getApplicationContext(), WebviewOfflineActivity.class);
                toFaq.putExtra("title", getResources().getString(R.string.faqs));
                toFaq.putExtra("from", "faq");
                startActivity(toFaq);
                break;
            case Menu.HELP:
                Intent toHelp = new Intent(getApplicationContext(), HelpActivity.class);
                toHelp.putExtra("title", getResources().getString(R.string.help));
                startActivity(toHelp);
                break;

            case Menu.ABOUT:
                Intent toAboutUs = new Intent(getApplicationContext(), WebviewOfflineActivity.class);
                toAboutUs.putExtra("title", getResources().getString(R.string.about));
                toAboutUs.putExtra("from", "aboutus");
                startActivity(toAboutUs);
                break;
            case Menu.SHARE_THIS_APP:
                shareAppUrl();
                break;
            case Menu.PRIVACY_POLICY:
                if (!AndroidUtilities.isConnectionAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_LONG).show();
                } else {
                    Intent toPrivacyPolicy = new Intent(getApplicationContext(), WebViewActivity.class);
                    toPrivacyPolicy.putExtra("title", getResources().getString(R.string.privacy_policy));
                    toPrivacyPolicy.putExtra("url", getResources().getString(R.string.privacy_policy_url));
                    startActivity(toPrivacyPolicy);

                }
                break;
            // Resets the finish-login flag on the manager's DataHolder, which is a different class
            // from the commonResources one. A logged-in user gets a confirmation dialog whose Yes
            // button calls responseOnYesBtn; a logged-out user goes there directly and lands on
            // the login screen.
            case Menu.LOGOUT_OR_LOGIN:
                com.garriza.manager.DataHolder.getInstance().setFinishLoginActivity(false);
                if (mySharedPreference.getLoginStatus()) {
                    alert.showDialogToConfirmLogoutBox(getResources().getString(R.string.logout_title), getResources().getString(R.string.logout_msg));
                } else {
                    responseOnYesBtn();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Needs both a network connection and a login. It builds the leaderboard address from the
     * server base, the login key stored locally for the email, and the application name, then
     * opens it in WebViewActivity. Logged-out users get a login prompt instead.
     */
    private void showLeaderBoard() {
        if (!AndroidUtilities.isConnectionAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_LONG).show();
        } else {
            if (mySharedPreference.getLoginStatus()) {
                int loginKey = getLoginKeyFromDbForLoginID(mySharedPreference.getLoginEmail());
                String appName = AndroidUtilities.getApplicationName(getApplication());
                String url = getString(R.string.server_url) + "rebook/app/ws/1.5/leaderboard_view.php?login_me=" + loginKey + "&app_name=" + appName;
                Intent intentForLeaderboard = new Intent(getApplicationContext(), WebViewActivity.class);
                intentForLeaderboard.putExtra("title", "Leaderboard");
                intentForLeaderboard.putExtra("url", url);
                startActivity(intentForLeaderboard);
            } else if (!mySharedPreference.getLoginStatus()) {
                showDialogToLogin();
            }
        }
    }

    private int getLoginKeyFromDbForLoginID(String emailId) {
        return DBSource.getSpecificLoginKey(this, emailId);

    }

    /**
     * Login calls openLogin, which ends this activity; Cancel only closes the dialog.
     */
    private void showDialogToLogin() {

        new AlertDialog.Builder(this)
                .setTitle("Required Login")
                .setMessage("You need to login to see the Leaderboard")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openLogin();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    private void openLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens a plain-text share chooser with the app name as subject and a store link as body. Any
     * exception is swallowed, so a failure shows nothing to the user.
     */
    private void shareAppUrl() {
        try {
            String applicationName = AndroidUtilities.getApplicationName(this);
            String extraString = "\nI'm using the " + applicationName + " app and thought you might like it too. See it here :" + "\n";
            String linkUrl = "https://play.google.com/store/apps/details?id=com.garriza.bluepanda" + "\n\n";
            Intent shareApp = new Intent(android.content.Intent.ACTION_SEND);
            shareApp.setType("text/plain");
            shareApp.putExtra(android.content.Intent.EXTRA_SUBJECT, applicationName);
            shareApp.putExtra(android.content.Intent.EXTRA_TEXT, extraString + linkUrl);
            startActivity(Intent.createChooser(shareApp,
                    "choose one"));
        } catch (Exception e) {

        }
    }


    /**
     * Dispatches by the sender's tag, then by its position code. Pager: 1 toggles the drawer, 2
     * launches the camera with this activity. Home: 1 selects Search, 2 selects My Books. MyBooks:
     * 0 calls updateCharacter(-1), 1 selects Search. Other tags or codes fall through without
     * effect.
     */
    @Override
    public void onFragmentInteraction(String tag, int position) {
        switch (tag) {
            case "PagerSlidingTabStripFragment":
                switch (position) {
                    case 1:
                        if (mNavigationDrawerFragment.isDrawerOpen()) {
                            mNavigationDrawerFragment.closeDrawer();
                        } else {
                            mNavigationDrawerFragment.openDrawer();
                        }
                        break;
                    case 2:
                        pagerSlidingTabStripFragment.launchCamera(this);
                        break;
                }
                break;
            case "HomeFragment":
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        if (pagerSlidingTabStripFragment != null)
                            pagerSlidingTabStripFragment.setSelectedTab(PagerMenu.SEARCH);
                        break;
                    case 2:
                        if (pagerSlidingTabStripFragment != null)
                            pagerSlidingTabStripFragment.setSelectedTab(PagerMenu.MYBOOKS);
                        break;

                }
                break;

            case "MyBooksFragment":
                switch (position) {
                    case 0:
                        pagerSlidingTabStripFragment.updateCharacter(-1);
                        break;
                    case 1:
                        if (pagerSlidingTabStripFragment != null)
                            pagerSlidingTabStripFragment.setSelectedTab(PagerMenu.SEARCH);
                        break;

                }
                break;
        }
    }


    /**
     * CampaignManager.clearData gets the first chance to consume back. Next, an open drawer is
     * closed. Otherwise, from any tab other than 0 back returns to tab 0, and on tab 0 it shows
     * the exit dialog. super.onBackPressed is never called, so this activity is left only through
     * that dialog or a screen change.
     */
    @Override
    public void onBackPressed() {
        if (CampaignManager.clearData()) {
            return;
        }
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {

            if (pagerSlidingTabStripFragment != null && pagerSlidingTabStripFragment.getSelectedTab() == 0) {
                new MyStandatdDialog(this).show();

            } else {
                pagerSlidingTabStripFragment.setSelectedTab(0);
            }
        }

    }

    /**
     * Forwards the result to every attached fragment. A fragment that starts an activity through
     * this activity, as launchCamera(this) does, otherwise never sees the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void responseOnSettingBtn() {

    }

    /**
     * Called by the logout confirmation and directly for logged-out users. It starts the Google
     * sign-out without waiting for it, clears the login status, registration progress, ad status
     * and stored email, then replaces the task with the login screen.
     */
    @Override
    public void responseOnYesBtn() {
        signOutFromGoogle();
        if (mySharedPreference != null) {
            mySharedPreference.saveLoginStatus(false);
            mySharedPreference.setRegistrationProgressStatus(false);
            mySharedPreference.setValidAdMobStatus(0);
            mySharedPreference.saveLoginEmail("");
        }
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void signOutFromGoogle() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }

    @Override
    public void responseOnOkBtn() {
        alert.myCustomAlertDialogDismiss();
    }

    /**
     * Only HomeFragment position 1 does anything. The static store_type is set before the tab
     * switch, so the search fragment sees the new value when it is shown.
     */
    @Override
    public void onHomeFragmentInteraction(int storeType, String tag, int position) {
        switch (tag) {

            case "HomeFragment":
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        if (pagerSlidingTabStripFragment != null) {
                            SearchCatalogFragment.store_type = storeType;
                            pagerSlidingTabStripFragment.setSelectedTab(PagerMenu.SEARCH);
                        }
                        break;
                    case 2:
                        break;

                }
                break;

        }
    }

    /**
     * Compares the build number stored under "app_first_time_launch" with the constant 36. On a
     * fresh install the stored 0 differs, so 36 is written and 2 is returned; on the next launch
     * 36 equals 36 and 0 is returned. The call writes as a side effect, so a second call in the
     * same launch returns 0.
     */
    public int appGetFirstTimeRunInfo() {
        SharedPreferences appPreferences = getSharedPreferences("UpdateJsonInDb", MODE_PRIVATE);
        int appCurrentBuildVersion = 36;
        int appLastBuildVersion = appPreferences.getInt("app_first_time_launch", 0); //  0 is default app version

        if (appLastBuildVersion == appCurrentBuildVersion) {
            return 0;  //  app is already launched
        } else {
            appPreferences.edit().putInt("app_first_time_launch", appCurrentBuildVersion).apply();
            return 2;  //  first install or new update
        }
    }

    /**
     * Exit confirmation dialog. No dismisses it; Yes sets the finish-login flag and finishes
     * MainActivity; the neutral button opens the app's store page. Being a non-static inner class
     * lets finish and startActivity act on the enclosing activity.
     */
    public class MyStandatdDialog extends Dialog {
        Context context;

        private final Button btnYes;
        private final Button btnNo;
        private final Button btnNeutral;

        public MyStandatdDialog(Context context) {
            super(context);
            this.context = context;

            // Must come before setContentView; the framework refuses window features requested
            // after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Clears the default window background so only the custom layout's own shape is
            // visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            setContentView(R.layout.main_activity_dialog);

            btnYes = (Button) findViewById(R.id.btnYes);

            btnNo = (Button) findViewById(R.id.btnNo);

            btnNeutral = (Button) findViewById(R.id.btnNeutral);

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.garriza.manager.DataHolder.getInstance().setFinishLoginActivity(true);
                    finish();
                }
            });
            btnNeutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.garriza.bluepanda"));
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Passes this activity to the static setParams of five campaign modules and of ResultActivity,
     * during onCreate before any of them is opened from this screen.
     */
    private void passContextToCampForTestHistory() {
        com.garriza.campaign118.MainActivity.setParams(this);
        com.garriza.campaign109.MainActivity.setParams(this);
        com.example.campaign153.MainActivity.setParams(this);
        com.garriza.campaign158.MainActivity.setParams(this);
        com.garriza.campaign176.MainActivity.setParams(this);
        ResultActivity.setParams(this);
    }

    /**
     * Reads the stored test history for one book id as a string via DBSource.
     */
    @Override
    public String getTestHistoryTabeData(int bookId) {
        return new DBSource().getTestHistoryData(this, bookId);
    }

    @Override
    public void sendTestHistoryData(TestHistoryData testHistoryData) {
        DBService.actionAddTestHistory(this, testHistoryData);
    }

    /**
     * Posts sendData after 3000 ms on a Handler bound to the calling thread's Looper, so this must
     * be called from a thread that has one, such as the main thread.
     */
    @Override
    public void sendTestHistoryDataToServer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendData();
            }
        }, 3000);
    }

    /**
     * Reads the combined test history and result data as one string; a null result means nothing
     * is sent.
     */
    private void sendData() {
        String jsonStringForDelete = new DBSource().getTestHistoryAndTestResultData(this);
        if (jsonStringForDelete != null) {
            sendDataToServer(jsonStringForDelete);
        }
    }

    /**
     * The server reply is read as an integer, and only 1 triggers the local status update; any
     * other value or a failure leaves the local rows unchanged.
     */
    private void sendDataToServer(String deleteJsonString) {
        new DataSource(this).sendDataToServer(this, deleteJsonString, new DataSource.MyApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (Integer.parseInt(response.toString()) == 1) {
                    synchronizedWithDb();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Updates rows from status 0 to status 1, but only after a check confirms that any row with
     * status 0 exists.
     */
    private void synchronizedWithDb() {
        if (new DBSource().checkStatusIsAvailable(0, this))
            new DBSource().updateStatusIsSyncedServerToOne(0, 1, this);
    }

    /**
     * Loads the list of book names. When status is 1, it copies the "details" array into a
     * String[] and hands it to the manager DataHolder and to the static addBookNames of
     * HomeFragment and SearchCatalogFragment. A null response is routed to onFailure, which does
     * nothing.
     */
    private void getBookNames() {
        new DataSource(this).getBookNames(new DataSource.JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                //processing of books
                if (response != null) {
                    try {
                        int status = 0;
                        if (isValid(response, "status"))
                            status = response.getInt("status");

                        JSONArray jsonArray = null;
                        if (isValid(response, "details"))
                            jsonArray = response.getJSONArray("details");

                        if (status == 1) {
                            String[] bookNames = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                bookNames[i] = jsonArray.getString(i);
                            }
                            com.garriza.manager.DataHolder.getInstance().setAllBookNames(bookNames);
                            HomeFragment.addBookNames(bookNames, MainActivity.this);
                            SearchCatalogFragment.addBookNames(bookNames, MainActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * True only when the object and key are non-null, the key is present, and its value is not
     * JSON null. For example, {"status":null} gives false, so callers keep their default instead
     * of calling getInt.
     */
    public boolean isValid(JSONObject jObj, String key) throws JSONException {
        return (jObj != null && key != null && (jObj.has(key)) && !jObj.isNull(key));
    }

    /**
     * Switches the screen to web mode. It hides the drawer, shows the web view and progress bar,
     * and relabels the floating button "Learning". JavaScript is enabled and file access is
     * disabled before the server base address loads. AppWebViewClients receives the progress bar
     * and button, so it can update them as the page loads.
     */
    private void openWebViewForShopping() {
        drawerLayout.setVisibility(View.INVISIBLE);
        webViewShop.setVisibility(View.VISIBLE);
        progressBarMain.setVisibility(View.VISIBLE);
        fab.setText("Learning");
        fab.setVisibility(View.VISIBLE);
        WebSettings webSettings = webViewShop.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webViewShop.setWebViewClient(new AppWebViewClients(progressBarMain, fab));
        webViewShop.loadUrl(getString(R.string.server_url));
    }

    /**
     * Restores main mode, the reverse of openWebViewForShopping, and relabels the floating button
     * "Shopping".
     */
    private void openMainView() {
        progressBarMain.setVisibility(View.INVISIBLE);
        webViewShop.setVisibility(View.INVISIBLE);
        drawerLayout.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        fab.setText("Shopping");
    }
}
