/*
 * Tests the diary PageDiario, its statistics tab and its achievements tab. Each test builds
 * MainActivity and stores sessions or FitnessEntry rows through the static dataHelper. It then
 * builds the diary and idles the main looper so the tabs fill in. The first test checks the
 * minutes per day for the last seven days and the totals bar chart. The second checks the
 * achievement lists and the date order of the unlocked dialog for each IDCultura culture.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeto.yoga.data.Achievement;
import com.talbeto.yoga.data.DatabaseHelper;
import com.talbeto.yoga.data.FitnessEntry;
import com.talbeto.yoga.data.WorkoutHistory;

import java.lang.reflect.Field;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The diary PageDiario, statistics and achievements tabs. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * Stores one session of the given type and minutes, dated daysAgo days before now.
     */
    private void session(int daysAgo, String type, int minutes) {
        MainActivity.dataHelper.insertTrainingSession(new WorkoutHistory(
                DatabaseHelper.formatDate(DateTime.now().minusDays(daysAgo)), type, minutes, 1));
    }

    @Test
    public void statisticsShowTheLastSevenDaysAndTheTotals() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        session(0, "allenamento_utente", 7);
        session(0, "sfida_casuale", 5);
        session(2, "allenamento_predefinito", 3);
        session(7, "allenamento_predefinito", 9); // eight days back: not shown
        // A FitnessEntry of type sfida counts as one completed challenge.
        MainActivity.dataHelper.insertFitnessRecord(new FitnessEntry(DatabaseHelper.formatDate(DateTime.now()), "sfida", "sfida_casuale"));

        PageDiario diary = Robolectric.buildActivity(PageDiario.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        int[] labels = {R.id.lblDay1_Eti, R.id.lblDay2_Eti, R.id.lblDay3_Eti, R.id.lblDay4_Eti, R.id.lblDay5_Eti, R.id.lblDay6_Eti, R.id.lblDay7_Eti};
        int[] values = {R.id.lblDay1_valore, R.id.lblDay2_valore, R.id.lblDay3_valore, R.id.lblDay4_valore, R.id.lblDay5_valore, R.id.lblDay6_valore, R.id.lblDay7_valore};
        // Slot i is i days ago: today 7 + 5 = 12 minutes, two days ago 3, and the session seven
        // days back would need an eighth slot.
        String[] expected = {"12", "0", "3", "0", "0", "0", "0"};
        for (int i = 0; i < 7; i++) {
            // Each label is the full weekday name of its day.
            assertEquals(DateTimeFormat.forPattern("EEEE").print(DateTime.now().minusDays(i)),
                    ((TextView) diary.findViewById(labels[i])).getText().toString());
            assertEquals(expected[i], ((TextView) diary.findViewById(values[i])).getText().toString());
        }

        View chart = ((LinearLayout) diary.findViewById(R.id.ColumnChartTotale)).getChildAt(0);
        assertTrue(chart instanceof BarChart);
        // The chart's data is read from BarChart's private dataset field by reflection.
        Field field = BarChart.class.getDeclaredField("dataset");
        field.setAccessible(true);
        XYSeries totals = ((XYMultipleSeriesDataset) field.get(chart)).getSeriesAt(0);
        assertEquals(4, totals.getItemCount());
        assertEquals(1, totals.getY(1), 0);  // challenges completed
        // The workouts bar is 4, so it counts all four sessions, including the one older than the
        // week shown above.
        assertEquals(4, totals.getY(3), 0);  // workouts recorded
    }

    @Test
    public void achievementsListUnlockedDatesAndTheDialogOrdersTheDateByCulture() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Dates are stored as yyyyMMdd strings.
        MainActivity.dataHelper.insertFitnessRecord(new FitnessEntry("20240305", "achievement", "achiev_tempo_10"));

        PageDiario diary = Robolectric.buildActivity(PageDiario.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView costanza = diary.findViewById(R.id.LLSAchievementsCostanza);
        ListView tempo = diary.findViewById(R.id.LLSAchievementsTempo);
        ListView determinazione = diary.findViewById(R.id.LLSAchievementsDeterminazione);
        // The costanza, tempo and determinazione lists hold 5, 4 and 4 achievements, locked ones
        // included.
        assertEquals(5, costanza.getAdapter().getCount());
        assertEquals(4, tempo.getAdapter().getCount());
        assertEquals(4, determinazione.getAdapter().getCount());
        // The locked first row carries the placeholder date asserted here, while row 1 carries the
        // stored unlock date.
        assertEquals("19000101", ((Achievement) tempo.getAdapter().getItem(0)).unlockDate);
        assertEquals("20240305", ((Achievement) tempo.getAdapter().getItem(1)).unlockDate);

        // With culture en the dialog title puts the month first; with it, the day first.
        SettingsStore.putOrGetString(diary, "IDCultura", "en", true, "en");
        tempo.performItemClick(tempo.getAdapter().getView(1, null, tempo), 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(diary.getString(R.string.diario_achiev_sbloccato) + " - 03/05/2024",
                ((TextView) dialog.findViewById(R.id.lblTitoloAchievement)).getText().toString());
        // The unlocked achievement offers sharing.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bttnShare).getVisibility());

        SettingsStore.putOrGetString(diary, "IDCultura", "it", true, "it");
        tempo.performItemClick(tempo.getAdapter().getView(1, null, tempo), 1, 0);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(diary.getString(R.string.diario_achiev_sbloccato) + " - 05/03/2024",
                ((TextView) dialog.findViewById(R.id.lblTitoloAchievement)).getText().toString());

        // A locked one says so and offers no share.
        tempo.performItemClick(tempo.getAdapter().getView(0, null, tempo), 0, 0);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(diary.getString(R.string.diario_achiev_bloccato),
                ((TextView) dialog.findViewById(R.id.lblTitoloAchievement)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.bttnShare).getVisibility());
    }
}
