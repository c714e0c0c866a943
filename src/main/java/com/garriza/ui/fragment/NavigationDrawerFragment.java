/*
 * Fills the navigation drawer's list and reports taps to the activity by position. The entries are
 * rebuilt from preferences on resume and each time the drawer opens. That puts a header with the
 * login state at position 0, the drawer_entries array after it and a login or logout entry last.
 * The hosting activity must implement NavigationDrawerCallbacks and call setUp before the drawer
 * can be opened or closed from here.
 */
package com.garriza.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garriza.manager.MySharedPreference;
import com.garriza.rebook.R;

import java.util.ArrayList;

/**
 * The drawer's list: the entries of MainActivity.Menu in their order. Entry 0 is the header that
 * shows who is logged in, or asks to log in.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Receives the tapped list position, counted with the header as 0, so each index is one more
     * than its place in drawer_entries.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;
    /**
     * Backs the adapter, so fillEntries changes it in place and then notifies.
     */
    private ArrayList<String> mEntries = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the host does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, mEntries);
        mDrawerListView.setAdapter(mAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilling on resume picks up a login or logout done in another screen.
        fillEntries();
    }

    private void fillEntries() {
        MySharedPreference mySharedPreference = new MySharedPreference(getActivity());
        boolean loggedIn = mySharedPreference.getLoginStatus();
        // Example: with three drawer_entries, the list holds five entries: 0 is the header, 1 to 3
        // are the array, and 4 is login or logout.
        mEntries.clear();
        mEntries.add(loggedIn ? getString(R.string.drawer_logged_in_as, mySharedPreference.getLoginEmail())
                : getString(R.string.drawer_login_prompt));
        for (String entry : getResources().getStringArray(R.array.drawer_entries)) {
            mEntries.add(entry);
        }
        // The last entry's label follows the same login flag as the header, so the two always
        // agree.
        mEntries.add(getString(loggedIn ? R.string.logout : R.string.login));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Until this runs, mDrawerLayout is null, so openDrawer and closeDrawer do nothing and
     * isDrawerOpen returns false.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Refilling on each open keeps the header current even if the login state changed
                // while this fragment stayed resumed.
                fillEntries();
            }
        });
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    private void selectItem(int position) {
        // The drawer is closed before the callback, so the activity acts with the drawer already
        // closing.
        closeDrawer();
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so taps after detaching cannot reach the old activity.
        mCallbacks = null;
    }
}
