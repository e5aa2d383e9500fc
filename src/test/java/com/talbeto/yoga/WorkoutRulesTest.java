/*
 * Checks the date rules of WorkoutHistory, the achievement choice of AchievementManager and the
 * plans Challenge builds. Each test sets up MainActivity first and then writes rows through its
 * static dataHelper. The session helper dates each row relative to now, so streaks and ranges are
 * counted in whole days back from today.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeto.yoga.data.AchievementManager;
import com.talbeto.yoga.data.Challenge;
import com.talbeto.yoga.data.ChallengeType;
import com.talbeto.yoga.data.DatabaseHelper;
import com.talbeto.yoga.data.FitnessEntry;
import com.talbeto.yoga.data.WorkoutHistory;
import com.talbeto.yoga.data.WorkoutPlan;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules the editor, player, challenges and diary rest on. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRulesTest {

    /**
     * Inserts a user-workout history row dated daysAgo days before now, lasting the given minutes.
     */
    private void session(int daysAgo, int minutes) {
        MainActivity.dataHelper.insertTrainingSession(new WorkoutHistory(
                DatabaseHelper.formatDate(DateTime.now().minusDays(daysAgo)), "allenamento_utente", minutes, 1));
    }

    @Test
    public void historyStreakDailyDurationAndInclusiveBounds() {
        Robolectric.buildActivity(MainActivity.class).setup();
        DateTime now = DateTime.now();
        // With no rows both counts are 0.
        assertEquals(0, WorkoutHistory.countStreak(now));
        assertEquals(0, WorkoutHistory.getDailyDuration(now));

        session(0, 4);
        session(0, 6);
        session(1, 2);
        session(3, 8);  // the gap on day 2 ends the streak
        session(4, 1);
        // Days 0 and 1 have sessions and day 2 has none, so the streak is 2; today's minutes are 4
        // + 6 = 10.
        assertEquals(2, WorkoutHistory.countStreak(now));
        assertEquals(10, WorkoutHistory.getDailyDuration(now));

        // Both bounds are included; days just outside are not.
        assertEquals(2, WorkoutHistory.getHistoryBetween(now.minusDays(3), now.minusDays(1)).size());
        assertEquals(1, WorkoutHistory.getHistoryBetweenByType(now.minusDays(4), now.minusDays(4), "allenamento_utente").size());
        assertEquals(0, WorkoutHistory.getHistoryBetweenByType(now.minusDays(4), now, "sfida_casuale").size());
    }

    @Test
    public void achievementRulesPickTheHighestUnrecordedStep() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Eight days of 12 minutes each, days 0 to 7, for 96 minutes in all.
        for (int d = 0; d < 8; d++) session(d, 12);
        String today = DatabaseHelper.formatDate(DateTime.now());
        MainActivity.dataHelper.insertFitnessRecord(new FitnessEntry(today, "achievement", "achiev_allenamento_primo"));

        AchievementManager manager = new AchievementManager();
        // With only achiev_allenamento_primo recorded, the highest qualifying training step is
        // expected; no determination step qualifies, which gives "".
        assertEquals("achiev_allenamento_settimana", manager.pendingTrainingAchievement());
        assertEquals("achiev_tempo_10", manager.pendingEnduranceAchievement());
        assertEquals("", manager.pendingDeterminationAchievement());

        MainActivity.dataHelper.insertFitnessRecord(new FitnessEntry(today, "achievement", "achiev_allenamento_settimana"));
        // Once achiev_allenamento_settimana is recorded, the next lower unrecorded step is picked.
        assertEquals("achiev_allenamento_tregiorni", new AchievementManager().pendingTrainingAchievement());
    }

    @Test
    public void challengePlansGrowDayByDay() {
        Robolectric.buildActivity(MainActivity.class).setup();
        int[][] expected = { // exercises, seconds on day 1, seconds on day 30
                {1, 40, 330}, {2, 32, 90}, {3, 35, 180}, {3, 100, 100}};
        ChallengeType[] types = {ChallengeType.sfida_casuale, ChallengeType.sfida_combo_1, ChallengeType.sfida_combo_2, ChallengeType.sfida_combo_3};
        for (int t = 0; t < 4; t++) {
            Challenge challenge = new Challenge(types[t], MainActivity.appContext);
            assertEquals(30, challenge.challenges.size());
            WorkoutPlan first = challenge.challenges.get(0), last = challenge.challenges.get(29);
            assertEquals(types[t], last.type);
            assertEquals(expected[t][0], last.exercises.size());
            // For example sfida_casuale has 1 exercise lasting 40 seconds on day 1 and 330 on day
            // 30, while sfida_combo_3 stays at 100.
            assertEquals(expected[t][1], first.exercises.get(0).duration);
            assertEquals(expected[t][2], last.exercises.get(expected[t][0] - 1).duration);
        }
        // combo 2 draws one exercise from each of 4-7, 8-11 and 12-15.
        for (WorkoutPlan day : new Challenge(ChallengeType.sfida_combo_2, MainActivity.appContext).challenges) {
            assertTrue(day.exercises.get(0).exerciseId >= 4 && day.exercises.get(0).exerciseId <= 7);
            assertTrue(day.exercises.get(1).exerciseId >= 8 && day.exercises.get(1).exerciseId <= 11);
            assertTrue(day.exercises.get(2).exerciseId >= 12 && day.exercises.get(2).exerciseId <= 15);
        }
    }
}
