/*
 * Runs a timed workout screen. It loads a plan or a challenge step into a TrainingSession, then
 * takes each exercise through a spoken announcement, a preparation countdown and a timed exercise
 * phase, and at the end offers to record the session. showRest speaks the next exercise, and its
 * speech callback starts the preparation timer held in exerciseTimer. When that timer finishes it
 * calls startExercise and startExerciseTimer, whose timer (held in restTimer) advances
 * session.completed and loops back to showRest or ends in finisci. Menu jumps, the pause toggle
 * and onStop all change the shared session.completed, pauseState and running flags, and jumps go
 * through stopAllTimers first so no old timer fires into the new phase.
 */
package com.talbeto.yoga;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talbeto.yoga.data.Challenge;
import com.talbeto.yoga.data.DatabaseHelper;
import com.talbeto.yoga.data.Exercise;
import com.talbeto.yoga.data.FitnessEntry;
import com.talbeto.yoga.data.ResourceUtils;
import com.talbeto.yoga.data.Song2;
import com.talbeto.yoga.data.TrainingSession;
import com.talbeto.yoga.data.WorkoutHistory;
import com.talbeto.yoga.data.WorkoutPlan;
import com.talbeto.yoga.dialog.InfoDialog;

import org.joda.time.DateTime;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifTextView;

public class PageAllenamento extends BaseLocaleActivity  {

