package com.talbeto.yoga.data;

import java.util.ArrayList;

public class TrainingSession {
    public ChallengeType level;
    public ArrayList<Exercise> exercises;
    public int sessionId;
    public int exerciseCount;
    public int completed;
    public int rating;

    /**
     * The custom flag is not stored, and rating stays 0. exerciseCount is taken once here, so
     * later changes to the list do not update it.
     */
    public TrainingSession(int id, Boolean custom, ArrayList<Exercise> exercises, ChallengeType level){
        this.level = level;
        this.exercises = exercises;
        this.sessionId = id;
        this.exerciseCount = exercises.size();
        this.completed = 0;
    }
}
