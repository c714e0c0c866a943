/*
 * Builds one exercise from its JSON object. The whole exercise is passed to AudioFragment through
 * a Bundle, so it and everything it holds must be Serializable. A missing question or
 * question_audio_uri becomes an empty string, while a missing steps array throws JSONException.
 */
package com.garriza.campaign195;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question, its optional sound (empty when absent) and its answer steps.
 */
public class Exercise implements Serializable {

    private final String question;
    private final String question_audio_uri;
    private final Answers answers;

    public Exercise(JSONObject exercise) throws JSONException {
        question = exercise.optString("question");
        question_audio_uri = exercise.optString("question_audio_uri");
        ArrayList<StepsAnswer> steps = new ArrayList<>();
        JSONArray jsonSteps = exercise.getJSONArray("steps");
        for (int i = 0; i < jsonSteps.length(); i++) {
            JSONObject step = jsonSteps.getJSONObject(i);
            // A missing step_image_uri gives null rather than an empty string. A missing
            // autoplay_seconds gives 0.
            steps.add(new StepsAnswer(step.optString("step_text"), step.optString("step_image_uri", null),
                    step.optInt("autoplay_seconds")));
        }
        answers = new Answers(steps);
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestion_audio_uri() {
        return question_audio_uri;
    }

    public Answers getAnswers() {
        return answers;
    }
}
