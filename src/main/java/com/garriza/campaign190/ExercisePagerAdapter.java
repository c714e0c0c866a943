/*
 * Supplies a ViewPager with one PagerItemFragment per exercise in the given list, records each
 * created fragment by page index in MainActivity.registeredFragments, and overrides page removal
 * with a method that does nothing.
 */
package com.garriza.campaign190;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garriza.campaign190.model.Exercise;

import java.util.ArrayList;

public class ExercisePagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Exercise> exerciseData;

    public ExercisePagerAdapter(FragmentManager fm, ArrayList<Exercise> exerciseData) {
        super(fm);
        this.exerciseData = exerciseData;
    }

    @Override
    public int getCount() {
        return exerciseData.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = PagerItemFragment.newInstance(exerciseData.get(position));
        // Exposes the newly created fragment to MainActivity under its page index.
        MainActivity.registeredFragments.put(position,fragment);
        return fragment;
    }

    /**
     * Do Nothing
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Do nothing.
    }

}
