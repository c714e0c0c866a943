/*
 * Base screen for the app's activities. Before the activity is built, it reads the language the
 * user stored through LanguageActivity and applies it to the resources. With no stored language,
 * the device locale is left as it is.
 */
package com.garriza.ui;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // PREF_LANGUAGE is the key LanguageActivity writes. A null value means no choice has been
        // made yet.
        String language = preferences.getString(LanguageActivity.PREF_LANGUAGE, null);
        if (language != null) {
            applyLanguage(language);
        }
        // The locale is set before super.onCreate, so that layouts inflated by this activity and
        // its subclasses load strings in the chosen language.
        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the chosen language into the app's configuration, so every screen opened after it reads
     * its strings in that language.
     */
    protected void applyLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // The application context's resources are updated as well, so strings loaded through
        // getApplicationContext() match this activity's language.
        getApplicationContext().getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
