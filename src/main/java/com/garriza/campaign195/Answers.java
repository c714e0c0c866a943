package com.garriza.campaign195;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The steps of an answer and the last one revealed (0 = only the first step shows).
 */
public class Answers implements Serializable {

    private final ArrayList<StepsAnswer> stepsAnswers;
    private int currentStepPosition = 0;

    public Answers(ArrayList<StepsAnswer> stepsAnswers) {
        this.stepsAnswers = stepsAnswers;
    }

    public ArrayList<StepsAnswer> getStepsAnswers() {
        return stepsAnswers;
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    public void setCurrentStepPosition(int currentStepPosition) {
        this.currentStepPosition = currentStepPosition;
    }
}
