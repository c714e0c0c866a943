/*
 * Feeds a ViewPager with AudioFragment pages built from the exercise list and the campaign name.
 * Each created page is recorded by position both in a private SparseArray, readable through
 * getFragment, and in MainActivity.registeredFragments. Because this is a state-saving pager
 * adapter, pages can be created again, and each getItem call replaces the SparseArray entry for
 * that position.
 */
package com.garriza.campaign195;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<Exercise> exercises = new ArrayList<>();
    private final String campaignName;
    private final SparseArray<AudioFragment> exerciseFragmentSparseArray = new SparseArray<>();

    public PagerAdapter(FragmentManager fm, ArrayList<Exercise> exercises, String campaignName) {
        super(fm);
        this.exercises = exercises;
        this.campaignName = campaignName;

    }

    @Override
    public Fragment getItem(int position) {
        AudioFragment fragment = AudioFragment.newFragment(exercises.get(position), position, campaignName);
        exerciseFragmentSparseArray.put(position, fragment);
        MainActivity.registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    /**
     * Returns null for a position whose fragment this adapter has not created.
     */
    public AudioFragment getFragment(Integer position) {
        return exerciseFragmentSparseArray.get(position);
    }
}
