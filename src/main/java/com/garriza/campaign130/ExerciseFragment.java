/*
 * Shows one matching exercise page of up to five pairs, where each left image can be dragged onto
 * a target box beside a right image and the drop is graded against that row's right answer. The
 * arguments carry a parcelable list of Exercise rows, which onCreate reads. onCreateView then
 * binds the views, attaches drag listeners to the boxes, loads images for the rows and repaints
 * boxes already answered. Each Exercise row is the shared state: a drop writes the target index,
 * the dragged item index and the user answer into the row for that box, and resetFragment and the
 * repaint read them back.
 */
package com.garriza.campaign130;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.example.commonResources.PlayingAudio;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExerciseFragment extends Fragment {

    /**
     * Bundle key under which newFragment stores the exercise list and onCreate reads it back.
     */
    private static final String PAR_KEY = "exercise_content";
    private final int index;
    private LinearLayout llParentView;
    /**
     * Rows in slot order: row i drives right image i+1, left image i+1 and box i+1, and only rows
     * 0 to 4 reach a slot.
     */
    private ArrayList<Exercise> exerciseList;
    private ImageView ivRightImage1, ivRightImage2, ivRightImage3, ivRightImage4, ivRightImage5;
    private ImageView ivLeftImage1, ivLeftImage2, ivLeftImage3, ivLeftImage4, ivLeftImage5;
    private ImageView ivBox1;
    private ImageView ivBox2;
    private ImageView ivBox3;
    private ImageView ivBox4;
    private ImageView ivBox5;

    /**
     * Set on each drop and kept between drops; dropTargetView and targetView always refer to the
     * same box.
     */
    private ImageView droppedImageView, dropTargetView, targetView;
    /**
     * Index of the row the last drop landed on, parsed from the box's content description.
     */
    private int dropTargetViewIndex;

    /**
     * Shared by all fragments; a transparent drawable is shown while loading, for an empty URI and
     * on failure, so a slot stays blank rather than showing an error image, and RGB_565 uses two
     * bytes per pixel instead of four for ARGB_8888.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.transparent) //
            .showImageForEmptyUri(R.drawable.transparent) //
            .showImageOnFail(R.drawable.transparent) //
            .cacheInMemory(true) //
            .cacheOnDisc(true) //
            .considerExifParams(true) //
            .bitmapConfig(Bitmap.Config.RGB_565) //
            .build();

    /**
     * Fades an image in only the first time its URI is shown, across all fragments, because the
     * listener's record is static.
     */
    private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private String contentImageUri;
    private final Exercise exercise;

    /**
     * The no-argument constructor lets the framework recreate the fragment; the rows arrive
     * through the arguments, not through fields.
     */
    public ExerciseFragment() {
        index = -1;
        exercise = new Exercise();
    }

    /**
     * Returns null when para is null, so the caller must cope with a missing page; otherwise the
     * rows go into the arguments, which the fragment manager keeps when it recreates the fragment.
     */
    public static ExerciseFragment newFragment(Exercises para) {
        ExerciseFragment fragment = null;

        if (para != null) {
            Bundle args = new Bundle();
            args.putParcelableArrayList(PAR_KEY, para.getExercises());
            fragment = new ExerciseFragment();
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newFragment; this list is the same object every later
        // method reads and every drop writes into.
        exerciseList = getArguments().getParcelableArrayList(PAR_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views must be bound before listeners and images are attached, and the
        // repaint needs both the bound boxes and the loaded list.
        View view = inflater.inflate(R.layout.camp130_exercise_fragment,
                container, false);
        llParentView = view.findViewById(R.id.llParentView);
        setupViews(view);
        registerView();
        uploadImages();
        updateViewAsPerUserAnswerStatus();

        return view;
    }

    /**
     * Binds three columns of five slots; the IDs of the left images are also what the drop
     * listener matches to find the dragged item's index.
     */
    public void setupViews(View view) {
        //Right Images
        ivRightImage1 = view.findViewById(R.id.ivRImage1);
        ivRightImage2 = view.findViewById(R.id.ivRImage2);
        ivRightImage3 = view.findViewById(R.id.ivRImage3);
        ivRightImage4 = view.findViewById(R.id.ivRImage4);
        ivRightImage5 = view.findViewById(R.id.ivRImage5);

        //Left Images
        ivLeftImage1 = view.findViewById(R.id.ivletter1);
        ivLeftImage2 = view.findViewById(R.id.ivletter2);
        ivLeftImage3 = view.findViewById(R.id.ivletter3);
        ivLeftImage4 = view.findViewById(R.id.ivletter4);
        ivLeftImage5 = view.findViewById(R.id.ivletter5);

        //Target Box
        ivBox1 = view.findViewById(R.id.ivBox1);
        ivBox2 = view.findViewById(R.id.ivBox2);
        ivBox3 = view.findViewById(R.id.ivBox3);
        ivBox4 = view.findViewById(R.id.ivBox4);
        ivBox5 = view.findViewById(R.id.ivBox5);
    }

    /**
     * Only the boxes accept drops; each gets its own listener instance, but all of them write to
     * the fragment's shared fields and list.
     */
    public void registerView() {
        ivBox1.setOnDragListener(new ChoiceDragListener());
        ivBox2.setOnDragListener(new ChoiceDragListener());
        ivBox3.setOnDragListener(new ChoiceDragListener());
        ivBox4.setOnDragListener(new ChoiceDragListener());
        ivBox5.setOnDragListener(new ChoiceDragListener());
    }

    /**
     * Fills slots 0 to min(size, 5) - 1. For each row it shows the right image, reveals the box,
     * makes the left image draggable and stores the row's left description as that image's content
     * description, which a drop later uses as the user's answer. With three rows, boxes 4 and 5
     * keep their layout visibility and left images 4 and 5 get no touch listener, so they cannot
     * be dragged.
     */
    public void uploadImages() {
        for (int i = 0; i < exerciseList.size(); i++) {
            switch (i) {
                case 0:
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getRight_img_uri()), ivRightImage1, options, animateFirstListener);
                    ivBox1.setVisibility(View.VISIBLE);
                    ivLeftImage1.setOnTouchListener(new ChoiceTouchListener());
                    ivLeftImage1.setContentDescription(exerciseList.get(i).getLeft_img_desc());
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getLeft_img_uri()), ivLeftImage1, options, animateFirstListener);
                    break;
                case 1:
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getRight_img_uri()), ivRightImage2, options, animateFirstListener);
                    ivBox2.setVisibility(View.VISIBLE);
                    ivLeftImage2.setOnTouchListener(new ChoiceTouchListener());
                    ivLeftImage2.setContentDescription(exerciseList.get(i).getLeft_img_desc());
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getLeft_img_uri()), ivLeftImage2, options, animateFirstListener);
                    break;
                case 2:
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getRight_img_uri()), ivRightImage3, options, animateFirstListener);
                    ivBox3.setVisibility(View.VISIBLE);
                    ivLeftImage3.setOnTouchListener(new ChoiceTouchListener());
                    ivLeftImage3.setContentDescription(exerciseList.get(i).getLeft_img_desc());
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getLeft_img_uri()), ivLeftImage3, options, animateFirstListener);
                    break;
                case 3:
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getRight_img_uri()), ivRightImage4, options, animateFirstListener);
                    ivBox4.setVisibility(View.VISIBLE);
                    ivLeftImage4.setOnTouchListener(new ChoiceTouchListener());
                    ivLeftImage4.setContentDescription(exerciseList.get(i).getLeft_img_desc());
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getLeft_img_uri()), ivLeftImage4, options, animateFirstListener);
                    break;
                case 4:
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getRight_img_uri()), ivRightImage5, options, animateFirstListener);
                    ivBox5.setVisibility(View.VISIBLE);
                    ivLeftImage5.setOnTouchListener(new ChoiceTouchListener());
                    ivLeftImage5.setContentDescription(exerciseList.get(i).getLeft_img_desc());
                    ImageLoader.getInstance().displayImage(getImageUri(exerciseList.get(i).getLeft_img_uri()), ivLeftImage5, options, animateFirstListener);
                    break;
            }
        }
    }

    /**
     * Clears only rows whose target index equals their own position, meaning boxes that have
     * received a drop. Each such box is emptied and given the default background, and the row's
     * drag index, target index and answer become -1, -1 and empty, so a later repaint skips the
     * row.
     */
    public void resetFragment() {
        ImageView view = null;
        for (int i = 0; i < exerciseList.size(); i++) {
            if (i == exerciseList.get(i).getTargetIndex()) {
                switch (i) {
                    case 0:
                        view = ivBox1;
                        break;
                    case 1:
                        view = ivBox2;
                        break;
                    case 2:
                        view = ivBox3;
                        break;
                    case 3:
                        view = ivBox4;
                        break;
                    case 4:
                        view = ivBox5;
                        break;
                }
                view.setImageDrawable(null);
                view.setBackground(getResources().getDrawable(R.drawable.letter_background130));
                exerciseList.get(i).setDragItemIndex(-1);
                exerciseList.get(i).setTargetIndex(-1);
                exerciseList.get(i).setUserAnswer("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Repaints boxes when the view is rebuilt. A row counts as answered when its target index
     * equals its position, because a drop on a box sets that row's target index to the row's own
     * index. The new ImageView is only a placeholder that the switch replaces for rows 0 to 4.
     */
    public void updateViewAsPerUserAnswerStatus() {
        ImageView view = new ImageView(getActivity());
        for (int i = 0; i < exerciseList.size(); i++) {
            if (i == exerciseList.get(i).getTargetIndex()) {
                switch (i) {
                    case 0:
                        view = ivBox1;
                        break;
                    case 1:
                        view = ivBox2;
                        break;
                    case 2:
                        view = ivBox3;
                        break;
                    case 3:
                        view = ivBox4;
                        break;
                    case 4:
                        view = ivBox5;
                        break;
                }
                updateView(i, view);
            }
        }
    }

    /**
     * A correct answer reloads the dragged item's left image, found through the stored drag index,
     * over the correct background; a wrong answer leaves the box empty over the incorrect
     * background. This matches what the drop listener showed at drop time, and the comparison
     * ignores case.
     */
    public void updateView(int i, ImageView view) {
        if (exerciseList.get(i).getRightAnswer().equalsIgnoreCase(exerciseList.get(i).getUserAnswer())) {
            ImageLoader.getInstance().displayImage(exerciseList.get(exerciseList.get(i).getDragItemIndex()).getLeft_img_uri(), view);
            view.setBackground(getResources().getDrawable(R.drawable.correct_answer_bg));
        } else {
            view.setImageDrawable(null);
            view.setBackground(getResources().getDrawable(R.drawable.incorrect_answer_bg));
        }
    }

    /**
     * Returns the path unchanged; uploadImages routes every URI through it.
     */
    public String getImageUri(String path) {
        return path;
    }

    /**
     * The static list is shared by every fragment and outlives page changes, so an image fades in
     * only on its first load in the process; the list is synchronized for access from more than
     * one thread.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fade lasts 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private final class ChoiceTouchListener implements View.OnTouchListener {

        /**
         * Starts a drag on touch down and passes the touched view as local state, so the drop
         * listener can tell which left image was dragged; the clip data is empty because nothing
         * travels through it. Other actions return false and are not consumed.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                        view);
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    private class ChoiceDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Only the drop is handled, but returning true for every event, including
            // ACTION_DRAG_STARTED, is what makes each box receive the later drop at all.
            if (event.getAction() == DragEvent.ACTION_DROP) {

                View view = (View) event.getLocalState();
                dropTargetView = (ImageView) v;
                targetView = dropTargetView;
                droppedImageView = (ImageView) view;
                // The target box's content description holds its index in the exercise list
                dropTargetViewIndex = Integer.parseInt(dropTargetView.getContentDescription().toString());
                // Setting the target index equal to the box index marks the row as answered for
                // the repaint and for resetFragment.
                exerciseList.get(dropTargetViewIndex).setTargetIndex(dropTargetViewIndex);
                int id = droppedImageView.getId();
                // Maps the dragged view's ID to its slot, 0 to 4; any other view leaves the
                // previous drag index unchanged.
                if (id == R.id.ivletter1) {
                    exerciseList.get(dropTargetViewIndex).setDragItemIndex(0);
                } else if (id == R.id.ivletter2) {
                    exerciseList.get(dropTargetViewIndex).setDragItemIndex(1);
                } else if (id == R.id.ivletter3) {
                    exerciseList.get(dropTargetViewIndex).setDragItemIndex(2);
                } else if (id == R.id.ivletter4) {
                    exerciseList.get(dropTargetViewIndex).setDragItemIndex(3);
                } else if (id == R.id.ivletter5) {
                    exerciseList.get(dropTargetViewIndex).setDragItemIndex(4);
                }

                // The answer is the dragged image's content description, which is its own row's
                // left description. Example: dragging left image 3 onto the box whose index is 0
                // stores drag index 2 and row 2's description in row 0, and the drop is correct
                // only if that description equals row 0's right answer, ignoring case.
                exerciseList.get(dropTargetViewIndex).setUserAnswer(droppedImageView.getContentDescription().toString());
                if (exerciseList.get(dropTargetViewIndex).getRightAnswer().equalsIgnoreCase(exerciseList.get(dropTargetViewIndex).getUserAnswer())) {
                    // A correct drop copies the drawable already on screen, while the repaint
                    // reloads the image by URI through the drag index.
                    dropTargetView.setImageDrawable(droppedImageView.getDrawable());
                    dropTargetView.setBackground(getResources().getDrawable(R.drawable.correct_answer_bg));
                    PlayingAudio.getInstance().playMediaPlayer(getActivity(), R.raw.correct_answer_audio);
                } else {
                    dropTargetView.setImageDrawable(null);
                    dropTargetView.setBackground(getResources().getDrawable(R.drawable.incorrect_answer_bg));
                    PlayingAudio.getInstance().playMediaPlayer(getActivity(), R.raw.incorrect_audio);
                }

            }

            return true;
        }
    }


}
