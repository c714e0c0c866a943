/*
 * One word exercise read from JSON and handed to its page as a Parcelable; its fields are final,
 * so it never changes after construction.
 */
package com.garriza.campaign190.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One word to say: its text, an optional sound and an optional image (empty when absent).
 */
public class Exercise implements Parcelable {

    private final String question_text;
    private final String exercise_audio_uri;
    private final String question_img_uri;

    public Exercise(JSONObject exercise) {
        // optString turns missing keys into empty strings, which the screens take as no sound
        // button and no image.
        question_text = exercise.optString("question_text");
        exercise_audio_uri = exercise.optString("exercise_audio_uri");
        question_img_uri = exercise.optString("question_img_uri");
    }

    /**
     * Reads in the order writeToParcel writes: text, then audio URI, then image URI.
     */
    protected Exercise(Parcel in) {
        question_text = in.readString();
        exercise_audio_uri = in.readString();
        question_img_uri = in.readString();
    }

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    public String getQuestion_text() {
        return question_text;
    }

    public String getExercise_audio_uri() {
        return exercise_audio_uri;
    }

    public String getQuestion_img_uri() {
        return question_img_uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor, or the values
        // arrive in the wrong fields.
        dest.writeString(question_text);
        dest.writeString(exercise_audio_uri);
        dest.writeString(question_img_uri);
    }
}
