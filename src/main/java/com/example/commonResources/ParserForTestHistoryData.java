package com.example.commonResources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the quiz history that {@link DatabaseAccessListener#getTestHistoryTabeData(int)} returns: a
 * JSON array of objects with book_id, campaign_id, trackable_name, right_answers, total_questions
 * and date, oldest first.
 */
public class ParserForTestHistoryData {

    /**
     * Implemented by the app's main screen and handed to the quiz screens, which have no database
     * of their own.
     */
    public interface DatabaseAccessListener {
        String getTestHistoryTabeData(int bookId);

        void sendTestHistoryData(TestHistoryData testHistoryData);

        void sendTestHistoryDataToServer();
    }

    /**
     * The results in the string, oldest first; an empty list for null or unreadable text.
     */
    public static ArrayList<TestHistoryData> parseTestHistoryData(String testHistory) {
        ArrayList<TestHistoryData> testHistoryDataList = new ArrayList<>();
        if (testHistory == null) {
            return testHistoryDataList;
        }
        try {
            JSONArray jsonArray = new JSONArray(testHistory);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TestHistoryData testHistoryData = new TestHistoryData();
                testHistoryData.setBookId(jsonObject.optInt("book_id"));
                testHistoryData.setCampaignId(jsonObject.optInt("campaign_id"));
                testHistoryData.setTrackableName(jsonObject.optString("trackable_name"));
                testHistoryData.setRightAnswers(jsonObject.optInt("right_answers"));
                testHistoryData.setTotalQuestions(jsonObject.optInt("total_questions"));
                testHistoryData.setDate(jsonObject.optString("date"));
                testHistoryDataList.add(testHistoryData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return testHistoryDataList;
    }
}
