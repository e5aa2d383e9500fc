/*
 * Shows the list of four 30-day challenges and, on a tap, a dialog with progress counted from the
 * last 30 days of workout history, from which the user can start, continue or reset that
 * challenge. loadChallenges fills the shared challenges list and passes it to setChallengeList,
 * whose item click opens showChallengeDialog. The dialog stores the chosen challenge, its step
 * count and the music choice in fields. Its start button goes through an interstitial ad in
 * startChallenge, and either ad outcome calls startChallengeWorkout, which reads those fields. So
 * showChallengeDialog must run before startChallengeWorkout.
 */
package com.talbeto.yoga;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talbeto.yoga.adapter.ListElementAdapter;
import com.talbeto.yoga.data.Challenge;
import com.talbeto.yoga.data.ChallengeType;
import com.talbeto.yoga.data.DatabaseHelper;
import com.talbeto.yoga.data.ResourceUtils;
import com.talbeto.yoga.data.Song2;
import com.talbeto.yoga.data.WorkoutHistory;
import org.joda.time.DateTime;

import java.util.ArrayList;

public class PageListaSfide extends BaseLocaleActivity implements DialogInterface.OnDismissListener {

    ListView listView;
    ListElementAdapter adapter;
    /**
     * Reused by every load: loadChallenges clears it first, so reloading never duplicates entries.
     */
    ArrayList<Challenge> challenges = new ArrayList<Challenge>();
    public Context context;
    /**
     * Static, so one reference is shared by every instance of this screen; the dialog's exit
     * buttons dismiss whatever dialog it points to, which is the one most recently shown.
     */
    public static Dialog currentDialog;
    public Challenge selectedChallenge;
    /**
     * Sent as the tipo_musica extra; the value 2 also triggers the favourite-songs check in
     * startChallengeWorkout.
     */
    public int musicChoice = 1;// 1 casuale 2 preferita 0 nessuna musica
    /**
     * Number of matching records from the last 30 days, capped at 30, set by showChallengeDialog
     * and sent as the step_sfida extra.
     */
    public int stepCount = 0;

    /**
     * The order is fixed, with the random challenge first and then the three combos; the click
     * handler maps a list position straight to this order.
     */
    private void loadChallenges() {
        challenges.clear();

        Challenge casuale = new Challenge(ChallengeType.sfida_casuale, context);
        challenges.add(casuale);

        Challenge combo_1 = new Challenge(ChallengeType.sfida_combo_1, context);
        challenges.add(combo_1);

        Challenge combo_2 = new Challenge(ChallengeType.sfida_combo_2, context);
        challenges.add(combo_2);

        Challenge combo_3 = new Challenge(ChallengeType.sfida_combo_3, context);
        challenges.add(combo_3);

        setChallengeList(challenges);
    }

    /**
     * Both callbacks continue to startChallengeWorkout, so a failed ad does not block the workout.
     */
    private void startChallenge(){
        MyApplication myApplication = (MyApplication) PageListaSfide.this.getApplication();
        myApplication.showInterstitial(PageListaSfide.this, new AdsManager.InterstitialCallback() {
            @Override
            public void onFailed() {
                startChallengeWorkout();
            }
            @Override
            public void onDismissed() {
                startChallengeWorkout();
            }
        });
    }

