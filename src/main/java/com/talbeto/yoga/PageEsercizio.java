/*
 * Shows one exercise at a time, picked from a spinner. onCreate styles the action bar and reads
 * the boolean extra "caricaRespirazione" into breathing. It then binds the views and calls
 * populateSpinner. That method fills the spinner with one of two fixed lists, chosen by breathing,
 * and attaches a selection listener. On each selection, mapSpinnerIndex turns the spinner position
 * into an exercise number, which builds an Exercise and names the "esercizio_" drawable. The order
 * of both lists in populateSpinner must match the switch tables in mapSpinnerIndex, or the texts
 * and image will belong to a different exercise than the label.
 */
package com.talbeto.yoga;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talbeto.yoga.data.ResourceUtils;
import com.talbeto.yoga.data.Exercise;

import pl.droidsonroids.gif.GifTextView;

public class PageEsercizio  extends BaseLocaleActivity {
	// Riferimenti ai controlli della maschera
	Spinner       exerciseSpinner;
	GifTextView   gifImage;
	TextView      descriptionText;
	TextView	  instructionsText;
	TextView	  benefitsText;
	LinearLayout  instructionsBlock; 
	
	// I parametri passati dall'Intent
	public boolean breathing;
	
	/**
	 * Holds this activity, assigned first in onCreate; populateSpinner and the selection listener
	 * use it for string and drawable lookups, so it must be set before either runs.
	 */
	Context context;
	   
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_esercizio);
        
        context = this;
        
        // Personalizzo la ActionBar
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + context.getString(R.string.eti_posa) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);                
        // The up indicator uses whatever drawable id ResourceUtils.getDrawableId returns for the
        // name "ic_barra".
        int resID = ResourceUtils.getDrawableId("ic_barra", context);
        getSupportActionBar().setHomeAsUpIndicator(resID);   
        
        Bundle parms = getIntent().getExtras();
        // Without extras, breathing keeps Java's default false, so the longer, non-breathing list
        // is shown.
        if(parms != null){
        	breathing = parms.getBoolean("caricaRespirazione");
        }
        
        exerciseSpinner = (Spinner)findViewById(R.id.comboEsercizio);
        gifImage = (GifTextView)findViewById(R.id.imgEsercizio);
        descriptionText = (TextView)findViewById(R.id.lblEsercizio_Desc);
        instructionsText = (TextView)findViewById(R.id.lblIstruzioni_Desc);
        benefitsText = (TextView)findViewById(R.id.lblBenefici_Desc);
        instructionsBlock = (LinearLayout)findViewById(R.id.bloccoIstruzioni);
        
        // Must come last: populateSpinner reads breathing and exerciseSpinner, so the extra has to
        // be read and the views bound before it runs.
        this.populateSpinner();
	}
	   
	/**
	 * Opens MainActivity with an explicit intent carrying no extras or flags.
	 */
	public void bttnEsci_Click(View v) {
		startActivity(new Intent(this, MainActivity.class));
	}
	
	private void populateSpinner()
	{
		// Carico gli esercizi che non si basano sulla respirazione
		String[] entries = new String[] { 
				context.getString(R.string.Esercizio_1), 
				context.getString(R.string.Esercizio_4), 
				context.getString(R.string.Esercizio_5),
				context.getString(R.string.Esercizio_6),
				context.getString(R.string.Esercizio_7),
				context.getString(R.string.Esercizio_8),
				context.getString(R.string.Esercizio_9),
				context.getString(R.string.Esercizio_10),
				context.getString(R.string.Esercizio_11),
				context.getString(R.string.Esercizio_12),
				context.getString(R.string.Esercizio_13),
				context.getString(R.string.Esercizio_14),
				context.getString(R.string.Esercizio_15),
								
				context.getString(R.string.Esercizio_21), 
				context.getString(R.string.Esercizio_22), 
				context.getString(R.string.Esercizio_23), 
				context.getString(R.string.Esercizio_24),
				context.getString(R.string.Esercizio_25),
				context.getString(R.string.Esercizio_26),
				context.getString(R.string.Esercizio_27),
				context.getString(R.string.Esercizio_28),
				
				context.getString(R.string.Esercizio_30),
				context.getString(R.string.Esercizio_31), 
				context.getString(R.string.Esercizio_32), 
				context.getString(R.string.Esercizio_33), 
				context.getString(R.string.Esercizio_34),
				context.getString(R.string.Esercizio_35),
				context.getString(R.string.Esercizio_36),
				context.getString(R.string.Esercizio_37),
				context.getString(R.string.Esercizio_38),
				context.getString(R.string.Esercizio_39),
				context.getString(R.string.Esercizio_40),
				context.getString(R.string.Esercizio_41),
				context.getString(R.string.Esercizio_42) 
		};
		
		// The breathing list replaces the default one outright. Its eight entries, in this order,
		// match the breathing table in mapSpinnerIndex, positions 0 to 7.
		if (this.breathing) {
			entries = new String[] {
				context.getString(R.string.Esercizio_2),
				context.getString(R.string.Esercizio_3),
				context.getString(R.string.Esercizio_16), 
				context.getString(R.string.Esercizio_17), 
				context.getString(R.string.Esercizio_18), 
				context.getString(R.string.Esercizio_19),
				context.getString(R.string.Esercizio_20),
				context.getString(R.string.Esercizio_29) 
			};
		}

		// Ora carico il mio array nello spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
        (this, android.R.layout.simple_spinner_dropdown_item, entries);
        // A Spinner selects position 0 by default and reports it to its listener after layout, so
        // the first exercise's details appear without user input.
        exerciseSpinner.setAdapter(adapter);		
		
        this.exerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		 @Override
		 public void onItemSelected(AdapterView<?> adapter, View arg1, int position,
	    		long arg3) 
		{
			Exercise exercise;
			// The position is only an index into the current list, so it is mapped to the exercise
			// number. For example, position 13 in the default list gives 21, and position 7 in the
			// breathing list gives 29.
			int i = PageEsercizio.this.mapSpinnerIndex(position);
			// Only the exercise number comes from the selection; the other three arguments are
			// always 0 here.
			exercise = new Exercise(i, 0, 0, 0);
			benefitsText.setText(exercise.benefits);
			descriptionText.setText(exercise.description);
			// An exercise with empty instructions hides the whole block with GONE, so it takes no
			// layout space; otherwise the block is shown again, since an earlier selection may
			// have hidden it.
			if (!exercise.instructions.equals("")) {
				PageEsercizio.this.instructionsBlock.setVisibility(View.VISIBLE);
				PageEsercizio.this.instructionsText.setText(exercise.instructions);
			} else {
				PageEsercizio.this.instructionsBlock.setVisibility(View.GONE);
			}
			// The image is found by name, so exercise 21 needs a drawable called "esercizio_21".
			PageEsercizio.this.gifImage.setBackgroundResource(
					ResourceUtils.getDrawableId("esercizio_" + String.valueOf(i), PageEsercizio.this.context));
		}

		 @Override
		 public void onNothingSelected(AdapterView<?> adapter) {
		 }

		});
	}
	
	/**
	 * Mappa la posizione selezionata nello spinner sull'indice dell'esercizio.
	 * @param position
	 * @return L'indice delle POSE corretto
	 */
	private int mapSpinnerIndex(int position) {
		// Starting from the position means any position missing from both tables is returned
		// unchanged.
		int result = position;
		// Breathing table: positions 0 to 7 give 2, 3, 16, 17, 18, 19, 20 and 29, the same order
		// as the breathing array in populateSpinner.
		if (this.breathing) {
			switch(position) {
				case 0:
					result = 2;
					break;
				case 1:
					result = 3;
					break;
				case 2:
					result = 16;
					break;
				case 3:
					result = 17;
					break;
				case 4:
					result = 18;
					break;
				case 5:
					result = 19;
					break;
				case 6:
					result = 20;
					break;
				case 7:
					result = 29;
					break;
			}
		} else {
			// Default table: positions 0 to 33 give 1, then 4 to 15, 21 to 28 and 30 to 42. It
			// skips exactly the numbers used by the breathing table.
			switch(position) {
				case 0:
					result = 1;
					break;
				case 1:
					result = 4;
					break;
				case 2:
					result = 5;
					break;
				case 3:
					result = 6;
					break;
				case 4:
					result = 7;
					break;
				case 5:
					result = 8;
					break;
				case 6:
					result = 9;
					break;
				case 7:
					result = 10;
					break;
				case 8:
					result = 11;
					break;
				case 9:
					result = 12;
					break;
				case 10:
					result = 13;
					break;
				case 11:
					result = 14;
					break;
				case 12:
					result = 15;
					break;
				case 13:
					result = 21;
					break;
				case 14:
					result = 22;
					break;
				case 15:
					result = 23;
					break;
				case 16:
					result = 24;
					break;
				case 17:
					result = 25;
					break;
				case 18:
					result = 26;
					break;
				case 19:
					result = 27;
					break;
				case 20:
					result = 28;
					break;
				case 21:
					result = 30;
					break;
				case 22:
					result = 31;
					break;
				case 23:
					result = 32;
					break;
				case 24:
					result = 33;
					break;
				case 25:
					result = 34;
					break;
				case 26:
					result = 35;
					break;
				case 27:
					result = 36;
					break;
				case 28:
					result = 37;
					break;
				case 29:
					result = 38;
					break;
				case 30:
					result = 39;
					break;
				case 31:
					result = 40;
					break;
				case 32:
					result = 41;
					break;
				case 33:
					result = 42;
					break;
			}
		}
		return result;
	}

}
