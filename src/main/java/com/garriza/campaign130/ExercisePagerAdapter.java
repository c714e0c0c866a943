/*
 * Supplies one ExerciseFragment per Exercises page to a pager and keeps each fragment it creates
 * by position so callers can reach it later. getItem builds the fragment from the page at that
 * position and records it, and getCount is the number of pages.
 */
package com.garriza.campaign130;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ExercisePagerAdapter extends FragmentPagerAdapter{
    private ArrayList<Exercises> exercises = new ArrayList<>();
    /**
     * Filled by getItem; a later call for the same position replaces the entry.
     */
    private final SparseArray<ExerciseFragment> exerciseFragmentSparseArray = new SparseArray<>();

    public ExercisePagerAdapter(FragmentManager fm, ArrayList<Exercises> exercises) {
        super(fm);
        this.exercises = exercises;
    }

    @Override
    public Fragment getItem(int position) {
        if (exercises != null) {
            ExerciseFragment exerciseFragment = ExerciseFragment.newFragment(exercises.get(position));
            exerciseFragmentSparseArray.put(position,exerciseFragment);
            return exerciseFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    /**
     * Counts positions built so far, not pages.
     */
    public int getTotalCreatedFragment() {
        return this.exerciseFragmentSparseArray.size();
    }

    /**
     * Null for a position getItem has not built yet.
     */
    public ExerciseFragment getFragment(Integer index) {
        return this.exerciseFragmentSparseArray.get(index);
    }

}
