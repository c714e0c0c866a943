/*
 * Supplies a view pager with one page per Exercise in the list it is given. Each page is a
 * PagerItemFragment built from the element at that position, and the page count is read live from
 * the same list.
 */
package com.garriza.campaign110;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BookPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Exercise> storiesList;
    private Context context;
    private PagerItemFragment pagerItemFragment;

    public BookPagerAdapter(FragmentManager supportFragmentManager, ArrayList<Exercise> storiesList) {
        super(supportFragmentManager);
        this.storiesList = storiesList;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions run from 0 to getCount() - 1, so a position always indexes the list.
        return PagerItemFragment.newInstance(storiesList.get(position));
    }

    @Override
    public int getCount() {
        return storiesList.size();
    }
}
