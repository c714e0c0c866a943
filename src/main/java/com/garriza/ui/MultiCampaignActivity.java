/*
 * Lists the campaigns of the Tag placed in DataHolder, by their list titles, under the tag's book
 * name. A tap passes the tag and the chosen entry number to CampaignManager.handleScanForMenu and
 * closes the screen. With no tag set, the list is empty.
 */
package com.garriza.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garriza.manager.CampaignManager;
import com.garriza.manager.DataHolder;
import com.garriza.model.Tag;
import com.garriza.rebook.R;

import java.util.ArrayList;

/**
 * Lets the user choose one of the campaigns of a scanned page that holds more than one.
 */
public class MultiCampaignActivity extends BaseActivity {

    /**
     * The tag is kept in a field so the click listener passes the same object the titles came
     * from.
     */
    private Tag tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_campaign);

        // The tag is handed over through the DataHolder singleton rather than the intent, so it
        // must be set before this screen starts.
        tag = DataHolder.getInstance().getTag();
        ArrayList<String> titles = new ArrayList<>();
        if (tag != null) {
            setTitle(tag.getBookName());
            // Titles are added in campaign order, so list position i stands for campaign i.
            for (int i = 0; i < tag.getCampaigns().size(); i++) {
                titles.add(tag.getCampaigns().get(i).getCampaign_list_title());
            }
        }

        ListView lvCampaigns = (ListView) findViewById(R.id.lv_campaigns);
        lvCampaigns.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        lvCampaigns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // entries of handleScanForMenu count from 1
                CampaignManager.handleScanForMenu(tag, position + 1);
                // The screen closes once the choice is handed on. Nothing else happens here after
                // the tap.
                finish();
            }
        });
    }
}
