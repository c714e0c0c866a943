/*
 * Runs three quizzes through ResultActivity with a live MainActivity and BackendServer. It then
 * checks the last result screen's score text, its history list of results for the same book, and
 * the rows that reached the server. finishQuiz builds the activity from intent extras, advances
 * three seconds of main-Looper time and polls the database until no result is pending, so each
 * quiz is uploaded before the next starts.
 */
package com.garriza.result;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garriza.backend.BackendServer;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBSource;
import com.garriza.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Serves as the Context for the DBSource checks in finishQuiz, so it must be set before the
     * first quiz.
     */
    private MainActivity main;

    /** A quiz ends: its result screen records the result; three seconds later MainActivity uploads it. */
    private ResultActivity finishQuiz(int bookId, int campaignId, int right, int total) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("book_id", bookId).putExtra("campaign_id", campaignId)
                .putExtra("trackable_name", "page_3").putExtra("right_answers", right).putExtra("total_questions", total);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Polls up to 200 times at 50 ms, about 10 s of real time, until checkStatusIsAvailable(0,
        // main) turns false; the assertion after the loop fails if that never happens.
        for (int i = 0; i < 200 && new DBSource().checkStatusIsAvailable(0, main); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(false, new DBSource().checkStatusIsAvailable(0, main));
        return result;
    }

    @Test
    public void twoResultsOfOneBookAreListedStoredAndSynced() throws Exception {
        BackendServer.start();
        // no background music: its looping player would keep the 3 s wait below from ending
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("cb_sound", false).commit();
        main = Robolectric.setupActivity(MainActivity.class);
        // Counted before the quizzes because the server keeps results across tests.
        int uploaded = BackendServer.results().size();

        finishQuiz(2, 21, 1, 2);
        finishQuiz(1, 23, 3, 4);
        ResultActivity last = finishQuiz(1, 24, 4, 4);

        assertEquals("4 of 4 right", ((TextView) last.findViewById(R.id.tv_result_score)).getText().toString());
        ListView history = (ListView) last.findViewById(R.id.lv_result_history);
        // Only book 1's two results are listed, the current one last; book 2's result is left out.
        assertEquals(2, history.getAdapter().getCount());
        assertTrue(history.getAdapter().getItem(0).toString().endsWith(": 3 of 4 right"));
        assertTrue(history.getAdapter().getItem(1).toString().endsWith(": 4 of 4 right"));

        List<JSONObject> server = BackendServer.results();
        // All three results reached the server, and the last row is the final quiz.
        assertEquals(uploaded + 3, server.size());
        JSONObject row = server.get(server.size() - 1);
        assertEquals(1, row.getInt("book_id"));
        assertEquals(24, row.getInt("campaign_id"));
        assertEquals("page_3", row.getString("trackable_name"));
        assertEquals(4, row.getInt("right_answers"));
    }
}
