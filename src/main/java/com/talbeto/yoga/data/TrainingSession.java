/*
 * Holds one workout session's level, exercises and duration. exerciseCount is the list size taken
 * at construction, completed starts at 0, and rating keeps its default 0.
 */
package com.talbeto.yoga.data;

import java.util.ArrayList;

public class TrainingSession {
    public ChallengeType level;
    public ArrayList<Exercise> exercises;
    public int durationMinutes;
    public int exerciseCount;
    public int completed;
    public int rating;

    public TrainingSession(int durationMinutes, Boolean custom, ArrayList<Exercise> exercises, ChallengeType level){
        this.level = level;
        this.exercises = exercises;
        this.durationMinutes = durationMinutes;
        this.exerciseCount = exercises.size();
        this.completed = 0;
    }
}