	/**
	 * Speaks announcements and countdown numbers; the completion callback of its speak call is
	 * what starts each preparation countdown.
	 */
	private TtsManager voiceGuide = null;
	public Context context;
	/**
	 * Read by onStop, nextStep and the speech callback as well as togglePause, where the meaning
	 * of each value is kept.
	 */
	int pauseState = 0;
	boolean playSound = true;
	/**
	 * A musicType of 0 means no soundtrack; otherwise playNextTrack passes whether it equals 2 to
	 * Song2.getSongs to choose the song list.
	 */
	int workoutId, musicType;
	WorkoutPlan routine;
	TrainingSession session;
	MediaPlayer soundtrackPlayer, bellPlayer;
	/**
	 * Index into the challenge list, used only when workoutId is -999.
	 */
	int challengeStep;
	/**
	 * Length in milliseconds of the last preparation and exercise timers; the ticks themselves
	 * count from the text on screen, not from these values.
	 */
	private long exerciseMillis, restMillis;
	/**
	 * Once set by finisci, the soundtrack no longer chains to a new track and onStop no longer
	 * pauses the workout.
	 */
	boolean finished = false;
	/**
	 * exerciseTimer counts down the preparation seconds shown in startText; restTimer counts down
	 * the exercise duration shown in timerText.
	 */
	private CountDownTimer exerciseTimer, restTimer;
	/**
	 * These flags tell togglePause which of the two timers was active, so it cancels the right one
	 * and picks the matching pause state.
	 */
	private boolean exerciseRunning = false;
	private boolean restRunning = false;
	Handler handler = new Handler();
	/**
	 * Preparation length in seconds; it is static, so onCreate and loadWorkout set it back to 3
	 * each time.
	 */
	public static int countdownSeconds = 3;
	TextView repsText, timerText, titleText, startText, exerciseNumText,
			nextTitleText;
	LinearLayout exercisePanel, nextPanel, restLayout;
	GifTextView exerciseImage, nextImage;
	Menu menu;
	public int screenWidth, screenHeight;
	Runnable hideRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_allenamento);

		voiceGuide = new TtsManager(this);
		voiceGuide.initTts(this, false);

		context = this;
		// The screen size is read before setLayoutFraction below, which sizes views from it.
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		ActionBar actionBar = getSupportActionBar();

		// setto i colori e stili dell'actionbar

		Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.VerdeChiaro));

		actionBar.setBackgroundDrawable(colorDrawable);
		colorDrawable = new ColorDrawable(getResources().getColor(R.color.VerdeScuro));
		actionBar.setStackedBackgroundDrawable(colorDrawable);
		actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\"></font>"));

		// display upbutton

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// se passo qualcosa dall'activity precedente restituiscilo
		workoutId = (Integer) getIntent().getSerializableExtra("id_allenamento");
		// The launching intent supplies all three values as Integer extras; a workoutId of -999
		// makes loadWorkout pick the challenge at step_sfida.
		challengeStep = (Integer) getIntent().getSerializableExtra("step_sfida");
		musicType = (Integer) getIntent().getSerializableExtra("tipo_musica");

		// get AD stack
		TextView lblEtichettaSpazioNoAD = (TextView) findViewById(R.id.lblEtichettaSpazioNoAD);
		LinearLayout layoutADStack = (LinearLayout) findViewById(R.id.GridAD);
		
		// When the elimina_pub setting is false, a banner goes into the ad stack and the
		// placeholder label is hidden; otherwise the label shows.
		boolean delete_ads = SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false);
		if (delete_ads == false) {	
			((MyApplication) getApplication()).showAdaptiveBanner(layoutADStack);
			lblEtichettaSpazioNoAD.setVisibility(android.view.View.GONE);
		} else {
			lblEtichettaSpazioNoAD.setVisibility(android.view.View.VISIBLE);
		}

		TextView lblNumEsercizio = (TextView) findViewById(R.id.lblNumEsercizio);
		TextView lblRipetizioni = (TextView) findViewById(R.id.lblRipetizioni);
		TextView lblTimer = (TextView) findViewById(R.id.lblTimer);

		exerciseNumText = (TextView) findViewById(R.id.txtNumEsercizio);
		repsText = (TextView) findViewById(R.id.txtRipetizioni);
		timerText = (TextView) findViewById(R.id.txtTimer);
		titleText = (TextView) findViewById(R.id.txtTitolo);

		restLayout = (LinearLayout) findViewById(R.id.gridStartRiposo);
		startText = (TextView) findViewById(R.id.txtStart);

		exercisePanel = (LinearLayout) findViewById(R.id.PannelloEsercizio);
		exerciseImage = (GifTextView) findViewById(R.id.imgEsercizio);

		nextPanel = (LinearLayout) findViewById(R.id.PannelloProssimoEsercizio);
		nextTitleText = (TextView) findViewById(R.id.txtTitoloProssimoEsercizio);
		TextView lblProssimoEsercizio = (TextView) findViewById(R.id.lblProssimoEsercizio);
		
		nextImage = (GifTextView) findViewById(R.id.imgProssimoEsercizio);
		
		// Makes the next-exercise image container a square a third of the screen width.
		setLayoutFraction((LinearLayout) findViewById(R.id.contenitoreImgProssimoEsercizio), 3);

		// Builds session, which the lines below and showRest read, so it must run first.
		loadWorkout();
		int newTime = session.exercises.get(session.completed).duration;
		countdownSeconds = 3;

		// setto lo screen ON
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Music starts first, then showRest begins the announcement and countdown for the current
		// exercise.
		playNextTrack();
		showRest();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.menu = menu;
		// The menu is kept so togglePause and nextStep can swap the pause icon; it stays null
		// until this runs, which onStop checks.
		getMenuInflater().inflate(R.menu.menu_page_allenamento, menu);
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the banner shown in onCreate, shuts down speech and releases the current
		// soundtrack player.
		LinearLayout layoutADStack = (LinearLayout) findViewById(R.id.GridAD);
		((MyApplication) getApplication()).hideBanner(layoutADStack);
		voiceGuide.shutdown();
		if (soundtrackPlayer != null)
			soundtrackPlayer.release();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Items added in onPrepareOptionsMenu use the exercise index as id, so a small id that is
		// none of the fixed actions jumps straight to that exercise.
		if (id != R.id.action_previous && id != R.id.action_next
				&& id != R.id.action_home && id != R.id.action_pausa
				&& id < 100) {
			// imposto esercizio scelto come esercizio corrente
			this.session.completed = id;
			nextStep();
		}
		// Previous stays clamped at the first exercise, so pressing it on exercise 0 restarts
		// exercise 0.
		if (id == R.id.action_previous) {
			this.session.completed--;
			if (this.session.completed < 0)
				this.session.completed = 0;
			nextStep();
		}
		if (id == R.id.action_next) {
			this.session.completed++;
			// With 5 exercises and completed at 4, the increment gives 5; 5 + 1 > 5, so completed
			// goes back to 4 and the workout ends instead of showing a sixth exercise.
			if (((this.session.completed + 1) > this.session.exercises.size())) {
				this.session.completed = this.session.exercises.size()-1;
				finisci();
			} else {
				nextStep();
			}
		}
		if (id == R.id.action_home) {
			stopAllTimers();
			goHome();
		}
		// Shows the current exercise's title with its description, or with an empty text when the
		// description is empty.
		if (id == R.id.action_testo) {
			String testo = "";
			if (!this.session.exercises.get(this.session.completed).description.equals(""))
				testo = this.session.exercises.get(this.session.completed).description;
			Dialog d = InfoDialog.create(this, this.session.exercises.get(this.session.completed).title,
					testo);
			d.show();
		}
		if (id == R.id.action_pausa) {
			togglePause();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Stops any speech and loads an interstitial, which goHome later shows.
		voiceGuide.stopSpeaking(false);
		//Carico una nuova pubblicità fullscreen
		((MyApplication) getApplication()).loadInterstitial();
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Per ogni esercizio nel piano, si controlla se esiste già il menu
		// Se il menu non esiste ancora si aggiunge
		for (int i = 0; i < this.session.exercises.size(); i++) {
			String title = (this.session.exercises.get(i)).title;
			// This runs each time the menu is prepared, so findItem stops the exercise items from
			// being added twice; each item uses its index as both id and order.
			MenuItem item = menu.findItem(i);
			if (item == null)
				menu.add(0, i, i, title);
		}
		return true;
	}

	/**
	 * Each resume first asks the application to load a rewarded ad.
	 */
	@Override
	public void onResume() {
		// carico la pubblicità video
		((MyApplication) getApplication()).loadRewardedAd();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	//Stoppo l'audio quando perdo il focus
	@Override
	protected void onStop() {
		super.onStop();
		// A running workout goes into its pause state, so the play button resumes it on return.
		// The pause button lives in the options menu, which exists once the screen has shown.
		if (pauseState == 0 && !finished && menu != null)
			togglePause();
		voiceGuide.stopSpeaking(false);
		// soundtrackPlayer is null when musicType is 0, and it may already be released. Any
		// exception is swallowed so onStop still stops the timers. It is paused, not stopped, so
		// the resume can start it again.
		try {
			if (playSound)
				soundtrackPlayer.pause();
		} catch (Exception ex) {
		}
		stopAllTimers();
	}

	/**
	 * Makes the view a square whose side is the screen width divided by fraction, e.g. 1080 / 3 =
	 * 360 pixels; when the width is larger than this screen's height, MainActivity.screenHeight
	 * replaces the width.
	 */
	public void setLayoutFraction(LinearLayout itemToResize, int fraction) {
		double width = screenWidth;
		if (width > screenHeight)
			width = MainActivity.screenHeight;
		itemToResize.getLayoutParams().width = (int) (width / fraction);
		itemToResize.getLayoutParams().height = (int) (width / fraction);
		itemToResize.requestLayout();
	}

	// procedura chiamata quando richiedo di caricare il workoutid
	// setto le impostazioni di partenza

	public void loadWorkout() {
		// -999 marks a challenge workout, whose plan is taken from the challenge list at
		// challengeStep.
		if (workoutId != -999) {
			// sto caricando un allenamento normale
			routine = new WorkoutPlan(workoutId);
		} else {
			// sto caricando un allenamento PER SFIDA
			routine = new Challenge(MainActivity.workoutType, context).challenges
					.get(challengeStep);
		}
		// costruisco sessione
		int totTime = 0;
		// Durations are in seconds, as the timers multiply them by 1000.
		for (Exercise e : routine.exercises) {
			totTime += e.duration;
		}
		// set session
		int sessionTime = totTime / 60;
		session = new TrainingSession(sessionTime, false, routine.exercises,
				routine.type);

		int newTime = session.exercises.get(session.completed).duration;
		countdownSeconds = 3;

	}

	public void playNextTrack() {
		// With musicType 0 no player is created, so soundtrackPlayer stays null and every later
		// use checks it first.
		if (musicType != 0) {
			// RIPRODUCI AUDIO
			ArrayList<Song2> tracks = Song2.getSongs(musicType == 2);
			// A random track number from the chosen list names the raw resource soundtrack_
			// followed by that number.
			int nextSound = tracks.get(
				ResourceUtils.randomInRange(0, tracks.size())
			).number;
			// istanzio il [NUOVO] player
			soundtrackPlayer = MediaPlayer.create(context, ResourceUtils.getRawId(
					"soundtrack_" + String.valueOf(nextSound), context));
			soundtrackPlayer.setVolume(0.4f, 0.4f);
			// Looping is off so that each finished track is released and a new random one follows.
			soundtrackPlayer.setLooping(false); 
			soundtrackPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		        public void onCompletion(MediaPlayer mp) {
		            // The finished player frees itself; a new track is started only while the
		            // workout is not finished.
		            mp.release();
		            if(!finished)
		                playNextTrack();
		        }
		    });
			soundtrackPlayer.start();
		}
	}

	/**
	 * Switches to the exercise panel, rings the bell, announces the start and shows the exercise's
	 * still image.
	 */
	private void startExercise(Exercise ex) {
		titleText.setVisibility(android.view.View.VISIBLE);

		nextPanel.setVisibility(android.view.View.GONE);
		exercisePanel.setVisibility(android.view.View.VISIBLE);
		restLayout.setVisibility(android.view.View.GONE);
		// A new bell player is created for each exercise; a bell that finished released itself,
		// and one that was interrupted was released by stopAllTimers.
		bellPlayer = MediaPlayer.create(context, R.raw.monk_bell);
		bellPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        public void onCompletion(MediaPlayer mp) {
	            mp.release();
	        }
	    });
		bellPlayer.start();
		String titolo = ex.title;
		titleText.setText(titolo.toUpperCase());
		voiceGuide.speak(context.getString(R.string.allenamenti_iniziaesercizio), null);
		String img = ex.imageName;
		exerciseImage.setBackgroundResource(ResourceUtils.getDrawableId(img, context));
	}

	/**
	 * Called with a full exercise duration, or with the seconds still on screen when a paused
	 * exercise resumes.
	 */
	private void startExerciseTimer(int newTime) {
		restMillis = newTime * 1000;
		timerText.setText(Integer.toString(newTime));
		restTimer = new CountDownTimer(restMillis, 1000) {
			public void onTick(long millisUntilFinished) {
				int cur = 0;
				try {
					// The displayed number is the real count: a duration of 30 shows 30, then each
					// tick writes one less as 29, 28 and so on. Text that cannot be parsed counts
					// down from 0.
					cur = Integer.parseInt(timerText.getText().toString());
				} catch (Exception ex) {
				}
				cur--;
				timerText.setText(String.format("%02d", cur));
				onRestTick(cur);
			}

			public void onFinish() {
				restRunning = false;
				restTimer.cancel();

				// Advances to the next exercise; if the advanced index passes the last one,
				// showRest's own bounds check calls finisci.
				int toStartEx = PageAllenamento.this.session.completed;
				if (toStartEx > PageAllenamento.this.session.exerciseCount - 1) {
					finisci();
				} else {
					toStartEx++;
					PageAllenamento.this.session.completed = toStartEx;

					showRest();
				}
			}
		};
		restRunning = true;
		restTimer.start();

	}

	private void onRestTick(int curSeconds) {

	}

	private void showRest() {
		restLayout.setVisibility(android.view.View.VISIBLE);
		titleText.setVisibility(android.view.View.INVISIBLE);
		// se ho superato l'ultimo esercizio dico che ho finito
		if ((session.completed + 1) > session.exercises.size()) {
			// Past the last exercise the workout ends instead of indexing beyond the list.
			finisci();
		} else {
			// The position is shown 1-based, so index 2 of 5 exercises reads 3/5.
			exerciseNumText.setText((session.completed + 1) + "/"
					+ session.exercises.size());
			repsText.setText(String.valueOf(session.rating));
			// Shows 03 until the countdown starts; a resume from pause state 1 parses this text as
			// 3.
			startText.setText(String.format("%02d", 3));
			// mostro il prossimo esercizio
			String img = session.exercises.get(session.completed).imageName;
			// Previews the upcoming exercise's image and title in the next panel while the
			// exercise panel is hidden.
			nextImage.setBackgroundResource(ResourceUtils.getDrawableId(img, context));
			nextPanel.setVisibility(android.view.View.VISIBLE);
			nextTitleText.setText(session.exercises.get(session.completed).title);
			exercisePanel.setVisibility(android.view.View.GONE);
			titleText.setText(context.getString(R.string.alleanamenti_riposo).toUpperCase());
			String speakText = context.getString(R.string.allenamenti_prossimoesercizio) + " "
					+ session.exercises.get(session.completed).title + ". "
					+ context.getString(R.string.allenamenti_iniziatra);
			// The preparation countdown starts only after the announcement has been spoken, inside
			// the TTS completion callback, unless the workout was paused meanwhile.
			voiceGuide.speak(speakText, new TtsManager.CompletionCallback() {
				@Override
				public void onComplete() {
					if (pauseState != 0)
						return;
					// The countdown length comes from countdownSeconds, and startText is reset to
					// it so the ticks count down from that number.
					startText.setText(Integer.toString(countdownSeconds));
					exerciseMillis = countdownSeconds * 1000;
					exerciseTimer = new CountDownTimer(exerciseMillis, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							int cur = 0;
							try {
								cur = Integer.parseInt(startText.getText().toString());
							} catch (Exception ex) {
							}
							cur--;
							startText.setText(String.format("%02d", cur));
							// Each tick also speaks the new number.
							voiceGuide.speak(String.valueOf(cur), null);
						}

						@Override
						public void onFinish() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							exerciseRunning = false;
							exerciseTimer.cancel();
							startText.setText(String.format("%02d", 0));
							titleText.setVisibility(android.view.View.VISIBLE);
							restLayout.setVisibility(android.view.View.GONE);
							// lancia suono bellissimo!!!
							startExercise(session.exercises.get(session.completed));
							startExerciseTimer(session.exercises.get(session.completed).duration);
						}
					};
					exerciseRunning = true;
					exerciseTimer.start();
				}
			});

		}
	}

	private void togglePause() {
		// Uses the menu kept by onCreateOptionsMenu, so this runs only after the menu exists.
		MenuItem menuItemPause = menu.findItem(R.id.action_pausa);
		// pauseState is 0 while running, 1 when paused during the announcement or the preparation
		// countdown and 2 when paused during an exercise. Resuming restarts a fresh timer from the
		// seconds currently displayed.
		if (pauseState == 0) {
			// setto l'icona
			menuItemPause.setIcon(R.drawable.ico_play);

			// devo pausare tutti i player
			if (playSound && soundtrackPlayer != null)
				soundtrackPlayer.pause();
			titleText.setText(context.getString(R.string.alleanamenti_pausa).toUpperCase());
			// A pause during the preparation countdown uses state 1, so a resume restarts the
			// countdown.
			if (exerciseRunning) {
				exerciseRunning = false;
				pauseState = 1;
				exerciseTimer.cancel();
			} else if (restRunning) {
				restRunning = false;
				pauseState = 2;
				restTimer.cancel();
				exerciseImage.setBackgroundResource(ResourceUtils.getDrawableId(
					session.exercises.get(session.completed).gifName, context));
			} else if (!finished) {
				// Paused while the next exercise is announced: the countdown waits for the resume.
				pauseState = 1;
			}
		} else {
			menuItemPause.setIcon(R.drawable.ico_pause);
			// aggiorno titolo
			String titolo = session.exercises.get(session.completed).title;
			titleText.setText(titolo.toUpperCase());
			// devo riattivare tutti i player
			if (playSound && soundtrackPlayer != null)
				soundtrackPlayer.start();

			// state: prima di partenza (dovrà andare in esercizio)
			if (pauseState == 1) {
				pauseState = 0;
				if (soundtrackPlayer != null)
					soundtrackPlayer.start();
				exerciseRunning = true;
				// Restarts the preparation from the seconds on screen, e.g. 02 parses to 2.
				int cur = Integer.parseInt(startText.getText().toString());
				startPrepCountdown(cur);
			} else if (pauseState == 2) {
				pauseState = 0;
				// Puts back the still image, then restarts the exercise timer from the seconds
				// left on screen, e.g. 17.
				exerciseImage.setBackgroundResource(ResourceUtils.getDrawableId(
					session.exercises.get(session.completed).imageName, context));
				int cur = Integer.parseInt(timerText.getText().toString());
				startExerciseTimer(cur);
			}
		}

	}

	/**
	 * Starts a preparation countdown from cur seconds, counting through startText the same way as
	 * the one in showRest, and starts the current exercise when it ends.
	 */
	private void startPrepCountdown(int cur) {
		startText.setText(Integer.toString(cur));
		exerciseMillis = cur * 1000;
		exerciseTimer = new CountDownTimer(exerciseMillis, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				int cur = 0;
				try {
					cur = Integer.parseInt(startText.getText().toString());
				} catch (Exception ex) {
				}
				cur--;
				startText.setText(String.format("%02d", cur));
				voiceGuide.speak(String.valueOf(cur), null);
			}

			@Override
			public void onFinish() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				exerciseRunning = false;
				exerciseTimer.cancel();
				startText.setText(String.format("%02d", 0));
				titleText.setVisibility(android.view.View.VISIBLE);
				restLayout.setVisibility(android.view.View.GONE);
				// lancia suono bellissimo!!!
				startExercise(session.exercises.get(session.completed));
				startExerciseTimer(session.exercises.get(session.completed).duration);
			}
		};
		exerciseRunning = true;
		exerciseTimer.start();
	}

	/**
	 * Used by menu jumps after session.completed has changed: it stops every timer, bell and
	 * speech, then restarts the rest phase for the new exercise.
	 */
	private void nextStep() {
		stopAllTimers();
		exerciseNumText.setText((session.completed + 1) + "/" + session.exercises.size());

		// devo cambiare icona del pausa
		if (pauseState != 0) {
			menu.findItem(R.id.action_pausa).setIcon(R.drawable.ico_pause);
			pauseState = 0;
			if (playSound && soundtrackPlayer != null)
				soundtrackPlayer.start();

		}

		// An index past the list ends the workout instead of showing a rest for a missing
		// exercise.
		if (session.completed + 1 <= session.exercises.size()) {
			showRest();
		} else {
			finisci();
		}

	}

	/**
	 * Each cancel and stop is wrapped because the timers and bellPlayer stay null until their
	 * first phase has started, and a bell that has played has already released itself.
	 */
	public void stopAllTimers() {
		// fermo timers
		try {
			restRunning = false;
			restTimer.cancel();
		} catch (Exception ex) {
		}

		try {
			exerciseRunning = false;
			exerciseTimer.cancel();
		} catch (Exception ex) {
		}

		// stoppo l'ultimo suono che è stato suonato; stopped, it never completes, so it is released
		// here
		try {
			bellPlayer.stop();
			bellPlayer.release();
		} catch (Exception ex) {
		}
		
		voiceGuide.stopSpeaking(false);

		handler.removeCallbacks(hideRunnable);
	}

	private void finisci() {
		//Stoppo il soundtrack
		if (playSound
				&& soundtrackPlayer != null)
			soundtrackPlayer.stop();
        
        // Set before anything else, so the soundtrack's completion listener does not start a new
        // track.
        finished = true;

		// mostro panel finisci ed i timer scompaiono
		restLayout.setVisibility(android.view.View.GONE);
		nextPanel.setVisibility(android.view.View.GONE);
		exercisePanel.setVisibility(android.view.View.GONE);
		// tolgo ogni timer
		stopAllTimers();
		String completamento = context.getString(R.string.alleanamenti_completato_titolo);
		titleText.setText(completamento);

		voiceGuide.speak(completamento, null);

		showCompletionDialog();
	}

	/**
	 * No closes the dialog without saving; Yes saves the session to the history, sets the
	 * achievement flag and checks for a completed challenge before going home.
	 */
	private void showCompletionDialog() {
		// mostro il dialogo
		
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.contentdialog_allenamento);
		dialog.setTitle(context.getString(
                R.string.alleanamenti_completato_titolo));
		
		
		Button bttnNo = (Button) dialog.findViewById(R.id.bttnNo);
		
		bttnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// l'utente non ha eseguito l'allenamento
				// non registrare nulla
				dialog.dismiss();
				
			}
		});
		Button bttnSi = (Button) dialog.findViewById(R.id.bttnSi);
		
		bttnSi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				

				// registro allenamento in lista allenamenti effettuati
				WorkoutHistory entry = new WorkoutHistory(
						DatabaseHelper.formatDate(DateTime.now()),
						session.level.toString(), session.durationMinutes,
						session.exercises.size());
				// The history row stores the formatted current date, the level text, the duration
				// in minutes and the exercise count.
				MainActivity.dataHelper.insertTrainingSession(entry);

				MainActivity.achievementPending = true;

				// controlla se la sfida è completata

				if (session.level.toString().contains("sfida")) {

					// A challenge level is counted as completed when its history holds at least 30
					// sessions of that type in the 30 days up to now.
					DateTime now = DateTime.now();

					ArrayList<WorkoutHistory> list = WorkoutHistory
							.getHistoryBetweenByType(now.minusDays(30), now,
									session.level.toString());

					if (list.size() >= 30) {
						// se tutti i record erano effettivamente fatti, esegui un record
						// su data di oggi
						FitnessEntry f = new FitnessEntry(
								DatabaseHelper.formatDate(new DateTime(now.getYear(),
										now.getMonthOfYear(), now.getDayOfMonth(),
										0, 0, 0, 0)), "sfida", session.level.toString());

						// The fitness record is dated midnight of today and tagged sfida with the
						// challenge's level text.
						MainActivity.dataHelper.insertFitnessRecord(f);
						String congratulazioni = context.getString(R.string.challenge_completata_msg);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(context.getString(R.string.challenge_30gg_eti));
						builder.setMessage(congratulazioni).setCancelable(false)
								.setPositiveButton(context.getString(R.string.pulsante_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												// Going home after OK lets the user read the
												// congratulations before leaving.
												goHome();
												dialog.cancel();
											}
										}).show();
					} else {
						goHome();
					}
				} else {
					goHome();
				}
			}
		});

		
		dialog.show();
		  
	}
	
	/**
	 * Shows the interstitial, then opens MainActivity whether the ad was dismissed or failed to
	 * show.
	 */
	private void goHome()
	{
		// Viene mostrata la pubblicità fullscreen
		MyApplication application = (MyApplication) getApplication();
		application.showInterstitial(PageAllenamento.this, new AdsManager.InterstitialCallback() {
		    @Override
		    public void onDismissed() {
				Intent intent = new Intent(context,MainActivity.class);
				startActivity(intent);
		    }
		    
		    @Override
		    public void onFailed() {
				Intent intent = new Intent(context,MainActivity.class);
	    		startActivity(intent);
		    }
		});
	}
}
