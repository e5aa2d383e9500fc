/*
 * Builds one of the plank challenges as a 30-day series of WorkoutPlan objects, together with its
 * title and description. The constructor reads the texts from string resources chosen by the
 * ChallengeType, then generates the plans. Each plan gets one to three exercises whose ids are
 * drawn at random within fixed ranges. Durations grow with the day number for three of the types.
 */
package com.talbeto.yoga.data;

import android.content.Context;

import com.talbeto.yoga.R;

import java.util.ArrayList;

public class Challenge {

    public ChallengeType challengeType;
    public String title;
    public String description;
    public String iconName;
    /**
     * Holds one plan per day of the challenge: 30 plans for each of the four handled types, and
     * none for any other type.
     */
    public ArrayList<WorkoutPlan> challenges;


    public Challenge(ChallengeType _challengeType, Context context) {

        challengeType = _challengeType;
        iconName = "statistiche_small";


        // Texts are loaded before the plans are built. Neither step reads what the other sets.
        loadTexts(context);
        buildChallenges();


    }

    /**
     * Replaces the whole list on every call, so calling it again draws new random exercise ids. A
     * ChallengeType that the switch does not handle leaves the list empty.
     */
    public void buildChallenges() {

        challenges = new ArrayList<>();
        WorkoutPlan wp;
        Exercise exercise, exercise2, exercise3;
        int exerciseid, exerciseid2, exerciseid3;
        int seconds;
        switch (challengeType) {
            case sfida_casuale:
                // i runs from 1 to 30, giving 30 single-exercise plans. Each day lasts 10 seconds
                // longer than the one before: day 1 lasts 40 seconds and day 30 lasts 330.
                for (int i = 1; i < 31; i++) {
                    wp = new WorkoutPlan(ChallengeType.sfida_casuale);
                    wp.exercises = new ArrayList<>();
                    // randomInRange excludes its upper bound, so ids run from 4 to 14.
                    exerciseid = ResourceUtils.randomInRange(4, 15);
                    seconds = 30 + (i * 10);
                    exercise = new Exercise(exerciseid, seconds, 1, 1);
                    wp.exercises.add(exercise);
                    challenges.add(wp);
                }
                break;
            case sfida_combo_1:
                for (int i = 1; i < 31; i++) {
                    wp = new WorkoutPlan(ChallengeType.sfida_combo_1);
                    wp.exercises = new ArrayList<>();

                    // Both exercises share one duration, from 32 seconds on day 1 to 90 on day 30.
                    // The two ids are drawn independently and can be equal.
                    seconds = 30 + (i * 2);
                    exerciseid = ResourceUtils.randomInRange(4, 15);
                    exerciseid2 = ResourceUtils.randomInRange(4, 15);


                    exercise = new Exercise(exerciseid, seconds, 1, 1);
                    exercise2 = new Exercise(exerciseid2, seconds, 1, 1);

                    wp.exercises.add(exercise);
                    wp.exercises.add(exercise2);

                    challenges.add(wp);
                }


                break;
            case sfida_combo_2:
                for (int i = 1; i < 31; i++) {
                    wp = new WorkoutPlan(ChallengeType.sfida_combo_2);
                    wp.exercises = new ArrayList<>();

                    // 30 + 5i gives 35 seconds on day 1, rising to 180 on day 30.
                    seconds = 30 + (i * 5);
                    // With the upper bound excluded, the ranges yield ids 4–7, 8–11 and 12–15.
                    // They never overlap, so the three exercises of a day always differ.
                    exerciseid = ResourceUtils.randomInRange(4, 8);
                    exerciseid2 = ResourceUtils.randomInRange(8, 12);
                    exerciseid3 = ResourceUtils.randomInRange(12, 16);

                    exercise = new Exercise(exerciseid, seconds, 1, 1);
                    exercise2 = new Exercise(exerciseid2, seconds, 1, 1);
                    exercise3 = new Exercise(exerciseid3, seconds, 1, 1);

                    wp.exercises.add(exercise);
                    wp.exercises.add(exercise2);
                    wp.exercises.add(exercise3);

                    challenges.add(wp);
                }
                break;

            case sfida_combo_3:
                for (int i = 1; i < 31; i++) {
                    wp = new WorkoutPlan(ChallengeType.sfida_combo_3);
                    wp.exercises = new ArrayList<>();


                    // No duration ramp here: each of the three exercises lasts 100 seconds on
                    // every day. Ids fall in 4–14, 21–27 and 30–32.
                    exerciseid = ResourceUtils.randomInRange(4, 15);
                    exerciseid2 = ResourceUtils.randomInRange(21, 28);
                    exerciseid3 = ResourceUtils.randomInRange(30, 33);

                    exercise = new Exercise(exerciseid, 100, 1, 1);
                    exercise2 = new Exercise(exerciseid2, 100, 1, 1);
                    exercise3 = new Exercise(exerciseid3, 100, 1, 1);

                    wp.exercises.add(exercise);
                    wp.exercises.add(exercise2);
                    wp.exercises.add(exercise3);

                    challenges.add(wp);
                }
                break;
        }
    }


    /**
     * Sets title and description from string resources chosen by type. Any type not handled here
     * leaves both null.
     */
    public void loadTexts(Context context) {


        switch (challengeType) {
            case sfida_casuale:
                title = context.getString(R.string.challenge_plank_casuale_titolo);
                description = context.getString(R.string.challenge_plank_casuale_desc);
                break;
            case sfida_combo_1:
                title = context.getString(R.string.challenge_plank_combo1_titolo);
                description = context.getString(R.string.challenge_plank_combo1_desc);
                break;

            case sfida_combo_2:
                title = context.getString(R.string.challenge_plank_combo2_titolo);
                description = context.getString(R.string.challenge_plank_combo2_desc);
                break;

            case sfida_combo_3:
                title = context.getString(R.string.challenge_plank_combo3_titolo);
                description = context.getString(R.string.challenge_plank_combo3_desc);
                break;

        }


    }
}
