/*
 * Hosts the main screen. A header with the drawer and camera buttons shows the selected tab's
 * title, a strip of tab labels sits above, and a ViewPager holds the four tab fragments. Tab taps,
 * swipes and setSelectedTab all move the pager, and each page change goes through updateCharacter
 * to mark the strip and retitle the header. It also completes a scan: the scanner's code is sent
 * to DataSource.getPageByCode, and a page with status 1 is turned into a Tag by CampaignManager,
 * saved with saveMyTag and then handled with handleScan.
 */
package com.garriza.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garriza.manager.CampaignManager;
import com.garriza.manager.DataSource;
import com.garriza.model.Tag;
import com.garriza.rebook.R;

import org.json.JSONObject;

/**
 * The main screen's header (drawer and camera buttons) over the four tabs, in MainActivity.PagerMenu
 * order: Home, Search, My Books, My Pages. It also runs the scan: the scanner hands back a page
 * code, the server the page, and CampaignManager its campaigns.
 */
public class PagerSlidingTabStripFragment extends Fragment {
    /**
     * Sent as the tag with every interaction, so the activity can tell these buttons apart from
     * other fragments'.
     */
    public static final String TAG = "PagerSlidingTabStripFragment";
    /**
     * Matched in onActivityResult to pick out the scanner's result from other results.
     */
    public static final int REQUEST_SCAN = 49374;
    private static final String ARG_POSITION = "position";

    private ViewPager pager;
    private LinearLayout llTabs;
    private TextView tvHeader;
    private int mPosition;

    /**
     * The position travels in the arguments, which the framework keeps when it recreates the
     * fragment, and onCreate reads it back.
     */
    public static PagerSlidingTabStripFragment newInstance(int position) {
        PagerSlidingTabStripFragment fragment = new PagerSlidingTabStripFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_sliding_tab_strip, container, false);
        tvHeader = (TextView) view.findViewById(R.id.tvHeader);
        llTabs = (LinearLayout) view.findViewById(R.id.llTabs);
        pager = (ViewPager) view.findViewById(R.id.pager);

        ((Button) view.findViewById(R.id.btnDrawer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction(TAG, 1);
            }
        });
        ((Button) view.findViewById(R.id.btnCamera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction(TAG, 2);
            }
        });

        // The number of titles sets both the page count and the number of strip labels.
        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new HomeFragment();
                    case 1:
                        return new SearchCatalogFragment();
                    case 2:
                        return new MyBooksFragment();
                    // Any position past 2 gets the My Pages tab, so a fifth title would show a
                    // second My Pages page.
                    default:
                        return new MyPagesFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        for (int i = 0; i < titles.length; i++) {
            // The label is inflated without being attached and is added by addView below, once its
            // click handler is set.
            TextView tvTab = (TextView) inflater.inflate(R.layout.tab_strip_item, llTabs, false);
            tvTab.setText(titles[i]);
            final int position = i;
            tvTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            llTabs.addView(tvTab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept in step with the pager so getSelectedTab and updateCharacter agree after a
                // swipe.
                mPosition = position;
                updateCharacter(position);
            }
        });
        pager.setCurrentItem(mPosition);
        // Called directly because setCurrentItem may not fire onPageSelected, for example when
        // mPosition is 0 and that page is already current.
        updateCharacter(mPosition);
        return view;
    }

    public void setSelectedTab(int position) {
        // Stored as well, so a call made before the view exists is applied when onCreateView sets
        // the pager.
        mPosition = position;
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    public int getSelectedTab() {
        // Before the view exists, it reports the stored position instead.
        return pager != null ? pager.getCurrentItem() : mPosition;
    }

    /**
     * Marks the tab at position in the strip and writes its title in the header; -1 marks none and
     * shows the app's name.
     */
    public void updateCharacter(int position) {
        // Before the view is created there is no strip or header to update.
        if (llTabs == null) {
            return;
        }
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            llTabs.getChildAt(i).setSelected(i == position);
        }
        // Example: position 2 selects the third label and copies its text to the header; -1 or any
        // index past the last label selects nothing and shows app_name.
        tvHeader.setText(position >= 0 && position < llTabs.getChildCount()
                ? ((TextView) llTabs.getChildAt(position)).getText() : getString(R.string.app_name));
    }

    public void launchCamera(Activity activity) {
        Intent intent = new Intent("com.garriza.SCAN");
        try {
            // Started on the given activity, so the result goes to that activity's
            // onActivityResult; this fragment only sees it if the activity passes it on.
            activity.startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            // With no app that handles the scan action installed, only a toast is shown.
            Toast.makeText(activity, R.string.scanner_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and missing data are all ignored without a message.
        if (requestCode != REQUEST_SCAN || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String code = data.getStringExtra("SCAN_RESULT");
        if (code == null) {
            return;
        }
        // Captured now so the callbacks below use the activity that received the result.
        final Activity activity = getActivity();
        new DataSource(activity).getPageByCode(code, new DataSource.JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // On status 1 the Tag is saved before it is handled, so the page appears in My
                // Pages even if handling it fails.
                if (response.optInt("status") == 1) {
                    RelativeLayout rlOverlay = (RelativeLayout) activity.findViewById(R.id.rl_overlay);
                    Tag tag = CampaignManager.initialize(activity, rlOverlay, response.optJSONObject("page"));
                    CampaignManager.saveMyTag(tag, 0);
                    CampaignManager.handleScan(tag);
                } else {
                    // Any other status shows the server's message text.
                    Toast.makeText(activity, response.optString("message"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
