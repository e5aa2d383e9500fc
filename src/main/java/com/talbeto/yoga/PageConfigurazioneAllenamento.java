/*
 * Activity screen for creating or editing a workout made of timed exercises, held in memory as a
 * list until it is saved. onCreate reads the workout config and a new-workout flag from the
 * intent, then restoreConfig loads the stored exercises and hands them to refreshListaEsercizi,
 * which renumbers the rows, rebuilds the list adapter and updates the duration summary. Adding or
 * tapping a row opens showExerciseDialog, whose buttons change the shared list and refresh it
 * again. Saving goes through an interstitial ad callback to saveWorkout, which writes the plan and
 * then its exercise rows and returns to the workout list.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeto.yoga.adapter.IconElementAdapter;
import com.talbeto.yoga.data.Exercise;
import com.talbeto.yoga.data.ResourceUtils;
import com.talbeto.yoga.data.WorkoutConfig;
import com.talbeto.yoga.data.WorkoutExerciseStore;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifTextView;

/**
 * Registered as the dismiss listener of each exercise dialog; all edits act on oListaEsercizi and
 * reach the database only when saveWorkout runs.
 */
public class PageConfigurazioneAllenamento extends BaseLocaleActivity implements DialogInterface.OnDismissListener {
    /**
     * Holds the most recently opened exercise dialog; its button handlers dismiss it through this
     * field.
     */
    public Dialog dialog = null;
    /**
     * Working copy of the workout's exercises; a row's position field is kept equal to its index
     * here by refreshListaEsercizi.
     */
    ArrayList<Exercise> oListaEsercizi;
    IconElementAdapter adapter;
    WorkoutConfig config;
    /**
     * Chooses between the insert-only and the delete-then-insert branches of saveWorkout, and
     * whether restoreConfig fills in the stored title.
     */
    boolean nuovoAllenamento = false;
    ListView lstEsercizi;
    public Context context;

    // Descrizione con la durata totale dell'allenamento
    private String buildDescription() {
        // Builds the summary text from the summed seconds of every exercise; an empty list gets
        // the generic custom-workout description instead of a duration.
        String descrizione = "";
        if (oListaEsercizi.size() > 0) {
            // This text is overwritten below in both branches, so a non-empty list always ends up
            // with a duration string.
            descrizione = context.getString(R.string.allenamento_custom_esercizi_desc);
            int TotaleSecondiAllenamento = 0;
            for (Exercise item : oListaEsercizi) {
                TotaleSecondiAllenamento += item.seconds;
            }

            // Under one minute only seconds are shown: three rows of 10, 20 and 5 seconds give 35
            // seconds.
            if (TotaleSecondiAllenamento < 60) {
                descrizione = context.getString(R.string.allenamenti_durata) + ": " + String.valueOf(TotaleSecondiAllenamento) + " " + context.getString(R.string.allenamento_secondi);
            } else {
                int Minuti = 0;
                int Secondi = 0;
                // Repeated subtraction splits the total into whole minutes and leftover seconds:
                // 95 seconds loops once, giving 1 minute, 35 seconds, and 120 gives 2 minutes, 0
                // seconds.
                while (TotaleSecondiAllenamento >= 60) {
                    Minuti = Minuti + 1;
                    TotaleSecondiAllenamento = TotaleSecondiAllenamento - 60;
                }
                Secondi = TotaleSecondiAllenamento;

                descrizione = context.getString(R.string.allenamenti_durata) + ": " +
                        String.valueOf(Minuti) + " " + context.getString(R.string.allenamento_minuti) + ", " +
                        String.valueOf(Secondi) + " " + context.getString(R.string.allenamento_secondi);
            }
        } else {
            descrizione = context.getString(R.string.allenamento_custom_esercizi_desc);
        }
        return descrizione;
    }

    private void restoreConfig() {
        // A new workout keeps the title field empty for the user; an existing one shows its stored
        // title.
        if (nuovoAllenamento == false) {
            TextView titolo = (TextView) findViewById(R.id.txttitoloAllenamento);
            titolo.setText(config.title);
        }

        // Replaces the working list with the exercises stored for this config id and shows them,
        // which also writes the summary text.
        oListaEsercizi = WorkoutExerciseStore.getExercises(config.id);
        refreshListaEsercizi(oListaEsercizi);
    }