    /**
     * Builds the dialog for one challenge and picks one of four states from the history count: not
     * started, in progress but not done today, already done today, or finished.
     */
    public void showChallengeDialog(final Challenge challenge) {
        currentDialog = new Dialog(context);
        currentDialog.setContentView(R.layout.contentdialog_sfida);
        currentDialog.setTitle(challenge.title);
        currentDialog.setOnDismissListener(this);

        TextView lblAchievement = (TextView) currentDialog.findViewById(R.id.lblTitoloAchievement);
        TextView lblDescrizione = (TextView) currentDialog.findViewById(R.id.lblDescrizione);
        TextView stato = (TextView) currentDialog.findViewById(R.id.stato);
        lblAchievement.setText(challenge.title);
        lblDescrizione.setText(challenge.description);

        LinearLayout container = (LinearLayout) currentDialog.findViewById(R.id.contentAvviaSfida);
        // Sizes are fractions of the screen; for a 1920 x 1080 screen the container gets height
        // 1920/1.2 = 1600 px and width 1080/1.4 = 771 px.
        setLayoutHeight(container, 1.2);
        setLayoutWidth(container, 1.4);

        Button bttnEsci = (Button) currentDialog.findViewById(R.id.bttnEsci);
        Button bttnAvvia = (Button) currentDialog.findViewById(R.id.bttnAvvia);
        Button bttnReimposta = (Button) currentDialog.findViewById(R.id.bttnReimposta);
        Spinner comboMusica = (Spinner) currentDialog.findViewById(R.id.comboMusica);
        // popolo il combo
        String[] moodList = {context.getString(R.string.musica_casuale), context.getString(R.string.musica_preferita), context.getString(R.string.musica_nessuna)};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, moodList);
        comboMusica.setAdapter(dataAdapter);
        comboMusica.setSelection(0);
        comboMusica.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Spinner positions follow the order of moodList and map to the musicChoice codes:
                // position 0 gives 1, 1 gives 2, and 2 gives 0.
                if (position == 0) musicChoice = 1;
                else if (position == 1) musicChoice = 2;
                else if (position == 2) musicChoice = 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        ProgressBar barra = (ProgressBar) currentDialog.findViewById(R.id.progressBarSfida);

        DateTime today = DateTime.now();
        DateTime thirtyDaysAgo = today.minusDays(30);
        // Only records whose type matches this challenge's type string and that fall inside the
        // 30-day window are counted, so older sessions drop out of the progress.
        ArrayList<WorkoutHistory> ListRecords = WorkoutHistory.getHistoryBetweenByType(thirtyDaysAgo, today, challenge.challengeType.toString());
        int stepSfida = ListRecords.size();
        // 30 records or more mean the challenge is finished: it shows 30/30 and can only be reset.
        if (stepSfida > 30) stepSfida = 30;
        stato.setText(String.valueOf(stepSfida) + "/30");
        // Built from the year, month and day with the last four fields set to 0. Its formatted string is
        // compared with the date text of a stored record.
        DateTime todayCalendarDate = new DateTime(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth(), 0, 0, 0, 0);
        // In this branch at least one record exists, so taking the last element of ListRecords is
        // within bounds.
        if (stepSfida != 0) { // Challenge already started
            String todayForSql = DatabaseHelper.formatDate(todayCalendarDate);
            // Records come back in insertion order, so the last one is the most recent.
            String lastRecordDate = ListRecords.get(ListRecords.size() - 1).date;
            // The finished check comes before the done-today check, so a challenge completed today
            // shows the completion message.
            if (stepSfida == 30) { // Finished
                lblDescrizione.setText(context.getString(R.string.challenge_completata_msg));
                bttnAvvia.setVisibility(View.GONE);
            } else if (lastRecordDate.equals(todayForSql)) { // Already done today
                lblDescrizione.setText(context.getString(R.string.challenge_msg_esercizioGiaFatto));
                bttnAvvia.setVisibility(View.GONE);
            } else {
                bttnAvvia.setText(context.getString(R.string.challenge_pulsante_continua));
                lblDescrizione.setText(context.getString(R.string.challenge_incorso_noneseguito_msg));
            }
            // Only this branch sets the bar; in the not-started branch it keeps its layout value.
            barra.setProgress(stepSfida);
        } else {
            lblDescrizione.setText(context.getString(R.string.challenge_incorso_noneseguito_msg));
            bttnAvvia.setText(context.getString(R.string.challenge_pulsante_inizia));
            // With no records there is nothing to reset, so the button is hidden.
            bttnReimposta.setVisibility(View.GONE);
        }

