/*
 * Turns one page's exercises array into Exercise objects, kept in array order.
 */
package com.garriza.campaign130;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The pairs of one page.
 */
public class Exercises {

    private final ArrayList<Exercise> exercises = new ArrayList<>();

    public Exercises(JSONArray pairs) throws JSONException {
        for (int i = 0; i < pairs.length(); i++) {
            // getJSONObject throws if an element is not an object; the exception reaches
            // MainActivity, which stops reading pages there.
            exercises.add(new Exercise(pairs.getJSONObject(i)));
        }
    }

    public ArrayList<Exercise> getExercises() {
        return exercises;
    }
}
