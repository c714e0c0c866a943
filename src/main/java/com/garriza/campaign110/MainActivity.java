/*
 * Story screen of a type 110 campaign: parses the campaign JSON from the intent, shows one pager
 * page per story, and on the download button stores the PDF name and URL in the shared DataHolder
 * before starting a FileDownloader with them.
 */
package com.garriza.campaign110;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private JSONObject mJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camp110_activity_main);

        ArrayList<Exercise> storiesList = new ArrayList<>();
        try {
            mJson = new JSONObject(getIntent().getStringExtra("json"));
            setTitle(mJson.optString("campaign_name"));
            // A missing stories key or a bad element throws into the catch below, which keeps the
            // stories read so far, possibly none, and the pager still shows them.
            JSONArray stories = mJson.getJSONArray("stories");
            for (int i = 0; i < stories.length(); i++) {
                storiesList.add(new Exercise(stories.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ViewPager vpStories = (ViewPager) findViewById(R.id.vpStories);
        vpStories.setAdapter(new BookPagerAdapter(getSupportFragmentManager(), storiesList));

        findViewById(R.id.btDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time from the parsed JSON; optString yields empty strings when
                // pdf_name or pdf_url is absent.
                DataHolder.getInstance().setPdf_name(mJson.optString("pdf_name"));
                DataHolder.getInstance().setPdf_url(mJson.optString("pdf_url"));
                // Name and URL are read back from the singleton just filled, so the downloader and
                // DataHolder hold the same values.
                new FileDownloader(MainActivity.this, DataHolder.getInstance().getPdf_url(),
                        DataHolder.getInstance().getPdf_name(), "MainActivity", null);
            }
        });
    }
}
