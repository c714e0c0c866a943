/*
 * Renders one story page: newInstance stores the Exercise in the fragment arguments, and
 * onCreateView reads it back to fill the title, text and image. Keeping the story in the arguments
 * rather than a field lets the framework recreate the fragment with its story.
 */
package com.garriza.campaign110;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one story page.
 */
public class PagerItemFragment extends Fragment {

    private static final String STORY = "story";

    public static PagerItemFragment newInstance(Exercise exercise) {
        Bundle args = new Bundle();
        args.putParcelable(STORY, exercise);
        PagerItemFragment fragment = new PagerItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camp110_pager_item, container, false);
        // Expects the arguments set by newInstance; a fragment built another way has no story to
        // read.
        Exercise story = getArguments().getParcelable(STORY);

        ((TextView) view.findViewById(R.id.tvStoryTitle)).setText(story.getTitle());
        ((TextView) view.findViewById(R.id.tvStoryText)).setText(story.getText());
        ImageView ivStory = (ImageView) view.findViewById(R.id.ivStory);
        // An empty URI, as Exercise gives for a missing key, hides the image so it takes no space;
        // otherwise the image loader set up in MyApplication fetches and shows it.
        if (story.getImage_uri().equals("")) {
            ivStory.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(story.getImage_uri(), ivStory);
        }
        return view;
    }
}
