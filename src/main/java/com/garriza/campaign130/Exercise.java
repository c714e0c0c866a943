/*
 * State of one matching pair: the two image URIs, the description a dragged letter carries, the
 * expected answer, and what the user has done so far. It is built from JSON with the user fields
 * at their defaults, updated through the setters as letters are dropped, and passed on as a
 * Parcelable that carries all seven fields, so the user's progress travels with it.
 */
package com.garriza.campaign130;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One pair: the right image with its box and answer, and one draggable left image. targetIndex and
 * dragItemIndex stay -1 until a letter is dropped on this pair's box.
 */
public class Exercise implements Parcelable {

    private String right_img_uri = "";
    private String left_img_uri = "";
    private String left_img_desc = "";
    private String rightAnswer = "";
    private String userAnswer = "";
    private int targetIndex = -1;
    private int dragItemIndex = -1;

    /**
     * Leaves every string empty and both indexes at -1, an unanswered pair with no images.
     */
    public Exercise() {
    }

    /**
     * optString turns missing keys into empty strings; userAnswer and both indexes keep their
     * defaults, so a freshly parsed pair is unanswered.
     */
    public Exercise(JSONObject pair) {
        right_img_uri = pair.optString("right_img_uri");
        left_img_uri = pair.optString("left_img_uri");
        left_img_desc = pair.optString("left_img_desc");
        rightAnswer = pair.optString("right_answer");
    }

    /**
     * Reads in exactly the order writeToParcel writes: the four JSON strings, then userAnswer,
     * then targetIndex and dragItemIndex.
     */
    protected Exercise(Parcel in) {
        right_img_uri = in.readString();
        left_img_uri = in.readString();
        left_img_desc = in.readString();
        rightAnswer = in.readString();
        userAnswer = in.readString();
        targetIndex = in.readInt();
        dragItemIndex = in.readInt();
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

    public String getRight_img_uri() {
        return right_img_uri;
    }

    public String getLeft_img_uri() {
        return left_img_uri;
    }

    public String getLeft_img_desc() {
        return left_img_desc;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    /**
     * Replaces any earlier answer; nothing here compares it with rightAnswer.
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public int getDragItemIndex() {
        return dragItemIndex;
    }

    public void setDragItemIndex(int dragItemIndex) {
        this.dragItemIndex = dragItemIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field or changing this order needs the same change in the Parcel constructor,
        // or values land in the wrong fields.
        dest.writeString(right_img_uri);
        dest.writeString(left_img_uri);
        dest.writeString(left_img_desc);
        dest.writeString(rightAnswer);
        dest.writeString(userAnswer);
        dest.writeInt(targetIndex);
        dest.writeInt(dragItemIndex);
    }
}