        bttnEsci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        bttnReimposta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dialogAvviso = context.getString(R.string.challenge_reimposta_msg);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.challenge_reimposta_eti));
                builder.setMessage(dialogAvviso)
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.allenamento_cancella_msg_si), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes this type's sessions over the same 30-day window used
                                // for counting, then opens this screen again so the list reflects
                                // the reset.
                                MainActivity.dataHelper.deleteTrainingSessions(challenge.challengeType.toString(), DatabaseHelper.formatDate(thirtyDaysAgo), DatabaseHelper.formatDate(today));
                                Intent intent = new Intent(context, PageListaSfide.class);
                                startActivity(intent);
                                dialog.cancel();
                            }
                        }).setNegativeButton(context.getString(R.string.allenamento_cancella_msg_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }
                ).show();
            }
        });


        bttnEsci.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        // These fields are read later by startChallengeWorkout, after the ad callback fires.
        stepCount = stepSfida;
        selectedChallenge = challenge;
        bttnAvvia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startChallenge();
            }
        });

        currentDialog.show();
    }

    /**
     * Divides the screen width by the factor, and the int cast truncates, e.g. 1080 / 1.4 = 771.43
     * becomes 771.
     */
    public void setLayoutWidth(LinearLayout l, double WidthSize){
        int n = MainActivity.screenWidth;
        ViewGroup.LayoutParams params = l.getLayoutParams();
        params.width = (int)(n/WidthSize);
        l.requestLayout();
    }

    /**
     * Works like setLayoutWidth but uses screen height, e.g. 1920 / 1.2 = 1600.
     */
    public void setLayoutHeight(LinearLayout l, double HeightSize){
        int n = MainActivity.screenHeight;
        ViewGroup.LayoutParams params = l.getLayoutParams();
        params.height = (int)(n/HeightSize);
        l.requestLayout();
    }

    /**
     * The adapter and the click handler share ListaChallenge, so a clicked position indexes the
     * same challenge that is displayed there.
     */
    public void setChallengeList(ArrayList<Challenge> ListaChallenge) {
        adapter = new ListElementAdapter(this, 0, ListaChallenge);
        try {
            listView.setAdapter(adapter);
        } catch (Exception e) {
            String n = e.getMessage();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View item, int position, long arg3) {
                final Challenge challenge = ListaChallenge.get(position);
                showChallengeDialog(challenge);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface arg0) {}

    /**
     * Starts MainActivity rather than calling the default back handling.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_lista_sfide);
        // Set before loadChallenges because the Challenge constructors and the dialogs use it.
        context = this;

        ActionBar actionBar = PageListaSfide.this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(PageListaSfide.this.getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + context.getString(R.string.challenge_30gg_eti) + "</font>"));
        PageListaSfide.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The home-as-up indicator uses the launcher drawable, looked up by its name.
        int resId = ResourceUtils.getDrawableId("ic_launcher", context);
        PageListaSfide.this.getSupportActionBar().setHomeAsUpIndicator(resId);

        // get the listview
        listView = (ListView) findViewById(R.id.lstSfide);
        loadChallenges();
    }

    /**
     * If favourite music is chosen and no liked songs exist, it offers to open the song list
     * instead of starting. Otherwise it sets the static MainActivity.workoutType and launches the
     * workout screen with the challenge extras.
     */
    public void startChallengeWorkout() {
        boolean playAllenamento = true;
        String textNoPreferiti = context.getString(R.string.musica_nessun_preferito);
        if (musicChoice == 2) {
            ArrayList<Song2> likedList = Song2.getSongs(true);
            if (likedList.size() == 0) {
                playAllenamento = false;
            }
        }
        if(!playAllenamento) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.musica_titolo));
            builder.setMessage(textNoPreferiti)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.musica_gestisci_si), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, PageListaCanzoni.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton(context.getString(R.string.musica_gestisci_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }
            ).show();
        } else {
            MainActivity.workoutType = selectedChallenge.challengeType;
            Intent intent = new Intent(context, PageAllenamento.class);
            intent.putExtra("id_allenamento", -999); // Identifico le sfide con id allenamento -999
            intent.putExtra("step_sfida", stepCount);
            intent.putExtra("tipo_musica", musicChoice);
            startActivity(intent);
        }
    }
}
