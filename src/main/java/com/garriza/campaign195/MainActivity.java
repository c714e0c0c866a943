/*
 * Reads the campaign JSON string from the launching intent and turns each entry of its exercises
 * array into an Exercise. The exercises are shown as pages of a ViewPager, and the screen title is
 * set to the campaign name. mCurrentPosition tracks the page on screen, so that when another page
 * is selected the page left behind can be told to stop its autoplay.
 */
package com.garriza.campaign195;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    public static SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private PagerAdapter mAdapter;
    private int mCurrentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camp195_activity_main);
        // The map is static and shared by every instance of the activity. Without this clear,
        // entries from an earlier creation would still be in it.
        registeredFragments.clear();

        ArrayList<Exercise> exercises = new ArrayList<>();
        String campaignName = "";
        // A JSONException stops the loop at the bad entry. Exercises parsed before it are still
        // shown, and a missing exercises array leaves the pager empty but keeps the name already
        // read.
        try {
            JSONObject json = new JSONObject(getIntent().getStringExtra("json"));
            campaignName = json.optString("campaign_name");
            JSONArray jsonExercises = json.getJSONArray("exercises");
            for (int i = 0; i < jsonExercises.length(); i++) {
                exercises.add(new Exercise(jsonExercises.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setTitle(campaignName);

        ViewPager vpExercises = (ViewPager) findViewById(R.id.vpExercises195);
        mAdapter = new PagerAdapter(getSupportFragmentManager(), exercises, campaignName);
        vpExercises.setAdapter(mAdapter);
        vpExercises.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page left behind stops revealing steps.
                AudioFragment fragment = mAdapter.getFragment(mCurrentPosition);
                if (fragment != null)
                    fragment.stopAutoPlay();
                // This is updated only after the stop call, because until then mCurrentPosition
                // still names the page being left. It starts at 0 because the pager opens on its
                // first page.
                mCurrentPosition = position;
            }
        });
    }
}
