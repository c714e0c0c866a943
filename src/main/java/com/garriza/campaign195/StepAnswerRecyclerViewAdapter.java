/*
 * Shows an exercise's answer steps in a RecyclerView, listing only the steps up to the exercise's
 * current step position. The next step is appended either when a row's next button is tapped or
 * when an autoplay countdown ends. The current step position lives in the shared answers object,
 * so the constructor reads it to rebuild the revealed steps, and addItem advances it together with
 * the list. autoPlayStep starts a chain of timers, each lasting the current step's autoplay
 * seconds. pauseAutoPlay makes pending timers do nothing when they finish, and
 * stopAutoPlayStepCountDownTimer cancels the running one.
 */
package com.garriza.campaign195;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StepAnswerRecyclerViewAdapter extends RecyclerView.Adapter<StepAnswerRecyclerViewAdapter.StepViewHolder> {

    /**
     * Holds only the revealed steps, always a leading run of the exercise's step list.
     */
    private final ArrayList<StepsAnswer> stepsAnswers = new ArrayList<>();
    private final Context context;
    private CountDownTimer autoPlayStepCountDownTimer;
    private final Exercise exercise;
    /**
     * Checked only when a countdown finishes, so setting it does not cancel the running timer.
     */
    private boolean pauseAutoPlayStep = false;

    public StepAnswerRecyclerViewAdapter(Context context, Exercise exercise) {
        this.context = context;
        this.exercise = exercise;
        // With position 0 only the first step is listed; otherwise steps 0 through the current
        // position inclusive are listed, e.g. position 2 lists three steps. The step list must
        // hold at least current position + 1 entries.
        if (exercise.getAnswers().getCurrentStepPosition() == 0) {
            stepsAnswers.add(exercise.getAnswers().getStepsAnswers().get(0));
        } else {
            for (int i = 0; i <= exercise.getAnswers().getCurrentStepPosition(); i++) {
                stepsAnswers.add(exercise.getAnswers().getStepsAnswers().get(i));
            }
        }
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_steps_answer, parent, false);
        return new StepViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position) {
        StepsAnswer stepsAnswer = stepsAnswers.get(position);
        if (stepsAnswer.getStep_answer_text() != null && !stepsAnswer.getStep_answer_text().equals("")) {
            holder.tv_step_answer_text.setVisibility(View.VISIBLE);
            if (isTablet(context)) {
                holder.tv_step_answer_text.setTextSize(24);
            } else {
                holder.tv_step_answer_text.setTextSize(20);
            }
            holder.tv_step_answer_text.setText(stepsAnswer.getStep_answer_text());
        } else {
            holder.tv_step_answer_text.setVisibility(View.GONE);
        }

        if (stepsAnswer.getStep_answerImageUri() != null) {
            holder.fl__anwer_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(stepsAnswer.getStep_answerImageUri(), holder.imv_step_answer_image);
        } else {
            holder.fl__anwer_image.setVisibility(View.GONE);
        }

        // The next button shows only on the row matching the current step, and on no row once the
        // current step is the last one; e.g. with 3 steps and current position 1, only row 1 shows
        // it.
        if (exercise.getAnswers().getCurrentStepPosition() == exercise.getAnswers().getStepsAnswers().size() - 1) {
            holder.btn_next_step.setVisibility(View.GONE);
        } else if (exercise.getAnswers().getCurrentStepPosition() == position) {
            holder.btn_next_step.setVisibility(View.VISIBLE);
        } else {
            holder.btn_next_step.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return stepsAnswers.size();
    }

    public class StepViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tv_step_answer_text;
        private final FrameLayout fl__anwer_image;
        private final ImageView imv_step_answer_image;
        private final Button btn_next_step;

        public StepViewHolder(View itemView) {
            super(itemView);
            tv_step_answer_text = (TextView) itemView.findViewById(R.id.tv_step_answer_text);
            fl__anwer_image = (FrameLayout) itemView.findViewById(R.id.fl__anwer_image);
            imv_step_answer_image = (ImageView) itemView.findViewById(R.id.imv_step_answer_image);
            btn_next_step = (Button) itemView.findViewById(R.id.btn_next_step);

            btn_next_step.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Stops advancement past the final step. The tapped row's position is not checked; a
            // tap reveals the step after the current one.
            if (exercise.getAnswers().getCurrentStepPosition() < exercise.getAnswers().getStepsAnswers().size() - 1)
                addItem(exercise.getAnswers().getStepsAnswers().get(exercise.getAnswers().getCurrentStepPosition() + 1));
        }
    }

    /**
     * Appending and advancing together keeps the list size equal to current position + 1.
     */
    private void addItem(StepsAnswer stepsAnswer) {
        stepsAnswers.add(stepsAnswer);
        exercise.getAnswers().setCurrentStepPosition(exercise.getAnswers().getCurrentStepPosition() + 1);
        // A full rebind is needed so the previous row's next button is hidden and the new row
        // shows its own.
        notifyDataSetChanged();
    }

    public boolean isTablet(Context context) {
        // Large and xlarge screen-size buckets both count as tablets; onBindViewHolder then uses
        // 24sp instead of 20sp for the step text.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Starts only when steps remain after the current one, and times the current step by its own
     * autoplay seconds.
     */
    public void autoPlayStep() {
        if (exercise.getAnswers().getCurrentStepPosition() < exercise.getAnswers().getStepsAnswers().size() - 1) {
            startAutoPlayStep(exercise.getAnswers().getStepsAnswers().get(exercise.getAnswers().getCurrentStepPosition()).getAutoplay_seconds());
        }
    }

    /**
     * Takes effect at the next timer finish, which then reveals nothing and starts no further
     * timer.
     */
    public void pauseAutoPlay() {
        pauseAutoPlayStep = true;
    }

    private void startAutoPlayStep(int seconds) {
        // Cancelling any earlier timer keeps at most one countdown pending from this adapter.
        if (autoPlayStepCountDownTimer != null) {
            autoPlayStepCountDownTimer.cancel();
        }
        // Ticks are ignored and only onFinish acts, after seconds × 1000 ms; e.g. 5 seconds gives
        // 5000 ms.
        autoPlayStepCountDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // A pause set before the finish suppresses the step and ends the chain, because no
                // further timer is started.
                if (pauseAutoPlayStep)
                    return;
                // The last step may already have been shown with the next button.
                if (exercise.getAnswers().getCurrentStepPosition() >= exercise.getAnswers().getStepsAnswers().size() - 1)
                    return;
                // Reveals the step after the current one, the same as a tap on the next button.
                addItem(exercise.getAnswers().getStepsAnswers().get(exercise.getAnswers().getCurrentStepPosition() + 1));
                // Chains the next countdown using the newly current step's autoplay seconds, and
                // stops once the last step is shown.
                if (exercise.getAnswers().getCurrentStepPosition() < exercise.getAnswers().getStepsAnswers().size() - 1) {
                    startAutoPlayStep(exercise.getAnswers().getStepsAnswers().get(exercise.getAnswers().getCurrentStepPosition()).getAutoplay_seconds());
                }

            }
        }.start();
    }

    /**
     * Cancels the pending countdown, if one exists; the pause flag is left unchanged.
     */
    public void stopAutoPlayStepCountDownTimer() {
        if (autoPlayStepCountDownTimer != null)
            autoPlayStepCountDownTimer.cancel();
    }
}
