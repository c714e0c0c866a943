package com.garriza.campaign190;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.commonResources.PlayingAudio;
import com.garriza.campaign190.model.Exercise;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PagerItemFragment extends Fragment {

    /**
     * Despite its name, this key holds the whole Exercise parcelable, not an index.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Static and shared by every page, and overwritten in each instance's onCreate, so it holds
     * the display seen by the most recently created page.
     */
    public static Display display;

    /**
     * Matched in onActivityResult to pick out speech results. It must differ from
     * MY_PERMISSIONS_RECORD_AUDIO and any other request code this fragment uses.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private Exercise currentExercise;
    private TextView tvQuestion;

    /**
     * Required constructor for a fragment object.
     */
    public PagerItemFragment() {
    }

    /**
     * Creates a new fragment object for the given exercise.
     *
     * @param exercise current object of exercise to show.
     * @return new instance of this fragment.
     */
    public static Fragment newInstance(Exercise exercise) {

        // The exercise will be stored in this fragment's arguments.
        Bundle bundle = new Bundle();
        bundle.putParcelable(FRAGMENT_INDEX, exercise);

        // New fragment object is created with the provided bundle set.
        PagerItemFragment fragment = new PagerItemFragment();
        fragment.setArguments(bundle);

        // New fragment is returned.
        return fragment;
    }

    /**
     * This method is called when this fragment is being created. At this
     * point we will fetch the fragment argument that is stored in this
     * fragment's arguments bundle.
     *
     * @param savedInstanceState The saved instance state object.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exercise is read from the arguments rather than passed to a constructor, because the
        // FragmentManager recreates fragments through the empty constructor and restores only the
        // arguments.
        currentExercise = getArguments().getParcelable(FRAGMENT_INDEX);
        display = getActivity().getWindowManager().getDefaultDisplay();
    }

    /**
     * This method is called to inflate the layout for this fragment.
     *
     * @param inflater           The layout inflater object.
     * @param container          The container that holds this ViewPager object.
     * @param savedInstanceState The saved instance state object.
     * @return The inflated layout resource object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Resource layout is inflated.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.view_pager_item190, container, false);

        tvQuestion = rootView.findViewById(R.id.tv_question_text);
        // The default colour is set each time the view is built, because a green or red colour
        // from an earlier answer lived only on the old view.
        tvQuestion.setTextColor(getResources().getColor(R.color.default_text_color190));
        tvQuestion.setText(currentExercise.getQuestion_text());

        // The image view object is fetched from the inflated layout.
        ImageView questionImage = (ImageView) rootView.findViewById(R.id.img_question);
        ImageView micButton = rootView.findViewById(R.id.img_mic);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAudioRecordingPermission();
            }


        });

        ImageView textSoundButton = rootView.findViewById(R.id.img_btn_text_sound);
        // The sound button keeps its layout visibility unless the exercise has a non-empty audio
        // URI.
        if (currentExercise.getExercise_audio_uri() != null && !currentExercise.getExercise_audio_uri().equals("")) {
            textSoundButton.setVisibility(View.VISIBLE);
        }
        textSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentExercise.getExercise_audio_uri() != null && !currentExercise.getExercise_audio_uri().equals("")) {
                    playExerciseAudio();
                }

            }
        });

        // An empty URI hides the image, and a URI containing "http" or "file" is loaded. Any other
        // value leaves the view as the layout defines it and loads nothing.
        if (currentExercise.getQuestion_img_uri().equals("")) {
            questionImage.setVisibility(View.GONE);
        } else if (currentExercise.getQuestion_img_uri().contains("http") || currentExercise.getQuestion_img_uri().contains("file")) {
            questionImage.setVisibility(View.VISIBLE);
            // The shared options show stubs while loading and on failure, and cache in memory and
            // on disk. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
            ImageLoader.getInstance().displayImage(currentExercise.getQuestion_img_uri(), questionImage, options, animateFirstListener);

        }

        return rootView;
    }

    private void playExerciseAudio() {
        // Audio plays only when the host is MainActivity. Otherwise the click does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).playMediaFile(currentExercise.getExercise_audio_uri());
        }
    }

    public void startRecording() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition uses the device's default locale, not the language of the exercise.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "listening... ");
        try {
            // The result comes back in onActivityResult under REQ_CODE_SPEECH_INPUT. If no
            // recognizer activity is installed, the exception is swallowed and the tap has no
            // effect.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {

        }
    }

    /**
     * Receiving speech input
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT:
                // A cancelled or empty result leaves the question colour unchanged and plays no
                // sound.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first result, the recognizer's top match, is compared.
                    if (result.get(0) != null) {
                        compareValues(result.get(0));
                    }
                }
                break;
        }
    }

    private void compareValues(String result) {
        // "\W" removes every character outside [a-zA-Z0-9_], including spaces and punctuation. For
        // example, "Hello, world!" becomes "Helloworld", which then matches a spoken "hello world"
        // case-insensitively. Accented letters are removed too.
        result = result.replaceAll("\\W", "");
        // A null question is compared as empty, so it matches only a result with no word
        // characters.
        String speechText = currentExercise.getQuestion_text() != null ?
                currentExercise.getQuestion_text() : "";

        if (speechText.replaceAll("\\W", "").equalsIgnoreCase(result)) {
            tvQuestion.setTextColor(getResources().getColor(R.color.right_ans_color190));
            playCorrectSound();
        } else {
            tvQuestion.setTextColor(getResources().getColor(R.color.wrong_ans_color190));
            playInCorrectSound();
        }
    }

    public void playCorrectSound() {
        PlayingAudio.getInstance().playMediaPlayer(getActivity(), R.raw.correct_answer_audio);

    }

    public void playInCorrectSound() {
        PlayingAudio.getInstance().playMediaPlayer(getActivity(), R.raw.incorrect_audio);

    }

    /**
     * Request code for the RECORD_AUDIO permission request. It must differ from
     * REQ_CODE_SPEECH_INPUT.
     */
    private final int MY_PERMISSIONS_RECORD_AUDIO = 1;

    /**
     * When the permission is missing, both branches request it, and the rationale branch also
     * shows a toast. Recording does not start from this call. The grant result goes to the
     * activity, because the request is made through it, so the user taps the mic again after
     * granting.
     */
    private void checkAudioRecordingPermission() {

        int permssionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);

        if (permssionCheck != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getActivity(),
                        "Please grant permissions to record audio",
                        Toast.LENGTH_LONG).show();
                //Give user option to still opt-in the permissions
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_RECORD_AUDIO);

            } else {
                // Show user dialog to grant permission to record audio
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_RECORD_AUDIO);
            }
        }
        //If permission is granted, then go ahead recording audio
        else if (permssionCheck == PackageManager.PERMISSION_GRANTED) {

            //Go ahead with recording audio now
            startRecording();
        }
    }

    // ----------------------------------------------------------------------
    // IMAGE MANIPULATION SECTION
    // ----------------------------------------------------------------------

    // Listener that fades images in the first time they are displayed.
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    // Display options for lazy loading of the images is set here.
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_stub)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * The list is static, so each URI fades in only once per process across all pages. Entries are
     * never removed here.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        // A static list that contains all the images already displayed,
        // so the fade in animation is only used the first time.
        static final List<String> displayedImages =
                Collections.synchronizedList(new LinkedList<>());

        /**
         * This method is called after the image is loaded into the ImageView.
         *
         * @param imageUri   The URI of the image.
         * @param view       The view in which the image is displayed.
         * @param loadedImage The image loaded as bitmap.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // If loaded image is not null, then image is fetched.
            if (loadedImage != null) {

                // Image view object is asserted from the view that is passed.
                ImageView imageView = (ImageView) view;

                // If displayed images already has current image URL, then nothing
                // will be done.
                boolean firstDisplay = !displayedImages.contains(imageUri);

                // If this is the first time image is displayed, then a fade in
                // animation will be used to load image into ImageView from bitmap.
                if (firstDisplay) {
                    // Fades the already-set bitmap in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }

        }
    }
}
