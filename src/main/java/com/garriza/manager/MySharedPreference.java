/*
 * Stores login, registration, language, book-update, ad, download-limit and scan-message settings
 * in the app's private "register" SharedPreferences file, each under its own fixed key. The
 * constructor binds the static preferences and editor fields, so every instance shares whatever
 * the most recent construction bound. Each setter writes through that shared editor and commits
 * synchronously. Each getter reads the shared preferences and falls back to 0, false, an empty
 * string or null when they were never bound or the key is missing. Registration progress and
 * test-book updates are kept as JSON strings written and parsed with Gson.
 */
package com.garriza.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.garriza.android.AndroidUtilities;
import com.garriza.model.TestBookUpdate;
import com.garriza.model.loginmodule.Register;
import com.google.gson.Gson;

import java.util.HashMap;

public class MySharedPreference {
    private static final String PREF_NAME = "register";
    private static final String PREF_LOGIN_STATUS = "login_status";
    private static final String PREF_LOGIN_EMAIL = "login_email";
    private static final String PREF_LOGIN_PASSWORD = "login_password";
    private static final String PREF_KEY_NO_OF_USER = "no_of_user";
    private static final String PREF_LAST_ENTERED_LOGIN_EMAIL = "last_entered_login_email";
    private static final String PREF_REGISTRATION_DETAILS = "registration_progress_details";
    private static final String PREF_IS_REGISTRATION_INPROCESS = "is_registration_in_progress";
    public static String PREF_INCOMPLETED_SCREEN = "last_screen";
    public static String PREF_LAST_ENTERED_LOGIN_PASSWORD = "last_entered_login_password";
    private static final String LANGUAGE_COUNTER = "language_counter";
    private static final String IS_LANGUAGE_ALREADY_LAUNCHED = "language_launch_status";
    private static final String PREF_BOOK_WITH_JSON = "book_with_json";
    private static final String PREF_STATUS_TO_SHOW_ADMOB_FOR_SPECIFIC_EMAILS = "add_mob_status_email_specific";
    private static final String PREF_LOGIN_KEY_FOR_LEADERBOARD = "login_key_device_specific";
    private static final String PREF_BOOK_DOWNLOADING_LIMIT_STATUS = "downloading_limit_status";
    private static final String PREF_FIRST_SCAN_PAGE_MESSAGE = "first_scan_page_message";
    /**
     * These fields are static, so the preferences and editor bound by the latest constructor call
     * serve all instances; the getters check them for null before reading.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    /**
     * Must run at least once before any getter can return a stored value; MODE_PRIVATE makes the
     * file readable only by this app.
     */
    public MySharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * this method is used to store/save number of users
     *
     * @param countUser number of users login on this device
     */
    public void saveNoOfUser(int countUser) {
        // A count of zero is not written, so the previous count stays in place; for example,
        // saving 3 and then 0 still reads back 3.
        if (editor != null) {
            if (countUser != 0) {
                editor.putInt(PREF_KEY_NO_OF_USER, countUser);

            }
        }
        editor.commit();
    }

