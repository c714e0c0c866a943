/*
 * Lists the saved scanned pages, each as its book name over a formatted page line, and keeps the
 * list current through a ContentObserver on MyContract.Tags. The list object is shared with the
 * adapter and refilled in place by loadMyPages. A tap rebuilds the page's Tag from its stored JSON
 * through CampaignManager.initialize, using the activity's overlay layout, and hands it to
 * CampaignManager.handleScan. Unlike a fresh scan, the rerun page is not passed to saveMyTag.
 */
package com.garriza.ui.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garriza.manager.CampaignManager;
import com.garriza.model.MyTag;
import com.garriza.model.Tag;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBSource;
import com.garriza.sqlite.MyContract;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The My Pages tab: the scanned pages kept in mytags, newest first. A tap runs the page again
 * from the JSON stored with it, as a scan does.
 */
public class MyPagesFragment extends Fragment {

    /**
     * Backs the adapter and also serves the click handler, so a clicked position always indexes
     * the same row that was drawn.
     */
    private final ArrayList<MyTag> myTags = new ArrayList<>();
    private ArrayAdapter<MyTag> adapter;

    private final ContentObserver tagsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            loadMyPages();
        }
    };

    public MyPagesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_pages, container, false);
        ListView lvMyPages = (ListView) view.findViewById(R.id.lv_my_pages);
        // The list shows the empty view by itself whenever the adapter has no rows.
        lvMyPages.setEmptyView(view.findViewById(R.id.tv_my_pages_empty));

        adapter = new ArrayAdapter<MyTag>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, myTags) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the two-line row and fills text1 with the
                // item's toString; both lines are then overwritten below.
                View row = super.getView(position, convertView, parent);
                MyTag myTag = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(myTag.getBookName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getString(R.string.my_pages_page, myTag.getTrackableName()));
                return row;
            }
        };
        lvMyPages.setAdapter(adapter);
        lvMyPages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position comes straight from the adapter, and the adapter's list is myTags, so
                // the two indexes agree.
                runPage(myTags.get(position));
            }
        });

        // Registered per view and removed in onDestroyView, so changes are only reloaded while a
        // view exists.
        getActivity().getContentResolver().registerContentObserver(MyContract.Tags.CONTENT_URI, true, tagsObserver);
        loadMyPages();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(tagsObserver);
    }

    private void loadMyPages() {
        // Observer callbacks can outlive the attachment; without an activity there is nothing to
        // query.
        if (getActivity() == null)
            return;
        ArrayList<MyTag> saved = DBSource.getMyTags(getActivity());
        myTags.clear();
        // A null result from the database leaves the list empty, which shows the empty text.
        if (saved != null)
            myTags.addAll(saved);
        adapter.notifyDataSetChanged();
    }

    private void runPage(MyTag myTag) {
        try {
            RelativeLayout rlOverlay = (RelativeLayout) getActivity().findViewById(R.id.rl_overlay);
            // The overlay is looked up in the activity's layout, not this fragment's, so the
            // page's campaigns draw over the whole screen.
            Tag tag = CampaignManager.initialize(getActivity(), rlOverlay, new JSONObject(myTag.getJson()));
            CampaignManager.handleScan(tag);
        } catch (JSONException e) {
            // Stored JSON that does not parse is only logged; the tap then has no visible effect.
            e.printStackTrace();
        }
    }
}
