package com.garriza.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.garriza.rebook.R;

/**
 * The sound setting (cb_sound) that the main screen reads for its background music.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        addPreferencesFromResource(R.xml.preferences);
    }
}
