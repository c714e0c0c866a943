/*
 * Holds one answer step as Exercise reads it: its text, an image uri that is null when the step
 * has none, and the seconds before autoplay moves on. It is Serializable because it travels inside
 * Exercise.
 */
package com.garriza.campaign195;

import java.io.Serializable;

public class StepsAnswer implements Serializable {

    private final String step_answer_text;
    private final String step_answerImageUri;
    private final int autoplay_seconds;

    public StepsAnswer(String step_answer_text, String step_answerImageUri, int autoplay_seconds) {
        this.step_answer_text = step_answer_text;
        this.step_answerImageUri = step_answerImageUri;
        this.autoplay_seconds = autoplay_seconds;
    }

    public String getStep_answer_text() {
        return step_answer_text;
    }

    public String getStep_answerImageUri() {
        return step_answerImageUri;
    }

    public int getAutoplay_seconds() {
        return autoplay_seconds;
    }
}
