/*
 * Shows the song list, lets the user mark favorites and plays a track from a per-song dialog.
 * loadSongs fetches Song2.getSongs(false), and showSongs binds it so that a tap opens
 * showSongDetails. Favorite toggles are written through MainActivity.dataHelper and recorded in
 * the static changedFavorites list. When the dialog is dismissed, onDismiss stops playback and, if
 * anything changed, clears that list, reloads the songs and shows an interstitial after 1200 ms.
 * One MediaPlayer field is shared by the listen button, onStop, onDismiss and onDestroy.
 */
package com.talbeto.yoga;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talbeto.yoga.adapter.StarredElementAdapter;
import com.talbeto.yoga.data.ResourceUtils;
import com.talbeto.yoga.data.Song2;

import java.util.ArrayList;

public class PageListaCanzoni extends BaseLocaleActivity implements DialogInterface.OnDismissListener {

	public Context context;

	StarredElementAdapter songAdapter;
	ArrayList<Song2> songs = new ArrayList<>();
	ListView songList;

	public Dialog songDialog;
	/**
	 * Songs toggled since the last dismissal; each click adds one, so a song can appear twice, and
	 * only the size is checked.
	 */
	public static ArrayList<Song2> changedFavorites = new ArrayList<Song2>();
	/**
	 * Stays null until the first listen, and is set back to null when its track completes.
	 */
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_lista_canzoni);

		context = this;

		// Reset on each creation so that a list left over from an earlier instance cannot trigger
		// a reload.
		changedFavorites = new ArrayList<>();

		ActionBar actionBar = this.getSupportActionBar();

		//Definizione colore sfondo ActionBar
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
		//Definizione testo ActionBar
		actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + context.getString(R.string.musica_titolo) + "</font>"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//Definizione icona ActionBar
		int resId = ResourceUtils.getDrawableId("ic_barra", context);
		getSupportActionBar().setHomeAsUpIndicator(resId);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		// Manteniene lo schermo sempre acceso per tutta la pagina.

		songList = (ListView) this.findViewById(R.id.lstCanzoni);

		this.loadSongs();

	}

	// Sisytema il pulsante "Indietro" del palmare
	@Override
	public void onBackPressed() {

		Intent intHome = new Intent(context, MainActivity.class);
		startActivity(intHome);

	}

	//Ferma il player quando la pagina non è più visibile
	@Override protected void onStop() {
		super.onStop();
		// Only stops playback; the player object is released later in onDestroy or on completion.
		stopPlayer();
	}

	// The stopped player is released with the page.
	@Override protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
	}

	private void loadSongs(){

		songs.clear();
		// The list is replaced by a new one from Song2, and showSongs builds a fresh adapter over
		// it.
		songs = Song2.getSongs(false);

		this.showSongs(songs);

	}

	private void showSongDetails(final Song2 song){

		/*****	Dettaglio di una canzone	**/

		songDialog = new Dialog(context);
		songDialog.setContentView(R.layout.contentdialog_canzone);

		songDialog.setTitle(song.title);

		songDialog.setOnDismissListener(this);

		final LinearLayout content = (LinearLayout) songDialog.findViewById(R.id.contentdialog_canzone);
		// The layout gets screen height divided by 1.2 and 75 percent of the screen width.
		scaleDialogLayout(content, 1.2);

		final TextView title = (TextView) songDialog.findViewById(R.id.lblTitolo);
		final TextView description = (TextView) songDialog.findViewById(R.id.lblDescrizione);
		Button listen = (Button) songDialog.findViewById(R.id.bttnAscolta);
		Button close = (Button) songDialog.findViewById(R.id.bttnEsci);
		final CheckBox favorite = (CheckBox) songDialog.findViewById(R.id.chkbxPreferito);

		title.setText(song.title);
		description.setText(song.description);
		favorite.setText(context.getString(R.string.musica_branopreferito));

		if (song.favorite == 1) {
			//Brano preferito
			favorite.setChecked(true);
			// A star marker is prefixed to favorite titles; the else branch strips it with the
			// same literal so the title is never marked twice.
			title.setText("[\u2b50] " + title.getText());
		} else {
			title.setText(title.getText().toString().replace("[\u2b50] ", ""));
			favorite.setChecked(false);
		}

		// Modifica stato brano preferito
		favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Every click is recorded, even one that turns the flag back, so any touch of the
				// checkbox causes a reload on dismiss.
				changedFavorites.add(song);

				// A CheckBox toggles before its click listener runs, so isChecked already holds
				// the new state.
				if (favorite.isChecked() == true) {
					//Brano da impostare come preferito
					MainActivity.dataHelper.updateSongFavorite(song.number, 1);
					favorite.setChecked(true);
					title.setText("[\u2b50] " + title.getText());
					// The in-memory song is updated too, so reopening its dialog before a reload
					// shows the new state.
					song.favorite = 1;
				} else {
					//Brano da reimpostare come NON favorito
					MainActivity.dataHelper.updateSongFavorite(song.number, 0);
					favorite.setChecked(false);
					title.setText(title.getText().toString().replace("[\u2b50] ", ""));
					song.favorite = 0;
				}

			}
		});

		// Pulsante Close
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				songDialog.dismiss();
			}
		});

		// Ascolta
		listen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Any running track stops, and the old player is released, before a new player
				// replaces the reference.
				if ( (player != null) && (player.isPlaying()) ) {
					player.stop();
				}
				if (player != null) {
					player.release();
				}

				// The raw resource is looked up by name, for example song number 3 gives
				// soundtrack_3.
				player = MediaPlayer.create(context, ResourceUtils
						.getRawId("soundtrack_" +
								String.valueOf(song.number),	context));

				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						// The finished player is released here; the identity check keeps a newer
						// player, created by another listen click, from being cleared.
						mediaPlayer.release();
						// Il player rilasciato non va più usato
						if (player == mediaPlayer) {
							player = null;
						}
					}
				});

				player.start();

			}
		});

		songDialog.show();

	}	// chiudo showSongDetails

	/**
	 * For example, with 1920 x 1080 and scale 1.2, the height becomes 1600 px and the width 810
	 * px.
	 */
	public  void scaleDialogLayout(LinearLayout layout, double scale){

		double screenHeight = MainActivity.screenHeight;
		double screenWidth = MainActivity.screenWidth;

		layout.getLayoutParams().height = (int)(screenHeight/scale);
		layout.getLayoutParams().width = (int)(screenWidth*0.75);
		layout.requestLayout();
	}

	public void showSongs(final ArrayList<Song2> songs) {

		songAdapter = new StarredElementAdapter(this, 0, songs);

		try {
			songList.setAdapter(songAdapter);
		} catch (Exception er) {
			er.getMessage();
		}

		// Impostazione del click di un singolo item
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
									long id) {

				final Song2 song = songs.get(position);

				// Stampo i dettagli della singola canzone
				showSongDetails(song);

			}
		});

	}

	public void stopPlayer() {
		// Any exception is ignored, which covers a null player or one in a state where stop
		// throws.
		try{ player.stop(); } catch (Exception er) {}
	};

	@Override
	public void onDismiss(DialogInterface arg0) {

		// Playback is stopped but the player is not released here.
		if (player != null) {

			if( player.isPlaying() ) {
				player.stop();
			}

		}

		// The reload and the ad happen only if a favorite was toggled while the dialog was open;
		// the interstitial is shown with no callback after 1200 ms.
		if (changedFavorites.size() > 0) {

			changedFavorites.clear();
			loadSongs();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					//Visualizza l'interstitial ad
					((MyApplication) PageListaCanzoni.this.getApplication()).showInterstitial(PageListaCanzoni.this, null);
				}
			}, 1200L);

		}

	}
}
