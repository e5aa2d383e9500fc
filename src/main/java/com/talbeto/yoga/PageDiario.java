/*
 * Shows a two-page diary screen: an action-bar tab strip and a ViewPager kept in step, with a
 * statistics page and an achievements page. onCreate stores the activity and the screen size in
 * static fields, and the static helpers and both fragments read them, so the fragments rely on
 * onCreate having run first. StatisticsFragment fills seven per-day workout totals and then draws
 * a bar chart of overall counts, all from bindViews. AchievementsFragment loads achievements by
 * type into three lists sized to their content. A tapped item opens a detail dialog, and the
 * dialog passes that achievement through a static field to the share action.
 */
package com.talbeto.yoga;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talbeto.yoga.adapter.DrawableElementAdapter;
import com.talbeto.yoga.data.Achievement;
import com.talbeto.yoga.data.AchievementManager;
import com.talbeto.yoga.data.AchievementType;
import com.talbeto.yoga.model.data.ChartEntry;
import com.talbeto.yoga.data.FitnessEntry;
import com.talbeto.yoga.data.WorkoutHistory;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.ArrayList;
import java.util.Locale;

public class PageDiario extends BaseLocaleActivity implements
        ActionBar.TabListener {
    /**
     * Set to this activity in onCreate. The pager titles, the chart view, and the achievement
     * dialog and share text all read it.
     */
    public static Context activityContext;
    SectionsPagerAdapter sectionsAdapter;
    ViewPager viewPager;
    /**
     * Screen size in pixels, captured in onCreate. In this class only setSquareLayoutSize reads
     * it.
     */
    public static int displayWidth, displayHeight;

    // Metodo per calcolare un layout Row in modo da essere quadrato
    public static void setSquareLayoutSize(LinearLayout row) {
        // Takes the shorter screen side, so the square fits in either orientation.
        double side = PageDiario.displayWidth;
        if (PageDiario.displayWidth > PageDiario.displayHeight) {
            side = PageDiario.displayHeight;
        }
        // Example: a 1080 x 1920 screen gives side 1080, and 1080 / 1.3 = 830.77, truncated to 830
        // for both width and height.
        row.getLayoutParams().width = (int) (side / 1.3);
        row.getLayoutParams().height = row.getLayoutParams().width;
        // The params were changed in place rather than through setLayoutParams, so a layout pass
        // has to be requested explicitly.
        row.requestLayout();
    }

    // Metodo per riempire una ListView ad altezza completa
    // (autoexpand senza che crei scrolling)
    public static void fitListViewToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        // With no adapter there are no rows to measure, so the current height is left untouched.
        if (adapter == null) {
            return;
        }
        int heightTotal = listView.getPaddingTop() + listView.getPaddingBottom();

        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is created fresh with a null convertView only to be measured. These views
            // are not kept or shown.
            View listItem = adapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural height
            // with no limit.
            listItem.measure(0, 0);
            heightTotal += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Example: padding 10 + 10, three rows of 100
        // and divider 2 give 20 + 300 + 2 * 2 = 324.
        params.height = heightTotal
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_diario);
        // Must be set before anything below runs. getDrawableId, the tab titles from
        // SectionsPagerAdapter.getPageTitle, the fragments and their dialogs all read activityContext.
        PageDiario.activityContext = this;
        // Ottiene le dimensioni dello schermo
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        PageDiario.displayWidth = size.x;
        PageDiario.displayHeight = size.y;

        // Tab navigation mode must be set before tabs are added at the end of onCreate.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Cambia il colore dell'action bar
        ColorDrawable colorDrawable = new ColorDrawable(getResources()
                .getColor(R.color.VerdeChiaro));
        ColorDrawable colorSplitDrawable = new ColorDrawable(getResources()
                .getColor(R.color.VerdeScuro));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setStackedBackgroundDrawable(colorSplitDrawable);
        // The title text is wrapped in an HTML font tag and rendered with Html.fromHtml.
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">"
                + getString(R.string.diario_stats_titolo) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int iconID = com.talbeto.yoga.data.ResourceUtils.getDrawableId("ic_barra",
                activityContext);
        getSupportActionBar().setHomeAsUpIndicator(iconID);

        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(sectionsAdapter);
        // A swipe selects the matching tab, and onTabSelected moves the pager when a tab is
        // tapped. Together they keep both controls in step.
        viewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Seleziona la tab corrispondente alla pagina attiva
                        actionBar.setSelectedNavigationItem(position);
                    }
                });
        // Adds one tab per pager page, in the same order, so a tab's position equals its page
        // index.
        for (int i = 0; i < sectionsAdapter.getCount(); i++) {
            actionBar.addTab(actionBar
                    .newTab()
                    .setText(sectionsAdapter.getPageTitle(i)).setTabListener(this));
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab,
                  FragmentTransaction fragmentTransaction) {
        // Tab positions match page indices because the tabs were added in page order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab,
                  FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab,
                  FragmentTransaction fragmentTransaction) {
    }

    /**
     * Supplies the two diary pages and their tab titles. It is an inner class so it can be built
     * with the activity's fragment manager.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Switches on position + 1, so position 0 yields the statistics page and position 1
            // the achievements page. Any other position returns null.
            switch (position + 1) {
                case 1:
                    fragment = StatisticsFragment.newInstance(position + 1);
                    break;
                case 2:
                    fragment = AchievementsFragment.newInstance(position + 1);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle. Raising it without adding cases yields null
            // fragments and titles.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the default locale. They come from activityContext, so
            // onCreate must have set it first.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return PageDiario.activityContext.getString(R.string.diario_stats_titolo)
                            .toUpperCase(l);
                case 1:
                    return PageDiario.activityContext.getString(R.string.diaro_achiev_titolo)
                            .toUpperCase(l);
            }
            return null;
        }
    }

    /**
     * Page showing today's and the previous six days' workout totals by weekday name, plus a bar
     * chart of overall counts built from FitnessEntry and WorkoutHistory.
     */
    public static class StatisticsFragment extends Fragment {
        /**
         * Label and value views pair up from day1, today, back to day7, six days ago. bindViews
         * binds them before updateDayTexts writes to them.
         */
        TextView day1Label;
        TextView day1Value;
        TextView day2Label;
        TextView day2Value;
        TextView day3Label;
        TextView day3Value;
        TextView day4Label;
        TextView day4Value;
        TextView day5Label;
        TextView day5Value;
        TextView day6Label;
        TextView day6Value;
        TextView day7Label;
        TextView day7Value;

        private void updateDayTexts() {
            // d1 is now and each later dN is now minus N - 1 days, so the rows run from today back
            // to six days ago.
            DateTime d1 = DateTime.now(), d2 = d1.minusDays(1), d3 = d1
                    .minusDays(2), d4 = d1.minusDays(3), d5 = d1
                    .minusDays(4), d6 = d1.minusDays(5), d7 = d1.minusDays(6);
            DateTime dt1 = new DateTime(), dt2 = new DateTime(), dt3 = new DateTime(), dt4 = new DateTime(), dt5 = new DateTime(), dt6 = new DateTime(), dt7 = new DateTime();
            dt1 = dt1.withMillis(d1.getMillis());
            dt2 = dt2.withMillis(d2.getMillis());
            dt3 = dt3.withMillis(d3.getMillis());
            dt4 = dt4.withMillis(d4.getMillis());
            dt5 = dt5.withMillis(d5.getMillis());
            dt6 = dt6.withMillis(d6.getMillis());
            dt7 = dt7.withMillis(d7.getMillis());
            // Assegna le etichette
            String tmp = DateTimeFormat.forPattern("EEEE").print(dt1);
            day1Label.setText(tmp);
            // Passes the same instant as both bounds. Which records that covers is decided by
            // WorkoutHistory.getHistoryBetween.
            day1Value.setText(String.valueOf(sumWorkoutDuration(d1, d1)));
            tmp = DateTimeFormat.forPattern("EEEE").print(dt2);
            day2Label.setText(tmp);
            day2Value.setText(String.valueOf(sumWorkoutDuration(d2, d2)));
            tmp = DateTimeFormat.forPattern("EEEE").print(dt3);
            day3Label.setText(tmp);
            day3Value.setText(String.valueOf(sumWorkoutDuration(d3, d3)));
            tmp = DateTimeFormat.forPattern("EEEE").print(dt4);
            day4Label.setText(tmp);
            day4Value.setText(String.valueOf(sumWorkoutDuration(d4, d4)));
            tmp = DateTimeFormat.forPattern("EEEE").print(dt5);
            day5Label.setText(tmp);
            day5Value.setText(String.valueOf(sumWorkoutDuration(d5, d5)));
            tmp = DateTimeFormat.forPattern("EEEE").print(dt6);
            day6Label.setText(tmp);
            day6Value.setText(String.valueOf(sumWorkoutDuration(d6, d6)));
            tmp = DateTimeFormat.forPattern("EEEE").print(dt7);
            day7Label.setText(tmp);
            day7Value.setText(String.valueOf(sumWorkoutDuration(d7, d7)));
        }

        /**
         * Returns four entries in a fixed order that become bars at x 0 to 3. Only entries 1 and 3
         * get a label and a value; entries 0 and 2 keep an empty label and 0.
         */
        private ArrayList<ChartEntry> buildTotals() {
            ArrayList<ChartEntry> tuttoEntries = new ArrayList<com.talbeto.yoga.model.data.ChartEntry>();
            ChartEntry totaleInput = new ChartEntry("", 0);
            ChartEntry totaleSfide = new ChartEntry(
                    MainActivity.appContext.getString(R.string.home_sfide_completate_eti),
                    0);
            ChartEntry totaleTracce = new ChartEntry("", 0);
            ChartEntry totaleAllenamenti = new ChartEntry(
                    MainActivity.appContext.getString(R.string.home_allenamenti_completati_eti),
                    0);

            // Challenges are counted as FitnessEntry records of type sfida. Workouts come from
            // WorkoutHistory.countByType called with an empty type argument.
            int sfide = FitnessEntry.getEntriesByType("sfida").size();
            int allenamenti = WorkoutHistory.countByType("");

            totaleSfide.value = sfide;
            totaleAllenamenti.value = allenamenti;

            tuttoEntries.add(totaleInput);
            tuttoEntries.add(totaleSfide);
            tuttoEntries.add(totaleTracce);
            tuttoEntries.add(totaleAllenamenti);
            return tuttoEntries;
        }

        /**
         * Stores the section number under section_number in the fragment arguments.
         */
        public static StatisticsFragment newInstance(int sectionNumber) {
            StatisticsFragment fragment = new StatisticsFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Rebuilds the totals chart from buildTotals and places it in the ColumnChartTotale
         * container of rootView.
         */
        public void drawTotalsChart(View rootView) {
            ArrayList<ChartEntry> tuttoEntries = buildTotals();

            // Serie con i totali
            XYSeries singleSeries = new XYSeries(
                    MainActivity.appContext.getString(R.string.diario_stats_totale_titolo));

            // Il massimo dell'asse Y parte almeno da 3
            int i = 0;
            // The Y maximum starts at 3, so small or zero counts still get a visible scale.
            double maxValue = 3;

            for (ChartEntry entry : tuttoEntries) {
                // Each bar's x position is its entry index, which the text labels below match one
                // to one.
                singleSeries.add(i, entry.value);
                i++;
                if (entry.value > maxValue) {
                    maxValue = entry.value;
                }
            }
            // Adds 3 of headroom above the largest value. Values 5 and 12 give 12 + 3 = 15; all
            // zeros give 3 + 3 = 6.
            maxValue += 3;

            // Create a dataset to hold each series
            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            // Add singleSeries to dataset
            dataset.addSeries(singleSeries);

            // Base Renderer
            XYSeriesRenderer renderer = new XYSeriesRenderer();
            renderer.setColor(Color.YELLOW);
            renderer.setFillPoints(true);
            renderer.setLineWidth(40);
            renderer.setDisplayChartValues(true);
            renderer.setDisplayChartValuesDistance(20);

            // Multi renderer
            XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
            multiRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
            multiRenderer.setChartTitle("");
            multiRenderer.setXTitle("");
            multiRenderer.setYTitle("");
            multiRenderer.setChartTitleTextSize(28);

            multiRenderer.setAxisTitleTextSize(getResources().getDimension(R.dimen.dp8));
            multiRenderer.setLabelsTextSize(getResources().getDimension(R.dimen.dp8));

            multiRenderer.setZoomButtonsVisible(false);
            multiRenderer.setPanEnabled(false, false);
            multiRenderer.setClickEnabled(false);
            multiRenderer.setZoomEnabled(false, false);
            multiRenderer.setShowGridY(false);
            multiRenderer.setShowGridX(false);
            multiRenderer.setFitLegend(true);
            multiRenderer.setShowGrid(false);
            multiRenderer.setZoomEnabled(false);
            multiRenderer.setExternalZoomEnabled(false);
            multiRenderer.setAntialiasing(true);
            multiRenderer.setInScroll(false);
            multiRenderer.setLegendHeight(30);
            multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
            multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
            multiRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);
            // Requests no numeric Y labels; bar values are shown on the bars by the series
            // renderer instead.
            multiRenderer.setYLabels(0);
            multiRenderer.setYAxisMax(maxValue);
            // An X range of -0.5 to 5 leaves space around the four bars at x 0 to 3.
            multiRenderer.setXAxisMin(-0.5);
            multiRenderer.setXAxisMax(5);
            multiRenderer.setBarSpacing(1.5);
            multiRenderer.setBackgroundColor(Color.DKGRAY);
            multiRenderer.setApplyBackgroundColor(true);
            multiRenderer.setMargins(new int[] { 15, 15, 15, 15 });

            // Etichette X
            int j = 0;
            for (ChartEntry entry : tuttoEntries) {
                String etichetta = entry.label;
                // Se l'etichetta ha lunghezza > di 20, la accorcia con...
                if (etichetta.length() > 20)
                    etichetta = etichetta.substring(0, 19) + "...";
                multiRenderer.addXTextLabel(j, etichetta);
                j++;
            }
            // Requests no numeric X labels, leaving only the text labels added above.
            multiRenderer.setXLabels(0);
            multiRenderer.addSeriesRenderer(renderer);
            // Crea il chart
            View chartView = ChartFactory.getBarChartView(
                    PageDiario.activityContext, dataset, multiRenderer,
                    BarChart.Type.DEFAULT);
            LinearLayout row = ((LinearLayout) rootView
                    .findViewById(R.id.ColumnChartTotale));
            // Sizes the container as a square from the stored screen size before the chart goes
            // in.
            setSquareLayoutSize(row);
            // Clears any earlier chart, so a repeated call replaces the chart instead of stacking
            // a second one.
            row.removeAllViews();
            row.addView(chartView);
        }

        /**
         * Expects an inflated fragment_diario_statistiche root. It looks up every day view first,
         * because updateDayTexts writes to all of them, and then draws the chart.
         */
        public void bindViews(View rootView) {
            // Bind delle label
            day1Label = (TextView) rootView
                    .findViewById(R.id.lblDay1_Eti);
            day1Value = (TextView) rootView
                    .findViewById(R.id.lblDay1_valore);
            day2Label = (TextView) rootView
                    .findViewById(R.id.lblDay2_Eti);
            day2Value = (TextView) rootView
                    .findViewById(R.id.lblDay2_valore);
            day3Label = (TextView) rootView
                    .findViewById(R.id.lblDay3_Eti);
            day3Value = (TextView) rootView
                    .findViewById(R.id.lblDay3_valore);
            day4Label = (TextView) rootView
                    .findViewById(R.id.lblDay4_Eti);
            day4Value = (TextView) rootView
                    .findViewById(R.id.lblDay4_valore);
            day5Label = (TextView) rootView
                    .findViewById(R.id.lblDay5_Eti);
            day5Value = (TextView) rootView
                    .findViewById(R.id.lblDay5_valore);
            day6Label = (TextView) rootView
                    .findViewById(R.id.lblDay6_Eti);
            day6Value = (TextView) rootView
                    .findViewById(R.id.lblDay6_valore);
            day7Label = (TextView) rootView
                    .findViewById(R.id.lblDay7_Eti);
            day7Value = (TextView) rootView
                    .findViewById(R.id.lblDay7_valore);
            TextView totale_desc = (TextView) rootView
                    .findViewById(R.id.lblTotale_Desc);
            updateDayTexts();
            // Grafico Totale del periodo
            drawTotalsChart(rootView);
        }

        // Somma i valori degli allenamenti registrati tra due date
        public int sumWorkoutDuration(DateTime d1,
                                   DateTime d2) {
            // Returns 0 when no history falls between the two dates.
            int result = 0;
            for (WorkoutHistory segnati : WorkoutHistory.getHistoryBetween(d1, d2))
                result += segnati.duration;
            return result;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                       ViewGroup container, Bundle savedInstanceState) {
            // Inflated without attaching to the container; the pager attaches the returned view
            // itself.
            View rootView = inflater.inflate(R.layout.fragment_diario_statistiche,
                    container, false);
            bindViews(rootView);
            return rootView;
        }
    }

    /**
     * Page listing achievements in three groups (costanza, resistenza, determinazione), each in
     * its own ListView, with a detail dialog and a share action per item.
     */
    public static class AchievementsFragment extends Fragment {
        AchievementManager achievementRepository;
        ListView costanzaListView;
        ListView determinazioneListView;
        ListView resistenzaListView;
        DrawableElementAdapter costanzaAdapter;
        DrawableElementAdapter resistenzaAdapter;
        DrawableElementAdapter determinazioneAdapter;
        /**
         * Set by showAchievementDialog and read by shareAchievement, so sharing uses the
         * achievement most recently opened in a dialog. Being static, it is shared by all
         * instances.
         */
        public static Achievement selectedAchievement;

        /**
         * Each instance creates its own AchievementManager, which supplies the three lists in
         * onCreateView.
         */
        public AchievementsFragment() {
            this.achievementRepository = new AchievementManager();
        }

        public static AchievementsFragment newInstance(int sectionNumber) {
            AchievementsFragment fragment = new AchievementsFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public void initViews(View rootView) {

        }

        /**
         * Shows a dialog for one achievement. It is unlocked or locked depending on its
         * unlockDate, and the share button appears only when unlocked.
         */
        public void showAchievementDialog(final Achievement paramPositionAchievement) {
            AchievementsFragment.selectedAchievement = paramPositionAchievement;
            Dialog dialog = new Dialog(PageDiario.activityContext);
            dialog.setContentView(R.layout.contentdialog_achievement);
            dialog.setTitle(paramPositionAchievement.title);
            // Crea le componenti di dialog
            TextView titleLbl = (TextView) dialog.findViewById(R.id.lblTitoloAchievement),
                    descLbl = (TextView) dialog.findViewById(R.id.lblDescrizione);
            Button okBtn = (Button) dialog.findViewById(R.id.bttnOK),
                    shareBtn = (Button) dialog.findViewById(R.id.bttnShare);
            ImageView achievementImg = (ImageView) dialog.findViewById(R.id.imgAchievement);
            // Reads the culture from settings under IDCultura, defaulting to en. With en, dates
            // print month first; with any other value, day first.
            final String culture = SettingsStore.putOrGetString(PageDiario.activityContext,
                    "IDCultura", "en", false, "");
            String descrizione = "";
            titleLbl.setText(paramPositionAchievement.title);
            // Se il traguardo è stato sbloccato modifica la descrizione in modo da
            // includere
            // la stringa che indica da quando è stato raggiunto il traguardo
            if (!paramPositionAchievement.unlockDate.equals("19000101")) {
                // Visualizza i dettagli del traguardo
                String year = paramPositionAchievement.unlockDate.substring(0, 4);
                String month = paramPositionAchievement.unlockDate.substring(4, 6);
                String day = paramPositionAchievement.unlockDate.substring(6, 8);
                String sKal = month + "/" + day + "/" + year;
                if (!culture.equals("en")) {
                    sKal = day + "/" + month + "/" + year;
                }
                shareBtn.setVisibility(Button.VISIBLE);
                // Overwrites the plain title set above with the unlocked label and the formatted
                // date.
                titleLbl.setText(MainActivity.appContext
                        .getString(R.string.diario_achiev_sbloccato)
                        + " - "
                        + sKal);
                // Builds today's date as yyyyMMdd with zero-padded month and day. When it equals
                // unlockDate, the description gets the reached text as a prefix.
                if (paramPositionAchievement.unlockDate.equals(String
                        .valueOf(DateTime.now().getYear())
                        + String.format("%02d", DateTime.now().monthOfYear().get())
                        + String.format("%02d", DateTime.now().dayOfMonth().get()))) {
                    descrizione = MainActivity.appContext
                            .getString(R.string.diario_achiev_raggiunto)
                            + paramPositionAchievement.description
                            + " [ "
                            + sKal
                            + " ]";
                } else {
                    descrizione = paramPositionAchievement.description + " [ " + sKal + " ]";
                }
            } else {
                // Visualizza i dettagli del traguardo
                shareBtn.setVisibility(Button.GONE);
                descrizione = paramPositionAchievement.description;
                titleLbl.setText(MainActivity.appContext
                        .getString(R.string.diario_achiev_bloccato));
                achievementImg
                        .setBackgroundResource(com.talbeto.yoga.data.ResourceUtils.getDrawableId(
                                "traguardi_bloccato_large", activityContext));
            }
            descLbl.setText(descrizione);
            // Click sui bottoni
            okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shares using the culture captured when the dialog opened, then closes the dialog.
            shareBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    shareAchievement(culture);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Builds a plain-text message for selectedAchievement and opens the system chooser. It
         * needs showAchievementDialog to have set that field to an unlocked achievement.
         */
        public void shareAchievement(String culture) {
            String sharingMessage = "";
            String year = AchievementsFragment.selectedAchievement.unlockDate
                    .substring(0, 4);
            String month = AchievementsFragment.selectedAchievement.unlockDate.substring(
                    4, 6);
            String day = AchievementsFragment.selectedAchievement.unlockDate.substring(
                    6, 8);
            // Uses the same date slicing and day/month ordering as showAchievementDialog, so the
            // dialog and the shared text agree.
            String sKal = month + "/" + day + "/" + year;
            if (!culture.equals("en")) {
                sKal = day + "/" + month + "/" + year;
            }
            // The message is the title, ": ", the reached text, the description, ". ", then the
            // unlocked text and the date.
            sharingMessage += AchievementsFragment.selectedAchievement.title;
            sharingMessage += ": "
                    + PageDiario.activityContext
                    .getString(R.string.diario_achiev_raggiunto);
            sharingMessage += AchievementsFragment.selectedAchievement.description + ". ";
            sharingMessage += PageDiario.activityContext
                    .getString(R.string.diario_achiev_sbloccato) + " " + sKal;
            // The subject joins a fixed prefix with the achievements section title.
            String shareSub = "Yoga for Beginners - "
                    + PageDiario.activityContext
                    .getString(R.string.diaro_achiev_titolo);
            // Sends plain text with ACTION_SEND through a chooser titled with the share string,
            // letting the user pick the receiving app.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingMessage);
            startActivity(Intent.createChooser(sharingIntent,
                    PageDiario.activityContext
                            .getString(R.string.diario_achiev_condividi)));
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                       ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_diario_achievements,
                    container, false);

            this.costanzaListView = ((ListView) rootView
                    .findViewById(R.id.LLSAchievementsCostanza));
            this.resistenzaListView = ((ListView) rootView
                    .findViewById(R.id.LLSAchievementsTempo));
            this.determinazioneListView = ((ListView) rootView
                    .findViewById(R.id.LLSAchievementsDeterminazione));

            // The lists are final because the click listeners below index them by the tapped
            // position. That position matches because each adapter is built from the same list.
            final ArrayList<Achievement> costanzaList = this.achievementRepository
                    .achievementsOfType(AchievementType.costanza);
            final ArrayList<Achievement> resistenzaList = this.achievementRepository
                    .achievementsOfType(AchievementType.resistenza);
            final ArrayList<Achievement> determinazioneList = this.achievementRepository
                    .achievementsOfType(AchievementType.determinazione);

            // Resource id 0 is passed to every adapter; DrawableElementAdapter decides how rows
            // are built from each list.
            this.costanzaAdapter = new DrawableElementAdapter(getActivity(),
                    0,
                    costanzaList);
            this.resistenzaAdapter = new DrawableElementAdapter(getActivity(),
                    0,
                    resistenzaList);
            this.determinazioneAdapter = new DrawableElementAdapter(getActivity(), 0,
                    determinazioneList);
            try {
                this.costanzaListView.setAdapter(this.costanzaAdapter);
            } catch (Exception e) {
                e.getMessage();
            }
            // Each listener maps the tapped row back to its own group's list and opens the dialog
            // for that achievement.
            this.costanzaListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Achievement item = costanzaList.get(position);
                            showAchievementDialog(item);
                        }
                    });
            try {
                this.resistenzaListView.setAdapter(this.resistenzaAdapter);
            } catch (Exception e) {
                e.getMessage();
            }
            this.resistenzaListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Achievement item = resistenzaList.get(position);
                            showAchievementDialog(item);
                        }
                    });
            try {
                this.determinazioneListView.setAdapter(this.determinazioneAdapter);
            } catch (Exception e) {
                e.getMessage();
            }
            this.determinazioneListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Achievement item = determinazioneList.get(position);
                            showAchievementDialog(item);
                        }
                    });

            // These calls run after setAdapter, because fitListViewToContent returns without
            // resizing when no adapter is set. They fix each list's height to the total of its
            // rows.
            fitListViewToContent(this.costanzaListView);
            fitListViewToContent(this.resistenzaListView);
            fitListViewToContent(this.determinazioneListView);

            initViews(rootView);
            return rootView;
        }
    }

}
