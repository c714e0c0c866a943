/*
 * Robolectric tests of the screen that reveals an answer one step at a time. setUp launches it
 * with two exercises of three timed steps each. The helpers read a page's step list from
 * MainActivity.registeredFragments after idling the main looper. The tests check the first step
 * with its next button, revealing steps by hand, autoplay timing in virtual seconds, pause, and
 * that revealed steps survive a page being rebuilt.
 */
package com.garriza.campaign195;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garriza.manager.CampaignPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /**
     * Only the first step has an image; its autoplay_seconds of 2, 3 and 1 are the times the
     * autoplay test counts against.
     */
    private static String exercise(String q) {
        return "{\"question\":\"" + q + "\",\"question_audio_uri\":\"\",\"steps\":["
                + "{\"step_text\":\"" + q + " one\",\"step_image_uri\":\"file:///s.png\",\"autoplay_seconds\":2},"
                + "{\"step_text\":\"" + q + " two\",\"autoplay_seconds\":3},"
                + "{\"step_text\":\"" + q + " three\",\"autoplay_seconds\":1}]}";
    }

    @Before
    public void setUp() throws Exception {
        activity = CampaignPages.launch(MainActivity.class, 195,
                "{\"campaign_name\":\"Sums\",\"exercises\":[" + exercise("2+3") + "," + exercise("4+1") + "]}");
    }

    private RecyclerView steps(int page) {
        // Idles first so pending layout has run and the RecyclerView's rows exist as children.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) MainActivity.registeredFragments.get(page).getView().findViewById(R.id.rvSteps);
    }

    private void idleSeconds(int s) {
        // Moves the looper's clock forward by s seconds and runs each delayed task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private String text(int page, int row) {
        return ((TextView) steps(page).getChildAt(row).findViewById(R.id.tv_step_answer_text)).getText().toString();
    }

    private int next(int page, int row) {
        return steps(page).getChildAt(row).findViewById(R.id.btn_next_step).getVisibility();
    }

    private void click(int id) {
        // The autoplay and pause buttons are looked up in page 0's fragment view.
        MainActivity.registeredFragments.get(0).getView().findViewById(id).performClick();
    }

    @Test
    public void firstStepShowsWithItsNextButton() {
        assertEquals("Sums", activity.getTitle().toString());
        for (int page = 0; page < 2; page++) {
            // Before any reveal, each page shows only one row.
            assertEquals(1, steps(page).getChildCount());
            assertEquals(View.VISIBLE, next(page, 0));
            assertEquals(View.VISIBLE, steps(page).getChildAt(0).findViewById(R.id.fl__anwer_image).getVisibility());
        }
        assertEquals("2+3 one", text(0, 0));
        assertEquals("4+1 one", text(1, 0));
    }

    @Test
    public void nextRevealsOneStepAndMovesTheButton() {
        steps(0).getChildAt(0).findViewById(R.id.btn_next_step).performClick();
        assertEquals(2, steps(0).getChildCount());
        assertEquals("2+3 two", text(0, 1));
        // The next button moves to the newest row.
        assertEquals(View.GONE, next(0, 0));
        assertEquals(View.VISIBLE, next(0, 1));
        assertEquals(View.GONE, steps(0).getChildAt(1).findViewById(R.id.fl__anwer_image).getVisibility());
        steps(0).getChildAt(1).findViewById(R.id.btn_next_step).performClick();
        assertEquals(3, steps(0).getChildCount());
        // Once the last step is shown, no row has a next button.
        for (int row = 0; row < 3; row++)
            assertEquals(View.GONE, next(0, row));
    }

    @Test
    public void autoplayRevealsFollowingStepsAfterTheirSecondsAndStopsAtLast() {
        // Builds page 0's rows before autoplay starts.
        steps(0);
        click(R.id.btAutoPlay);
        // Step one shows for 2 seconds, so after 1 s there is still one row and at 2 s the second
        // row appears.
        idleSeconds(1);
        assertEquals(1, steps(0).getChildCount());
        idleSeconds(1);
        assertEquals(2, steps(0).getChildCount());
        // Step two waits 3 s, so at 4 s in total there are still two rows, and at 5 s the third
        // row appears.
        idleSeconds(2);
        assertEquals(2, steps(0).getChildCount());
        idleSeconds(1);
        assertEquals(3, steps(0).getChildCount());
        // No step follows the last one, so nothing more appears.
        idleSeconds(10);
        assertEquals(3, steps(0).getChildCount());
        assertEquals(View.GONE, next(0, 2));
    }

    @Test
    public void pauseStopsFurtherReveals() {
        steps(0);
        click(R.id.btAutoPlay);
        // By 2 s the second step is shown; pause then stops the pending reveal of the third.
        idleSeconds(2);
        assertEquals(2, steps(0).getChildCount());
        click(R.id.btPause);
        idleSeconds(10);
        assertEquals(2, steps(0).getChildCount());
    }

    @Test
    public void pageSwipedAwayAndBackKeepsRevealedStepsAndStopsItsAutoplay() {
        ViewPager vp = (ViewPager) activity.findViewById(R.id.vpExercises195);
        steps(0).getChildAt(0).findViewById(R.id.btn_next_step).performClick();
        click(R.id.btAutoPlay);
        vp.setCurrentItem(1, false);
        // Leaving page 0 must stop its autoplay, so no step is revealed during these 10 s.
        idleSeconds(10);
        // out of range, a page is destroyed and built anew by getItem on return
        vp.setAdapter(vp.getAdapter());
        vp.setCurrentItem(0, false);
        // The rebuilt page shows the two steps revealed earlier, with the next button still on the
        // second.
        assertEquals(2, steps(0).getChildCount());
        assertEquals("2+3 two", text(0, 1));
        assertEquals(View.VISIBLE, next(0, 1));
    }
}