    /**
     * @return int; this method is used to return number of users
     * login on this device
     */
    public int getNoOfUser() {
        // Returns 0 both when nothing was stored and when the preferences were never bound, so
        // callers cannot tell those cases apart.
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(PREF_KEY_NO_OF_USER, 0);
        } else {
            return 0;
        }
    }

    /**
     * This method is used to save login status of user
     * when login new user it wll be true. when user logout it
     * will be false
     *
     * @param isLogin boolean value of user login true/false
     */
    public void saveLoginStatus(boolean isLogin) {
        if (editor != null) {
            editor.putBoolean(PREF_LOGIN_STATUS, isLogin);
        }
        editor.commit();
    }

    /**
     * @return boolean value of user login true/false
     */
    public boolean getLoginStatus() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(PREF_LOGIN_STATUS, false);
        } else {
            return false;
        }
    }

    /**
     * this method is used to save login email of user
     *
     * @param email input login email of user
     */
    public void saveLoginEmail(String email) {
        if (editor != null) {
            editor.putString(PREF_LOGIN_EMAIL, email);
        }
        editor.commit();
    }

    /**
     * @return login email of user. if not available
     * then it will return an empty string
     */
    public String getLoginEmail() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(PREF_LOGIN_EMAIL, "");
        } else {
            return "";
        }
    }

    public void saveLoginPassword(String password) {
        if (editor != null) {
            // Null or empty passwords are skipped and any earlier value is kept; otherwise only
            // the result of AndroidUtilities.passwordHash is written, not the argument itself.
            if (password != null && !password.equals("")) {
                editor.putString(PREF_LOGIN_PASSWORD, AndroidUtilities.passwordHash(password));
            }
        }
        editor.commit();
    }

    /**
     * Returns the value in the form saveLoginPassword stored it, that is, the passwordHash result,
     * or an empty string if none was saved.
     */
    public String getLoginPassword() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(PREF_LOGIN_PASSWORD, "");
        } else {
            return "";
        }
    }

    public void saveLastEnteredLoginEmail(String email) {
        if (editor != null) {
            // Unlike saveLoginEmail, null or empty input keeps the previously remembered email.
            if (email != null && !email.equals("")) {
                editor.putString(PREF_LAST_ENTERED_LOGIN_EMAIL, email);
            }
        }
        editor.commit();
    }


    public String getLastEnteredLoginEmail() {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(PREF_LAST_ENTERED_LOGIN_EMAIL, "");
        } else {
            return "";
        }
    }

    /**
     * Both language keys read back false until first set.
     */
    public void setLanguageCounter(boolean isLanguageCounter) {
        if (editor != null) {
            editor.putBoolean(LANGUAGE_COUNTER, isLanguageCounter);
        }
        editor.commit();
    }

    public void setIsLanguageAlreadyLaunched(boolean launchStatus) {
        if (editor != null) {
            editor.putBoolean(IS_LANGUAGE_ALREADY_LAUNCHED, launchStatus);
        }
        editor.commit();
    }

    public boolean getLanguageCounter() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(LANGUAGE_COUNTER, false);
        } else {
            return false;
        }
    }

    public boolean isLanguageAlreadyLaunched() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(IS_LANGUAGE_ALREADY_LAUNCHED, false);
        } else {
            return false;
        }
    }


    public void saveRegistrationProgressDetails(Register register) {
        if (editor != null) {
            if (register != null) {
                // Serializes the whole Register into one Gson string; a null register writes and
                // commits nothing.
                Gson gson = new Gson();
                String json = gson.toJson(register);
                editor.putString(PREF_REGISTRATION_DETAILS, json);
                editor.commit();
            }
        }
    }

    public Register getRegistrationDetails() {

        // Only a placeholder: every path below returns either Gson's result or null.
        Register register = new Register();
        if (sharedPreferences != null) {
            Gson gson = new Gson();
            // With no saved details the lookup yields null, and Gson returns null for a null
            // string, so callers get null rather than an empty Register.
            String json = sharedPreferences.getString(PREF_REGISTRATION_DETAILS, null);

            try {
                register = gson.fromJson(json, Register.class);
                return register;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } else {
            return null;
        }
    }

    public Boolean IsRegistrationInProgress() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(PREF_IS_REGISTRATION_INPROCESS, false);
        } else {
            return false;
        }
    }

    /**
     * The Boolean is unboxed when stored, so a null argument throws instead of clearing the flag.
     */
    public void setRegistrationProgressStatus(Boolean status) {
        if (editor != null) {
            editor.putBoolean(PREF_IS_REGISTRATION_INPROCESS, status);
            editor.commit();
        }
    }


    /**
     * A null update leaves the stored JSON unchanged.
     */
    public void saveTestBookWithJson(TestBookUpdate testBookUpdate) {
        if (editor != null) {
            if (testBookUpdate != null) {
                Gson gson = new Gson();
                String json = gson.toJson(testBookUpdate);
                editor.putString(PREF_BOOK_WITH_JSON, json);
            }
        }
        editor.commit();
    }

    /**
     * Rebuilds the TestBookUpdate from its stored JSON and returns only the map that its
     * getTestbookWithJson gives.
     */
    public HashMap<Integer, String> getTestBookWithJson() {
        TestBookUpdate testBookUpdate = new TestBookUpdate();
        HashMap<Integer, String> testbookWithId = new HashMap<>();
        if (sharedPreferences != null){
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_BOOK_WITH_JSON, null);

        // A missing or empty string ends in null below, as does a parse failure, so null means no
        // usable update was stored.
        if (json != null && !json.equals("")) {
            try {
                testBookUpdate = gson.fromJson(json, TestBookUpdate.class);
                testbookWithId = testBookUpdate.getTestbookWithJson();
                return testbookWithId;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }}

        return null;
    }

    /**
     * 0 is also the default that getLoginIdForLeaderBoard returns when nothing is saved, so a
     * saved 0 cannot be told apart from an unset key.
     */
    public void saveLoginIdForLeaderBoard(int loginKeyForLeaderBoard){
        if (editor != null) {
            editor.putInt(PREF_LOGIN_KEY_FOR_LEADERBOARD, loginKeyForLeaderBoard);
        }
        if (editor != null) {
            editor.commit();
        }
        
    }
    public int getLoginIdForLeaderBoard(){
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(PREF_LOGIN_KEY_FOR_LEADERBOARD, 0);
        } else {
            return 0;
        }
    }

    /**
     * Stores the integer as given; getValidAdMobStatus reads it back and returns 0 when it is
     * unset.
     */
    public void setValidAdMobStatus(int validAdModstatus) {
        if (editor != null) {
            editor.putInt(PREF_STATUS_TO_SHOW_ADMOB_FOR_SPECIFIC_EMAILS, validAdModstatus);
        }
        if (editor != null) {
            editor.commit();
        }

    }
    public int getBookDownloadinfLimitStatus(){
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(PREF_BOOK_DOWNLOADING_LIMIT_STATUS, 0);
        } else {
            return 0;
        }
    }
    public void setBookDownloadinfLimitStatus(int enableBookDownloading) {
        if (editor != null) {
            editor.putInt(PREF_BOOK_DOWNLOADING_LIMIT_STATUS, enableBookDownloading);
        }
        if (editor != null) {
            editor.commit();
        }

    }

    public int getValidAdMobStatus() {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(PREF_STATUS_TO_SHOW_ADMOB_FOR_SPECIFIC_EMAILS, 0);
        } else {
            return 0;
        }
    }

    /**
     * Read back by isEnableFirstScanPageStatus, which returns false until this is first called.
     */
    public void setFirstScanPageStatus(boolean isEnable) {
        if (editor != null) {
            editor.putBoolean(PREF_FIRST_SCAN_PAGE_MESSAGE, isEnable);
        }
        if (editor != null) {
            editor.commit();
        }

    }
    public boolean isEnableFirstScanPageStatus(){
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(PREF_FIRST_SCAN_PAGE_MESSAGE, false);
        } else {
            return false;
        }
    }
}
