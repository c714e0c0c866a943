/*
 * Robolectric tests of the screen where the child says each question word aloud. setUp launches it
 * with three questions: one with an http image and an audio link, one with neither, and one with a
 * file image. page makes a page current and takes its view from MainActivity.registeredFragments,
 * and answer drives the mic through the full recognizer round trip. The tests cover which images
 * and sound buttons show, the permission check before the recognizer starts, the colouring of
 * spoken answers and their sounds, and playback through the activity's mMediaPlayer.
 */
package com.garriza.campaign190;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garriza.manager.CampaignPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Audio link of the first question, compared later against the player's data source.
     */
    private static final String AUDIO = "http://127.0.0.1:18080/files/apple.wav";
    /**
     * Shadows of the created players in creation order; the create listener in setUp fills it.
     */
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each data source reports a 500 ms duration and no preparation delay, so playback can run
        // without real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer s) -> players.add(s));
        activity = CampaignPages.launch(MainActivity.class, 190, "{\"exercises\":["
                + "{\"question_text\":\"Apple\",\"question_img_uri\":\"http://127.0.0.1:1/a.png\",\"exercise_audio_uri\":\"" + AUDIO + "\"},"
                + "{\"question_text\":\"Ice-cream!\",\"question_img_uri\":\"\",\"exercise_audio_uri\":\"\"},"
                + "{\"question_text\":\"Ball\",\"question_img_uri\":\"file:///sdcard/ball.png\",\"exercise_audio_uri\":\"\"}]}");
    }

    private View page(int i) {
        ((ViewPager) activity.findViewById(R.id.vpExercises190)).setCurrentItem(i, false);
        return MainActivity.registeredFragments.get(i).getView();
    }

    @Test
    public void eachQuestionShowsWithItsImageWhenHttpOrFile() {
        String[] texts = {"Apple", "Ice-cream!", "Ball"};
        // Only the second question, whose image uri is empty, hides its image; the http and file
        // uris both show.
        int[] images = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], ((TextView) page(i).findViewById(R.id.tv_question_text)).getText().toString());
            assertEquals(images[i], page(i).findViewById(R.id.img_question).getVisibility());
        }
    }

    @Test
    public void micWithPermissionAsksTheRecognizer() {
        // With RECORD_AUDIO granted, the mic tap starts the recognizer for a result instead of
        // asking for permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page(0).findViewById(R.id.img_mic).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
    }

    /** Says text on page i: taps the mic and hands the recognizer's result back. */
    private TextView answer(int i, String text) {
        View page = page(i);
        page.findViewById(R.id.img_mic).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The candidates are listed in order, with the text under test first.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text, "other")));
        // Returns the result for the very intent that was started, as the system does after
        // recognition.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);
        return (TextView) page.findViewById(R.id.tv_question_text);
    }

    @Test
    public void recognizedTextIsMarkedRightOrWrongWithItsSound() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int right = activity.getResources().getColor(R.color.right_ans_color190);
        // "ice cream" is judged right against "Ice-cream!", so case, the hyphen and the
        // punctuation do not count.
        assertEquals(right, answer(1, "ice cream").getCurrentTextColor());
        assertEquals(R.raw.correct_answer_audio, players.get(players.size() - 1).getSourceResId());
        // Only the case differs here.
        assertEquals(right, answer(0, "APPLE").getCurrentTextColor());
        // A different word is wrong and plays the incorrect sound.
        assertEquals(activity.getResources().getColor(R.color.wrong_ans_color190), answer(2, "bowl").getCurrentTextColor());
        assertEquals(R.raw.incorrect_audio, players.get(players.size() - 1).getSourceResId());
    }

    @Test
    public void micWithoutPermissionAsksForIt() {
        // No permission is granted in this test, so the tap must ask for it.
        page(0).findViewById(R.id.img_mic).performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // the last start is the request, not the recognizer
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void soundButtonOnlyWithAudioAndPlaysItThroughMainActivity() {
        // Question 2 has an empty audio uri, so its sound button is gone.
        assertEquals(View.GONE, page(1).findViewById(R.id.img_btn_text_sound).getVisibility());
        View sound = page(0).findViewById(R.id.img_btn_text_sound);
        assertEquals(View.VISIBLE, sound.getVisibility());
        sound.performClick();
        assertEquals(DataSource.toDataSource(AUDIO), shadowOf(activity.mMediaPlayer).getDataSource());
        // Runs the pending main-thread work that playback needs before isPlaying becomes true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mMediaPlayer.isPlaying());
    }
}