    private void checkAndSave() {
        // The interstitial is shown before saving so the save runs only after the ad has closed or
        // failed to show.
        MyApplication app = (MyApplication) getApplication();
        // Il salvataggio avviene in entrambi i casi del callback
        app.showInterstitial(this, new AdsManager.InterstitialCallback() {
            @Override
            public void onFailed() {
                onSaveConfirmed();
            }

            @Override
            public void onDismissed() {
                onSaveConfirmed();
            }
        });
    }

    public void AddButton_Click(View view) {
        // Opens the dialog in add mode; the list size becomes the new row's position so it is
        // appended at the end, and the uid is 0 for a row not yet stored.
        showExerciseDialog(0, 30, oListaEsercizi.size(), true, 0);
    }

    public void DeleteButton_Click(View view) {
        String msg = context.getString(R.string.allenamento_cancella_msg);

        // Non-cancelable so the user must choose Yes or No explicitly.
        final AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);
        dialogBox.setTitle(context.getString(R.string.allenamento_cancella));
        dialogBox.setMessage(msg)
                .setCancelable(false)
                // Si
                .setPositiveButton(context.getString(R.string.allenamento_cancella_msg_si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Exercise rows are removed before the plan they belong to, and both are
                        // keyed by the loaded config's id.
                        MainActivity.dataHelper.deleteTrainingExercises(config.id);
                        MainActivity.dataHelper.deleteTrainingPlan(config.id);

                        // After deleting, a fresh workout list page is opened rather than
                        // returning to this screen.
                        Intent returnIntent = new Intent(context,PageListaAllenamenti.class);
                        startActivity(returnIntent);

                        dialog.cancel();
                    }
                })
                // No
                .setNegativeButton(context.getString(R.string.allenamento_cancella_msg_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        dialogBox.show();
    }

    public void SaveButton_Click(View view) {
        checkAndSave();
    }

    /**
     * Shows the add/edit dialog for one exercise; _idEsercizio and _durata preselect the spinners
     * in edit mode, position is the list index the OK or Remove button acts on, and idUid is
     * copied into the exercise OK builds.
     */
    public void showExerciseDialog(final int _idEsercizio, final int _durata, final int position, final boolean isAdd, final int idUid){
        dialog = new Dialog(context);

        dialog.setContentView(R.layout.contentdialog_esercizio);
        dialog.setTitle(MainActivity.appContext.getString(R.string.allenamenti_inizio));

        // Chiusura dialog
        dialog.setOnDismissListener(this);

        // Layout
        final LinearLayout bloccoContenuto = (LinearLayout) dialog.findViewById(R.id.bloccoContenuto);
        // Sizes the dialog content from screen size: screen height divided by 1.2 and width
        // divided by 1.4.
        setLayoutHeight(bloccoContenuto, 1.2);
        setLayoutWidth(bloccoContenuto, 1.4);

        final Button bttnOk = (Button) dialog.findViewById(R.id.bttnOK);
        final Button bttnCancella = (Button) dialog.findViewById(R.id.bttnCancella);
        final Button bttnEsci = (Button) dialog.findViewById(R.id.bttnEsci);

        final TextView lblTitolo = (TextView) dialog.findViewById(R.id.lblTitolo);
        final TextView lblDescrizione = (TextView) dialog.findViewById(R.id.lblDescrizione);
        final TextView lblBenefici = (TextView) dialog.findViewById(R.id.lblBenefici_Desc);

        // Texts
        TextView lblDurata = (TextView) dialog.findViewById(R.id.lblDurata_Desc);
        lblDurata.setText(context.getString(R.string.allenamento_custom_durata_desc) + " (" + context.getString(R.string.allenamento_secondi) + ")");

        final GifTextView imgEsercizio = (GifTextView) dialog.findViewById(R.id.imgEsercizio);

        final Spinner comboEseriche = (Spinner) dialog.findViewById(R.id.comboEsercizio);
        final Spinner comboDurata = (Spinner) dialog.findViewById(R.id.comboDurata);

        //Lista esercizi
        String[] esercizi = new String[43];
        esercizi[0] = context.getString(R.string.allenamento_custom_riposo);
        esercizi[1] = context.getString(R.string.Esercizio_1);
        esercizi[2] = context.getString(R.string.Esercizio_2);
        esercizi[3] = context.getString(R.string.Esercizio_3);
        esercizi[4] = context.getString(R.string.Esercizio_4);
        esercizi[5] = context.getString(R.string.Esercizio_5);
        esercizi[6] = context.getString(R.string.Esercizio_6);
        esercizi[7] = context.getString(R.string.Esercizio_7);
        esercizi[8] = context.getString(R.string.Esercizio_8);
        esercizi[9] = context.getString(R.string.Esercizio_9);
        esercizi[10] = context.getString(R.string.Esercizio_10);
        esercizi[11] = context.getString(R.string.Esercizio_11);
        esercizi[12] = context.getString(R.string.Esercizio_12);
        esercizi[13] = context.getString(R.string.Esercizio_13);
        esercizi[14] = context.getString(R.string.Esercizio_14);
        esercizi[15] = context.getString(R.string.Esercizio_15);
        esercizi[16] = context.getString(R.string.Esercizio_16);
        esercizi[17] = context.getString(R.string.Esercizio_17);
        esercizi[18] = context.getString(R.string.Esercizio_18);
        esercizi[19] = context.getString(R.string.Esercizio_19);
        esercizi[20] = context.getString(R.string.Esercizio_20);
        esercizi[21] = context.getString(R.string.Esercizio_21);
        esercizi[22] = context.getString(R.string.Esercizio_22);
        esercizi[23] = context.getString(R.string.Esercizio_23);
        esercizi[24] = context.getString(R.string.Esercizio_24);
        esercizi[25] = context.getString(R.string.Esercizio_25);
        esercizi[26] = context.getString(R.string.Esercizio_26);
        esercizi[27] = context.getString(R.string.Esercizio_27);
        esercizi[28] = context.getString(R.string.Esercizio_28);
        esercizi[29] = context.getString(R.string.Esercizio_29);
        esercizi[30] = context.getString(R.string.Esercizio_30);
        esercizi[31] = context.getString(R.string.Esercizio_31);
        esercizi[32] = context.getString(R.string.Esercizio_32);
        esercizi[33] = context.getString(R.string.Esercizio_33);
        esercizi[34] = context.getString(R.string.Esercizio_34);
        esercizi[35] = context.getString(R.string.Esercizio_35);
        esercizi[36] = context.getString(R.string.Esercizio_36);
        esercizi[37] = context.getString(R.string.Esercizio_37);
        esercizi[38] = context.getString(R.string.Esercizio_38);
        esercizi[39] = context.getString(R.string.Esercizio_39);
        esercizi[40] = context.getString(R.string.Esercizio_40);
        esercizi[41] = context.getString(R.string.Esercizio_41);
        esercizi[42] = context.getString(R.string.Esercizio_42);

        // Choices in seconds; the OK handler parses the selected string back to an int.
        final String[] durate = new String[] { "5", "10", "20", "30", "40", "50", "60", "70", "80", "90",
                "100", "150", "300", "500" };

        // Combo Durata
        ArrayAdapter<String> spinnerDurate = new ArrayAdapter<String>(
                PageConfigurazioneAllenamento.this,
                android.R.layout.simple_spinner_dropdown_item,
                durate);
        comboDurata.setAdapter(spinnerDurate);
        // The duration choice is read only when OK is pressed, so nothing happens on selection.
        comboDurata.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Combo Esercizi
        ArrayAdapter<String> spinnerEsercizi = new ArrayAdapter<String>(
                PageConfigurazioneAllenamento.this,
                android.R.layout.simple_spinner_dropdown_item,
                esercizi);
        comboEseriche.setAdapter(spinnerEsercizi);
        comboEseriche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                // esercizio_0
                int ImgId = ResourceUtils.getDrawableId("esercizio_" + String.valueOf(i), context);
                imgEsercizio.setBackgroundResource(ImgId);

                if (i != 0) {
                    // A throwaway exercise is built only to read the benefits text for the
                    // selected id; rest has no benefits, so it shows an ellipsis.
                    Exercise esercizio = new Exercise(i, 0, 0, 0);
                    lblBenefici.setText(esercizio.benefits);
                } else {
                    lblBenefici.setText("...");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Default
        if (isAdd == false) {
            // Valid because spinner positions equal exercise ids.
            comboEseriche.setSelection(_idEsercizio);

            int posizioneSelezionata = 0;
            // A stored duration not in the list leaves index 0, which is 5 seconds.
            for (int cnt = 0; cnt < durate.length; cnt++) {
                // An exact match on the parsed value picks the index, for example a stored 60
                // selects index 6.
                if (_durata == Integer.parseInt(durate[cnt])) {
                    posizioneSelezionata = cnt;
                }
            }

            comboDurata.setSelection(posizioneSelezionata);
        } else {
            // New rows default to rest for 30 seconds, index 3 of the durations.
            comboEseriche.setSelection(0);
            comboDurata.setSelection(3);
        }

        bttnOk.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Dismissing first still leaves the spinners readable, since their views stay in
                // memory.
                dialog.dismiss();

                if (isAdd) {
                    // Add mode appends with position equal to the list size captured when the
                    // dialog opened; refreshListaEsercizi renumbers it anyway.
                    int IdEsercizio = comboEseriche.getSelectedItemPosition();
                    int posizioneActual = position;
                    int nSecondi = Integer.parseInt(durate[comboDurata.getSelectedItemPosition()]);
                    Exercise esercizio = new Exercise(IdEsercizio, nSecondi, posizioneActual, idUid);
                    oListaEsercizi.add(esercizio);
                } else {
                    int IdEsercizio = comboEseriche.getSelectedItemPosition();
                    int posizioneActual = position;
                    int nSecondi = Integer.parseInt(durate[comboDurata.getSelectedItemPosition()]);
                    // The rebuilt exercise keeps the tapped row's uid, so only its id and duration
                    // change.
                    Exercise esercizio = new Exercise(IdEsercizio, nSecondi, posizioneActual, idUid);

                    // When editing, position is the tapped row's position, which
                    // refreshListaEsercizi keeps equal to its list index.
                    oListaEsercizi.remove(position);
                    // Remove followed by insert at the same index replaces the row in place,
                    // keeping the order of the others.
                    oListaEsercizi.add(position, esercizio);
                }

                // Redraws the list and recalculates the total duration shown in the summary.
                refreshListaEsercizi(oListaEsercizi);

                Context context = PageConfigurazioneAllenamento.this;
                String message = context.getString(R.string.allenamento_custom_esercizio_creato);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, message, duration);
                toast.show();
            }
        });

        bttnCancella.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // In add mode there is no row yet, so this button only closes the dialog.
                if (isAdd == false) {
                    // Removing shifts later rows up; the refresh that follows renumbers their
                    // positions.
                    oListaEsercizi.remove(position);
                    refreshListaEsercizi(oListaEsercizi);

                    Context context = PageConfigurazioneAllenamento.this;
                    String message = context.getString(R.string.allenamento_custom_esercizio_rimosso);
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(context, message, duration);
                    toast.show();
                }

                dialog.dismiss();
            }
        });

        bttnEsci.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Required by the listener interface; closing a dialog needs no extra work here.
     */
    public void onDismiss(DialogInterface dialog) {
    }

    public void setLayoutWidth(LinearLayout layout, double width){
        // Divides the screen width by the factor, so 1080 pixels with factor 1.4 gives 771 after
        // truncation.
        double schermoOrizzontale = MainActivity.screenWidth;
        double widthDialog = schermoOrizzontale / width;
        layout.getLayoutParams().width = (int) widthDialog;
        layout.requestLayout();
    }

    public void setLayoutHeight(LinearLayout layout, double height){
        double schermoVerticale = MainActivity.screenHeight;
        // Same rule for height: 1920 pixels with factor 1.2 gives 1600.
        double heightDialog = schermoVerticale / height;
        layout.getLayoutParams().height = (int) heightDialog;
        layout.requestLayout();
    }

    @Override
    public void onBackPressed() {
        // Back opens the workout list page through a new intent rather than the default back
        // handling.
        Intent intent = new Intent(context,PageListaAllenamenti.class);
        startActivity(intent);
    }

    public void refreshListaEsercizi(ArrayList<Exercise> oListaEsercizi){
        // Positions follow the list on each refresh, so each row's position is its list index
        // after a removal and for restored rows too.
        for (int i = 0; i < oListaEsercizi.size(); i++) oListaEsercizi.get(i).position = i;
        // A new adapter is built on each call over the same list object, so edits made to the list
        // become visible only after this method runs again.
        adapter = new IconElementAdapter(this, 0, oListaEsercizi);

        try
        {
            lstEsercizi.setAdapter(adapter);
        }
        catch(Exception ex)
        {
            String test = ex.getMessage();
        }

        // The listener is re-set on each refresh and reads from the list passed in, so a tapped
        // row maps straight to its list entry.
        lstEsercizi.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Exercise esercizio = oListaEsercizi.get(position);

                // Opens the dialog in edit mode with the row's stored id, seconds, index and uid.
                showExerciseDialog(esercizio.exerciseId, esercizio.seconds, esercizio.position, false, esercizio.uid);

            }
        });

        // Updates the summary label after every list change, so the shown duration always follows
        // the current list.
        TextView lblDescrizione = (TextView) findViewById(R.id.lblSpiegazioneAllenamento);
        String descrizione = buildDescription();
        lblDescrizione.setText(descrizione);
    }

    public void saveWorkout() {

            TextView titolo = (TextView) findViewById(R.id.txttitoloAllenamento);

            if (nuovoAllenamento == true) {
                // A save needs a title of at least two characters and at least one exercise;
                // otherwise a short error toast is shown and nothing is written.
                if (titolo.getText().toString().length() >= 2 && oListaEsercizi.size() >= 1){
                    //Salvataggio DB
                    WorkoutConfig workoutConfig = new WorkoutConfig(0, titolo.getText().toString(), buildDescription(), 5, "scheda_large", 1);
                    // The returned row id is narrowed to int before it becomes the foreign key of
                    // each exercise row.
                    int config_id = (int) MainActivity.dataHelper.insertTrainingPlan(workoutConfig);

                    for (Exercise item : oListaEsercizi) {
                        // Each exercise row stores its list index as its position, which
                        // restoreConfig later relies on for ordering.
                        WorkoutExerciseStore workoutExerciseStore = new WorkoutExerciseStore(config_id, item.exerciseId, item.seconds, item.position);
                        MainActivity.dataHelper.insertTrainingExercise(workoutExerciseStore);
                    }

                    Intent intent = new Intent(this, PageListaAllenamenti.class);
                    startActivity(intent);
                } else {
                    Context context = PageConfigurazioneAllenamento.this;
                    String message = context.getString(R.string.allenamento_custom_msg_errore);
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(context, message, duration);
                    toast.show();
                }
            } else {
                // Same validation as for a new workout.
                if (titolo.getText().toString().length() >= 2 && oListaEsercizi.size() >= 1){
                    //Cancella il vecchio allenamento
                    MainActivity.dataHelper.deleteTrainingExercises(config.id);
                    MainActivity.dataHelper.deleteTrainingPlan(config.id);

                    //Inserisci quello nuovo
                    int order = (config != null) ? config.order : 5;
                    WorkoutConfig workoutConfig = new WorkoutConfig(0, titolo.getText().toString(), buildDescription(), order, "scheda_large", 1);
                    int config_id = (int) MainActivity.dataHelper.insertTrainingPlan(workoutConfig);

                    for (Exercise item : oListaEsercizi) {
                        // Positions written here come from refreshListaEsercizi, so they match the
                        // displayed order.
                        WorkoutExerciseStore workoutExerciseStore = new WorkoutExerciseStore(config_id, item.exerciseId, item.seconds, item.position);
                        MainActivity.dataHelper.insertTrainingExercise(workoutExerciseStore);
                    }

                    Intent intent = new Intent(this, PageListaAllenamenti.class);
                    startActivity(intent);
                } else {
                    Context context = PageConfigurazioneAllenamento.this;
                    String message = context.getString(R.string.allenamento_custom_msg_errore);
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(context, message, duration);
                    toast.show();
                }
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_page_configurazione_allenamento);

        // Set before restoreConfig, because buildDescription and the dialogs read strings through
        // this field.
        context = PageConfigurazioneAllenamento.this;

        //Titolo
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + context.getString(R.string.allenamenti_titolo) + "</font>"));

        //Icona nella toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int draw = ResourceUtils.getDrawableId("ic_barra", context);
        getSupportActionBar().setHomeAsUpIndicator(draw);

        //Intent
        config = (WorkoutConfig) getIntent().getSerializableExtra("DatiConfigurazioneAllenamento");
        nuovoAllenamento = (Boolean) getIntent().getSerializableExtra("nuovoAllenamento");

        //Riceve i componenti grafici
        lstEsercizi = (ListView) findViewById(R.id.lstEsercizi);

        //Carica la Config.
        restoreConfig();
    }

    /**
     * Called from both interstitial callbacks, so the save runs once the ad has ended either way.
     */
    public void onSaveConfirmed() {
        saveWorkout();
    }
}
