/*
 * Holds an ordered list of exercises and a ChallengeType. One constructor loads a saved workout by
 * id from the database; the other starts an empty plan with id 0 for generated challenges.
 */
package com.talbeto.yoga.data;

import java.util.ArrayList;

public class WorkoutPlan {

    public int id;
    public ArrayList<Exercise> exercises;
    public ChallengeType type;

    /**
     * Runs two database reads, the configuration and then the exercises. An unknown id yields a
     * predefined-type plan with no exercises.
     */
    public WorkoutPlan(int _id) {

        id = _id;
        WorkoutConfig workoutconfig = WorkoutConfig.getById(id);
        String description = workoutconfig.description;
        String title = workoutconfig.title;
        type = workoutconfig.userWorkout == 1 ? ChallengeType.allenamento_utente : ChallengeType.allenamento_predefinito;
        exercises = WorkoutExerciseStore.getExercises(id);

    }

    public WorkoutPlan(ChallengeType _type) {
        id = 0;
        type = _type;
        exercises = new ArrayList<>();
    }
}
