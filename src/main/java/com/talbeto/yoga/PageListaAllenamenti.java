/*
 * Lists the saved workout configurations and sends the user either to create a new workout or to
 * start an existing one, with an ad shown in between. loadWorkouts builds the list with a
 * synthetic entry with id 0 at the top, followed by WorkoutConfig.getAll(), and showWorkouts binds
 * it to the ListView. Tapping the id 0 entry or the add menu item sets action to 0, while the
 * start button in the details dialog stores selectedWorkout and sets action to 1; both paths then
 * call showUnlockDialog. The action, musicType and selectedWorkout fields are shared state read
 * later by proceedWithWorkout and startWorkout, so they must be set before the ad flow begins.
 */
package com.talbeto.yoga;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talbeto.yoga.adapter.ElementAdapter;
import com.talbeto.yoga.adapter.IconElementAdapter;
import com.talbeto.yoga.data.Exercise;
import com.talbeto.yoga.data.ResourceUtils;
import com.talbeto.yoga.data.Song2;
import com.talbeto.yoga.data.WorkoutConfig;
import com.talbeto.yoga.data.WorkoutExerciseStore;

import java.util.ArrayList;

public class PageListaAllenamenti extends BaseLocaleActivity implements DialogInterface.OnDismissListener {

	/**
	 * Set to this activity in onCreate, and used for strings, dialogs and intents, including from
	 * inside anonymous listeners.
	 */
	public Context context;

	ElementAdapter workoutAdapter;
	/**
	 * Rebuilt by loadWorkouts with the id 0 entry at position 0, so a ListView position indexes
	 * this list directly.
	 */
	ArrayList<WorkoutConfig> workouts = new ArrayList<WorkoutConfig>();
	ListView workoutList;

	/**
	 * Holds the details dialog most recently built by showWorkoutDetails; its button listeners
	 * dismiss it through this field.
	 */
	public static Dialog startDialog;
	
	/**
	 * Assigned only by the start button in the details dialog; startWorkout reads its id.
	 */
	WorkoutConfig selectedWorkout;
	// 0 = nuovo allenamento, 1 = avvio di un allenamento
	public int action = 0;
	// 0 = nessuna musica, 1 = musica casuale, 2 = brani preferiti
	public int musicType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById can return lstAllenamenti below.
		setContentView(R.layout.activity_page_lista_allenamenti);
		context = this;

		ActionBar actionBar = this.getSupportActionBar();

		//Definizione colore sfondo ActionBar
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
		//Definizione testo ActionBar
		actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + context.getString(R.string.lista_allenamenti_titolo) + "</font>"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//Definizione icona ActionBar
		int resId = ResourceUtils.getDrawableId("ic_launcher", context);
		// The up indicator uses the drawable id that ResourceUtils returns for the name
		// ic_launcher.
		getSupportActionBar().setHomeAsUpIndicator(resId);

		workoutList = (ListView) this.findViewById(R.id.lstAllenamenti);

