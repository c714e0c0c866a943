/*
 * Immutable story page built from one element of the stories array and handed to its page fragment
 * as a Parcelable. The JSON constructor and the Parcel constructor fill the same three fields, and
 * writeToParcel writes them in the order the Parcel constructor reads them.
 */
package com.garriza.campaign110;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One story page: title, text and an optional image URI.
 */
public class Exercise implements Parcelable {

    private final String title;
    private final String text;
    private final String image_uri;

    public Exercise(JSONObject story) {
        // optString returns an empty string for a missing key, and PagerItemFragment treats an
        // empty image_uri as no image.
        title = story.optString("title");
        text = story.optString("text");
        image_uri = story.optString("image_uri");
    }

    protected Exercise(Parcel in) {
        title = in.readString();
        text = in.readString();
        image_uri = in.readString();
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

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage_uri() {
        return image_uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, title then text then image_uri; swapping two
        // writes swaps those fields on the reading side.
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(image_uri);
    }
}
