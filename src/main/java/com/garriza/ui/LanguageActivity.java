/*
 * Lists the language names from R.array.language_names and checks the one stored under
 * PREF_LANGUAGE. Tapping a row stores the code at that row's position, applies it through
 * BaseActivity.applyLanguage, and closes the screen.
 */
package com.garriza.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garriza.rebook.R;

import java.util.Arrays;

/**
 * The languages the app offers; the one chosen is stored and put into the app's locale.
 */
public class LanguageActivity extends BaseActivity {
    /**
     * BaseActivity reads this same key when each screen is created.
     */
    public static final String PREF_LANGUAGE = "language";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setTitle(getIntent().getStringExtra("title"));
        // language_codes and language_names must have the same order and length, because a list
        // position indexes straight into codes.
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        // When nothing is stored yet, the first code is treated as the current one.
        String current = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_LANGUAGE, codes[0]);
        ListView lvLanguages = (ListView) findViewById(R.id.lvLanguages);
        lvLanguages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.language_names)));
        // The stored code's index in codes picks the checked row. The index matches the row
        // because both arrays share one order.
        lvLanguages.setItemChecked(Arrays.asList(codes).indexOf(current), true);
        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceManager.getDefaultSharedPreferences(LanguageActivity.this).edit()
                        .putString(PREF_LANGUAGE, codes[position]).apply();
                // applyLanguage takes effect right away. Screens that are already open keep their
                // text until they are created again, because BaseActivity applies the locale only
                // in onCreate.
                applyLanguage(codes[position]);
                finish();
            }
        });
    }
}
