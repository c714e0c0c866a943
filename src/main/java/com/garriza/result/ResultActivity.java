/*
 * Shows a quiz score, records the result and lists the earlier results of the same book. Storage
 * goes through a static listener that setParams must set before the activity is created; without
 * it, only the score is shown. On a fresh start the result is handed to the listener to save and
 * then to send, and the history list is rebuilt on every creation from the string the listener
 * returns.
 */
package com.garriza.result;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.commonResources.ParserForTestHistoryData;
import com.example.commonResources.TestHistoryData;
import com.garriza.rebook.R;
import com.garriza.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the result of a quiz, records it and lists the book's results so far. The quiz puts its
 * result in the intent as "book_id", "campaign_id", "trackable_name", "right_answers" and
 * "total_questions" (ints, the page name a String).
 */
public class ResultActivity extends BaseActivity {

    /**
     * Static, so it stays set across re-creation of the screen; it is null until setParams is
     * called.
     */
    private static ParserForTestHistoryData.DatabaseAccessListener databaseAccessListener;

    public static void setParams(ParserForTestHistoryData.DatabaseAccessListener listener) {
        databaseAccessListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        setTitle(R.string.result_title);

        // Missing extras default to 0, so an intent without them shows 0 right out of 0 questions
        // and records book 0.
        int bookId = getIntent().getIntExtra("book_id", 0);
        int rightAnswers = getIntent().getIntExtra("right_answers", 0);
        int totalQuestions = getIntent().getIntExtra("total_questions", 0);
        TextView tvResultScore = (TextView) findViewById(R.id.tv_result_score);
        tvResultScore.setText(getString(R.string.result_score, rightAnswers, totalQuestions));

        // Without a listener nothing is recorded and the history list gets no adapter.
        if (databaseAccessListener == null)
            return;
        // a screen re-created after rotation must not record the result twice
        if (savedInstanceState == null) {
            TestHistoryData testHistoryData = new TestHistoryData();
            testHistoryData.setBookId(bookId);
            testHistoryData.setCampaignId(getIntent().getIntExtra("campaign_id", 0));
            testHistoryData.setTrackableName(getIntent().getStringExtra("trackable_name"));
            testHistoryData.setRightAnswers(rightAnswers);
            testHistoryData.setTotalQuestions(totalQuestions);
            // Locale.US keeps the digits ASCII under any device locale, and the year-first pattern
            // makes the text sort in time order.
            testHistoryData.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            // The save is called before the send, which takes no argument, so whatever it sends
            // must come from storage.
            databaseAccessListener.sendTestHistoryData(testHistoryData);
            databaseAccessListener.sendTestHistoryDataToServer();
        }

        ArrayList<String> history = new ArrayList<>();
        // The listener returns the book's history as a string that ParserForTestHistoryData turns
        // into objects; each object becomes one line of date and score.
        for (TestHistoryData data : ParserForTestHistoryData.parseTestHistoryData(databaseAccessListener.getTestHistoryTabeData(bookId))) {
            history.add(getString(R.string.result_history_item, data.getDate(), data.getRightAnswers(), data.getTotalQuestions()));
        }
        ListView lvResultHistory = (ListView) findViewById(R.id.lv_result_history);
        lvResultHistory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history));
    }
}
