/*
 * Robolectric tests of the screen where letters are dragged onto boxes. setUp launches it through
 * CampaignPages with two pages of image pairs. The helpers find a page's views by the tag
 * FragmentPagerAdapter gives its fragments, build a drop event by reflection, and read back each
 * box's drawable, background resource id and the last sound played. The tests check which boxes
 * show on each page, right and wrong drops, that reset clears only the page shown, and that
 * answers come back after a page's views are rebuilt.
 */
package com.garriza.campaign130;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garriza.manager.CampaignPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the shadow of each MediaPlayer in creation order, so lastSound reads the newest; the
     * create listener in setUp fills it.
     */
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    private static String pair(String answer, String letter) {
        return "{\"right_img_uri\":\"file:///r.png\",\"right_answer\":\"" + answer
                + "\",\"left_img_uri\":\"file:///l.png\",\"left_img_desc\":\"" + letter + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        // Every data source reports a 500 ms duration and no preparation delay, so the sounds can
        // be prepared and played without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer s) -> players.add(s));
        // Page one has three exercises and page two has five. A pair's letter is left_img_desc and
        // its box wants right_answer, so on page one letter 1 ("b") fits box 2 ("B"), letter 2
        // ("C") fits box 3 and letter 3 ("A") fits box 1.
        activity = CampaignPages.launch(MainActivity.class, 130, "{\"pages\":["
                + "{\"exercises\":[" + pair("A", "b") + "," + pair("B", "C") + "," + pair("C", "A") + "]},"
                + "{\"exercises\":[" + pair("D", "E") + "," + pair("E", "D") + "," + pair("F", "H")
                + "," + pair("G", "F") + "," + pair("H", "G") + "]}]}");
    }

    private View page(int i) {
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
        // this finds only pages the pager has already created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpExercises + ":" + i).getView();
    }

    private ImageView box(int page, int id) {
        return (ImageView) page(page).findViewById(id);
    }

    /** Drops letter view letterId of the page onto its box boxId, as the drag framework does. */
    private void drop(int page, int letterId, int boxId) {
        // DragEvent has no public constructor, so the object and its action and local-state fields
        // are set by reflection; the dragged letter view goes in the local state.
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(event, "mLocalState", page(page).findViewById(letterId));
        // Dispatching straight to the box runs its drag handling without a real drag gesture.
        box(page, boxId).dispatchDragEvent(event);
    }

    private int background(ImageView v) {
        // Compares backgrounds by the resource id their drawable was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private int lastSound() {
        // Needs at least one player to have been created.
        return players.get(players.size() - 1).getSourceResId();
    }

    @Test
    public void rightLetterShowsOnItsBoxWithCorrectBackground() {
        // Page one has three exercises, so its fourth box stays invisible, while page two with
        // five exercises shows its fifth box.
        assertEquals(View.VISIBLE, box(0, R.id.ivBox3).getVisibility());
        assertEquals(View.INVISIBLE, box(0, R.id.ivBox4).getVisibility());
        assertEquals(View.VISIBLE, box(1, R.id.ivBox5).getVisibility());
        // letter 1 says "b": box 2 wants "B", case does not count
        drop(0, R.id.ivletter1, R.id.ivBox2);
        drop(0, R.id.ivletter2, R.id.ivBox3);
        // assertSame requires the box to hold the letter's own drawable instance.
        assertSame(box(0, R.id.ivletter1).getDrawable(), box(0, R.id.ivBox2).getDrawable());
        assertEquals(R.drawable.correct_answer_bg, background(box(0, R.id.ivBox2)));
        assertEquals(R.drawable.correct_answer_bg, background(box(0, R.id.ivBox3)));
        assertEquals(R.raw.correct_answer_audio, lastSound());
    }

    @Test
    public void wrongLetterLeavesBoxEmptyWithIncorrectBackground() {
        // Letter 2 says "C", but box 1 wants "A".
        drop(0, R.id.ivletter2, R.id.ivBox1);
        assertNull(box(0, R.id.ivBox1).getDrawable());
        assertEquals(R.drawable.incorrect_answer_bg, background(box(0, R.id.ivBox1)));
        assertEquals(R.raw.incorrect_audio, lastSound());
        // a right letter dropped over the wrong one replaces it
        drop(0, R.id.ivletter3, R.id.ivBox1);
        assertEquals(R.drawable.correct_answer_bg, background(box(0, R.id.ivBox1)));
    }

    @Test
    public void resetClearsDroppedBoxesOfPageShownOnly() {
        // Right answer on page one ("A" on box 1), kept to show later that reset leaves it alone.
        drop(0, R.id.ivletter3, R.id.ivBox1);
        ((ViewPager) activity.findViewById(R.id.vpExercises)).setCurrentItem(1, false);
        // Page two gets one right drop (letter 2 "D" on box 1) and one wrong drop (letter 1 "E" on
        // box 3, which wants "F"), so reset must clear both outcomes.
        drop(1, R.id.ivletter2, R.id.ivBox1);
        drop(1, R.id.ivletter1, R.id.ivBox3);
        activity.findViewById(R.id.btReset).performClick();
        for (int id : new int[]{R.id.ivBox1, R.id.ivBox3}) {
            assertNull(box(1, id).getDrawable());
            // letter_background130 is the background of a box that has not been answered.
            assertEquals(R.drawable.letter_background130, background(box(1, id)));
        }
        // Page one was not shown when reset was pressed, so its answer stays.
        assertEquals(R.drawable.correct_answer_bg, background(box(0, R.id.ivBox1)));
    }

    @Test
    public void pageSwipedAwayAndBackShowsItsAnswers() {
        ViewPager vp = (ViewPager) activity.findViewById(R.id.vpExercises);
        drop(0, R.id.ivletter3, R.id.ivBox1);
        drop(0, R.id.ivletter2, R.id.ivBox2);
        // With only two pages, page 0 stays within the pager's default offscreen limit, so the
        // code below rebuilds its views by hand.
        vp.setCurrentItem(1, false);
        // the pager detaches a page out of range and attaches it again on return (new views)
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment first = fm.findFragmentByTag("android:switcher:" + R.id.vpExercises + ":0");
        fm.beginTransaction().detach(first).commitNow();
        fm.beginTransaction().attach(first).commitNow();
        vp.setCurrentItem(0, false);
        // The new views must be restored to right on box 1 ("A"), wrong on box 2 ("C" where "B" is
        // wanted) and unanswered on box 3.
        assertEquals(R.drawable.correct_answer_bg, background(box(0, R.id.ivBox1)));
        assertEquals(R.drawable.incorrect_answer_bg, background(box(0, R.id.ivBox2)));
        assertEquals(R.drawable.letter_background130, background(box(0, R.id.ivBox3)));
    }
}
