/*
 * Matching screen of a type 130 campaign: builds one Exercises per page from the intent JSON,
 * shows the pages in a ViewPager, and wires a reset button that clears only the page on screen.
 */
package com.garriza.campaign130;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private ViewPager vpExercises;
    private ExercisePagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camp130_activity_main);

        ArrayList<Exercises> pages = new ArrayList<>();
        try {
            JSONArray jsonPages = new JSONObject(getIntent().getStringExtra("json")).getJSONArray("pages");
            for (int i = 0; i < jsonPages.length(); i++) {
                // A page that fails to parse ends the loop in the catch, so only the pages before
                // it are shown.
                pages.add(new Exercises(jsonPages.getJSONObject(i).getJSONArray("exercises")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        vpExercises = (ViewPager) findViewById(R.id.vpExercises);
        mAdapter = new ExercisePagerAdapter(getSupportFragmentManager(), pages);
        vpExercises.setAdapter(mAdapter);

        findViewById(R.id.btReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the visible page is reset; the null check covers an adapter holding no
                // fragment at that position.
                ExerciseFragment fragment = mAdapter.getFragment(vpExercises.getCurrentItem());
                if (fragment != null)
                    fragment.resetFragment();
            }
        });
    }
}
