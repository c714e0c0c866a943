/*
 * Shows one exercise page of the pager. newFragment packs the exercise, its zero-based position
 * and the campaign name into the arguments, and onCreateView reads them back to fill the title,
 * the question and the list of steps. The step list, autoplay and pause all go through
 * StepAnswerRecyclerViewAdapter, while the question sound plays through a MediaPlayer the fragment
 * owns. At most one player is kept: playAudio releases the previous one before making another, and
 * onDestroyView stops the pending reveal and frees the player so neither outlives the view.
 */
package com.garriza.campaign195;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

/**
 * One exercise: the question (with a sound button when it has audio) above its revealed steps,
 * with autoplay and pause controls.
 */
public class AudioFragment extends Fragment {

    private static final String EXERCISE = "exercise";
    private static final String POSITION = "position";
    private static final String CAMPAIGN_NAME = "campaign_name";
    private StepAnswerRecyclerViewAdapter mAdapter;
    private MediaPlayer mMediaPlayer;

    /**
     * Storing the values as arguments lets the framework rebuild the fragment with the same
     * exercise after a configuration change. Exercise must stay Serializable for putSerializable.
     */
    public static AudioFragment newFragment(Exercise exercise, int position, String campaignName) {
        Bundle args = new Bundle();
        args.putSerializable(EXERCISE, exercise);
        args.putInt(POSITION, position);
        args.putString(CAMPAIGN_NAME, campaignName);
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camp195_audio_fragment, container, false);
        // The fragment must be created through newFragment, since this cast and the getString and
        // getInt calls below read its arguments. The title adds one to the position, so position 0
        // with campaign name "Math" shows "Math 1".
        final Exercise exercise = (Exercise) getArguments().getSerializable(EXERCISE);

        ((TextView) view.findViewById(R.id.tvCampaignName)).setText(getArguments().getString(CAMPAIGN_NAME)
                + " " + (getArguments().getInt(POSITION) + 1));
        ((TextView) view.findViewById(R.id.tvQuestion)).setText(exercise.getQuestion());
        View btQuestionAudio = view.findViewById(R.id.btQuestionAudio);
        // Exercise stores an empty string when the JSON has no question_audio_uri, so this check
        // alone decides whether the button is shown. When there is no sound, the button keeps the
        // visibility the layout gives it.
        if (!exercise.getQuestion_audio_uri().equals("")) {
            btQuestionAudio.setVisibility(View.VISIBLE);
            btQuestionAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(exercise.getQuestion_audio_uri());
                }
            });
        }

        // The adapter keeps the autoplay state. mAdapter is a field so that the buttons and
        // stopAutoPlay can reach it after the view is built.
        mAdapter = new StepAnswerRecyclerViewAdapter(getActivity(), exercise);
        RecyclerView rvSteps = (RecyclerView) view.findViewById(R.id.rvSteps);
        rvSteps.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSteps.setAdapter(mAdapter);

        view.findViewById(R.id.btAutoPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.autoPlayStep();
            }
        });
        view.findViewById(R.id.btPause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.pauseAutoPlay();
            }
        });
        return view;
    }

    /**
     * The sound starts in onPrepared once asynchronous preparation ends, so the UI thread does not
     * wait while a remote uri loads. An IOException from setDataSource is only logged, and no
     * sound plays.
     */
    private void playAudio(String uri) {
        // Releasing first means a second tap restarts the sound instead of playing two copies at
        // once.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(uri);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the field to null after release keeps a later call from releasing the same player
     * again.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Drops the pending autoplay reveal of this page.
     */
    public void stopAutoPlay() {
        // The null check covers a call that comes before onCreateView has created the adapter.
        if (mAdapter != null)
            mAdapter.stopAutoPlayStepCountDownTimer();
    }

    @Override
    public void onDestroyView() {
        // The timer is stopped before the view goes away, so a pending reveal does not fire on a
        // destroyed list.
        stopAutoPlay();
        releasePlayer();
        super.onDestroyView();
    }
}