		// loadWorkouts binds to workoutList, so it has to run after the lookup on the line above.
		loadWorkouts();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_page_lista_allenamenti, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The add item takes the same path as tapping the id 0 entry: action 0, then the unlock
		// dialog.
		if (id == R.id.action_add) {
			this.action = 0;
			this.showUnlockDialog();
			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	// Sisytema il pulsante "Indietro" del palmare
	@Override
	public void onBackPressed() {

		// Opens MainActivity with a new intent instead of calling super, so the back key does not
		// finish this activity.
		Intent intHome = new Intent(context, MainActivity.class);
		startActivity(intHome);

	}

	/**
	 * For example, if getAll returns two workouts, the list holds three entries, and positions 1
	 * and 2 are the stored workouts.
	 */
	private void loadWorkouts() {

		workouts.clear();

		//Inserisco la scheda per l'aggiunta di un nuovo allenamento
		WorkoutConfig newConfig = new WorkoutConfig(0,
				context.getString(R.string.allenamento_combo_0_titolo) + " [+]",
				context.getString(R.string.allenamento_combo_0_desc),
				0,
				"scheda_large", 0);
		// Id 0 marks this entry as the create-new item for the click listener in showWorkouts.
		workouts.add(newConfig);

		for (WorkoutConfig workoutConfig : WorkoutConfig.getAll()) {
			workouts.add(workoutConfig);
		}

		this.showWorkouts(workouts);

	}

	private void showUnlockDialog(){

		String unlockMessage;

		// Action 0 asks for confirmation before a rewarded ad and then the configuration page; any
		// other value goes straight to an interstitial.
		if (this.action == 0) {

			unlockMessage = context.getString(R.string.desc_video_reward_custom_workout);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.allenamenti_titolo));

			builder.setMessage(unlockMessage)
					.setCancelable(false)
					.setPositiveButton(
							context.getString(R.string.eti_pulsante_si),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {

									// Waits 1000 ms after the Yes click before asking the
									// application to show the rewarded ad.
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											((MyApplication)PageListaAllenamenti.this.getApplication())
													.showRewardedAd(PageListaAllenamenti.this, new AdsManager.RewardCallback() {
														@Override
														public void onRewarded() {
															openNewWorkoutConfig();
														}

														@Override
														public void onFailed() {
															// A failed ad opens the configuration page just as a
															// reward does, so the page opens whatever the ad
															// outcome.
															openNewWorkoutConfig();
														}
													});
										}
									}, 1000);

								}
							})
					.setNegativeButton(context.getString(R.string.eti_pulsante_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Choosing No only closes the dialog, and nothing is opened.
									dialog.cancel();
								}
							}).show();

		} else {
			//try to show the Interstitial Ad
			((MyApplication)this.getApplication()).showInterstitial(PageListaAllenamenti.this, new AdsManager.InterstitialCallback() {
				@Override
				public void onDismissed() {
					proceedWithWorkout();
				}
				@Override
				public void onFailed() {
					proceedWithWorkout();
				}
			});
		}

	}

	/**
	 * Dispatches on the action value set before the ad: 0 opens an empty configuration, anything
	 * else starts selectedWorkout.
	 */
	public void proceedWithWorkout(){

		if (this.action == 0) {

			this.openNewWorkoutConfig();

		} else {

			this.startWorkout();

		}

	}

	/**
	 * Launches PageAllenamento unless favorites music was chosen and there are no favorite songs.
	 * In that case, a dialog instead offers to open PageListaCanzoni. For example, with musicType
	 * 1 or 0 the favorites check is skipped and the workout starts at once.
	 */
	public void startWorkout() {

		String noFavoritesMessage;
		AlertDialog.Builder builder;

		boolean startWorkout = true;
		if (this.musicType == 2 &&
				Song2.getSongs(true).size() == 0) {
			//L'utente lancia l'allenamento selezionando il proprio scaffale musicale,
			//ma questo non contiene nessun brano

			startWorkout = false;

			//Recupero il testo del messaggio di errore
			noFavoritesMessage = context.getString(R.string.musica_nessun_preferito);

			builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.musica_titolo));

			builder.setMessage(noFavoritesMessage)
					.setCancelable(false)
					.setPositiveButton(
							context.getString(R.string.musica_gestisci_si),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent intMusica = new Intent(context, PageListaCanzoni.class);
									startActivity(intMusica);
								}
							})
					.setNegativeButton(context.getString(R.string.musica_gestisci_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).show();

		}

		// Stays false only when the favorites dialog was shown, so that case never opens the
		// workout page.
		if (startWorkout) {

			Intent intAllenamento = new Intent(context, PageAllenamento.class);

			// selectedWorkout must already be set, which the start button does before action 1 can
			// reach here.
			intAllenamento.putExtra("id_allenamento", selectedWorkout.id);
			intAllenamento.putExtra("step_sfida", 0);
			intAllenamento.putExtra("tipo_musica", this.musicType);

			startActivity(intAllenamento);
		}

	}


	public void showWorkouts(final ArrayList<WorkoutConfig> workouts) {

		// A new adapter is created on every call; an exception from setAdapter is swallowed, and
		// the click listener is still installed.
		workoutAdapter = new ElementAdapter(this, 0, workouts);

		try {
			workoutList.setAdapter(workoutAdapter);
		} catch (Exception er) {
			er.getMessage();
		}

		// Impostazione del click di un singolo item
		workoutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
									long id) {

				// The position indexes the same list that was given to the adapter.
				final WorkoutConfig workout = workouts.get(position);

				// Only the synthetic create-new entry has id 0; every other entry opens its
				// details.
				if (workout.id == 0) {

					action = 0;
					showUnlockDialog();

				} else {

					showWorkoutDetails(workout);

				}
			}
		});

	}

	/**
	 * Builds a new dialog on each call and replaces startDialog. It shows the workout, its
	 * exercises and a music choice, and wires the start, edit and close buttons.
	 */
	public void showWorkoutDetails(final WorkoutConfig workout){

		Button startWorkout, close, edit;
		TextView title, description;
		ListView exercises;
		Spinner cboMusica;
		LinearLayout content, buttons;
		IconElementAdapter exercisesAdapter;

		/*****	Visualizzazione di un WorkOut	**/

		startDialog = new Dialog(context);
		startDialog.setContentView(R.layout.contentdialog_avvia_allenamento);

		startDialog.setTitle(context.getString(R.string.allenamenti_inizio));

		// The activity's onDismiss does nothing, so closing the dialog leaves the list as it is.
		startDialog.setOnDismissListener(this);

		title = (TextView) startDialog.findViewById(R.id.lblTitolo);
		description = (TextView) startDialog.findViewById(R.id.lblDescrizione);

		title.setText(workout.title);
		description.setText(workout.description);

		content = (LinearLayout) startDialog.findViewById(R.id.contentAvviaAllenamento);
		// For example, a 1920 px screen height gives 1920 / 1.2 = 1600 px, and a 1080 px width
		// gives 1080 / 1.4 = 771 px after truncation.
		scaleHeight(content, 1.2);
		scaleWidth(content, 1.4);

		buttons = (LinearLayout) startDialog.findViewById(R.id.layoutPulsanti);

		exercises = (ListView) startDialog.findViewById(R.id.lstEsercizi);

		close = (Button) startDialog.findViewById(R.id.bttnEsci);
		startWorkout = (Button) startDialog.findViewById(R.id.bttnAvvia);
		edit = (Button) startDialog.findViewById(R.id.bttnModifica);

		cboMusica = (Spinner) startDialog.findViewById(R.id.comboMusica);
		//Riempimento della combo con i possibili tipi di musica casuale, preferiti e nessuna
		String[] musicList = new String[] {
				context.getString(R.string.musica_casuale),
				context.getString(R.string.musica_preferita),
				context.getString(R.string.musica_nessuna)
		};
		cboMusica.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, musicList));
		// Spinner positions map to musicType out of order: 0 gives 1 (random), 1 gives 2
		// (favorites), and 2 gives 0 (none).
		cboMusica.setSelection(0);
		cboMusica.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				switch (position) {
					case 0:
						musicType = 1;
						break;
					case 1:
						musicType = 2;
						break;
					case 2:
						musicType = 0;
						break;
					default:
						return;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		// The edit button is only kept for workouts whose userWorkout flag is 1.
		if (workout.userWorkout != 1) edit.setVisibility(View.GONE);
		ArrayList<Exercise> exercisesList = WorkoutExerciseStore.getExercises(workout.id);

		exercisesAdapter = new IconElementAdapter(this, 0, exercisesList);

		try {
			exercises.setAdapter(exercisesAdapter);
		} catch (Exception er) {
			er.getMessage();
		}

		// Pulsante EXIT
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startDialog.dismiss();
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is closed before the configuration page opens with this workout and
				// nuovoAllenamento set to false.
				startDialog.dismiss();
				Intent intConfigAll = new Intent(context, PageConfigurazioneAllenamento.class);
				intConfigAll.putExtra("DatiConfigurazioneAllenamento", workout);
				intConfigAll.putExtra("nuovoAllenamento", false);
				startActivity(intConfigAll);
			}
		});

		// Pulsante Close
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startDialog.dismiss();
			}
		});

		// Impostazione del click di un esercizio
		exercises.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				Exercise exercice = exercisesList.get(position);

			}
		});

		// Manda in esecuzione il WorkOut
		startWorkout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// selectedWorkout and action must be set before showUnlockDialog, whose
				// interstitial callbacks end in startWorkout.
				selectedWorkout = workout;

				action = 1;
				showUnlockDialog();

			}
		});

		startDialog.show();

	}



	/**
	 * Sets the width to MainActivity.screenWidth divided by scale, truncated to an int;
	 * requestLayout makes the new size take effect.
	 */
	public void scaleWidth(LinearLayout layout, double scale){
		double screenWidth = MainActivity.screenWidth;
		layout.getLayoutParams().width = (int)(screenWidth/scale);
		layout.requestLayout();
	}

	/**
	 * Same as scaleWidth, but for the height based on MainActivity.screenHeight.
	 */
	public void scaleHeight(LinearLayout layout, double scale){
		double screenHeight = MainActivity.screenHeight;
		layout.getLayoutParams().height = (int)(screenHeight/scale);
		layout.requestLayout();
	}

	// Apre la configurazione di un nuovo allenamento
	public void openNewWorkoutConfig(){

		Intent intConfigAll = new Intent(this, PageConfigurazioneAllenamento.class);
		// An id 0 configuration with empty fields, together with nuovoAllenamento true, opens the
		// page for a new workout.
		intConfigAll.putExtra("DatiConfigurazioneAllenamento", new WorkoutConfig(0,"","",0,"", 0));	// Passo un oggetto vuoto alla pagina
		intConfigAll.putExtra("nuovoAllenamento", true);
		startActivity(intConfigAll);

	};

	/**
	 * Required by OnDismissListener; it takes no action when the details dialog closes.
	 */
	@Override
	public void onDismiss(DialogInterface arg0) {
	}



}
