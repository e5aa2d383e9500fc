/*
 * Settings screen for language, notifications and the speech engine. onCreate fills the language
 * spinner from LocaleHelper.languageNames and preselects the current language. It loads the
 * notification checkbox, whose state and enablement depend on the stored privacyConsensoDati
 * value. It then fills the speech-engine spinner and preselects the stored engine. The save button
 * applies the language, recreates this activity and MainActivity, and stores receiveNotifications
 * and engineTTS. It also subscribes to or unsubscribes from GMessaging to match the checkbox. Two
 * other buttons only leave the app: one for the TTS store page, one for the system TTS settings.
 */
package com.talbeto.yoga;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import java.util.Arrays;

public class PageImpostazioni extends BaseLocaleActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_impostazioni);
        
        // Personalizzo la ActionBar
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + getString(R.string.BottomBar_VoceConfigurazione) + "</font>"));
        
        final CheckBox checkNotifiche = (CheckBox) this.findViewById(R.id.chkbxNotifiche);
       
        // Personalizzo tutti i comboboxes
        final Spinner comboLingua = (Spinner) this.findViewById(R.id.comboLingua);
        final Button bttnSalva = (Button) this.findViewById(R.id.bttnSalvaDroide);
        bttnSalva.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Salvo la lingua scelta
				String sLinguaSelezionata = comboLingua.getSelectedItem().toString();
				// The selected display name is handed to LocaleHelper as it appears in the
				// spinner, so spinner entries must be the same strings as the values of
				// LocaleHelper.languageNames.
				LocaleHelper.contextForLanguageName(PageImpostazioni.this, sLinguaSelezionata);
				
				// Ricarico la pagina di impostazioni e la pagina principale per adattarle alla suddetta lingua
				recreate();
				// Both screens are rebuilt so their texts load in the chosen language.
				MainActivity.getInstance().recreate();
				
				// SettingsStore calls here pass true as the fourth argument and the new value
				// last. The loading code passes false, for example for the checkbox state.
				SettingsStore.putOrGetBoolean(PageImpostazioni.this, "receiveNotifications", true, true, checkNotifiche.isChecked());
				
				// Aggiorno la sottoscrizione alle notifiche
				int consensoDati = SettingsStore.putOrGetInt(PageImpostazioni.this, "privacyConsensoDati", 1, false, 0);
				GMessaging mGMessaging = GMessaging.getInstance();
				// With no GMessaging instance the subscription is left as it is, but the checkbox
				// state has already been stored above.
				if (null != mGMessaging) {							
					// Se impostata a si si sottoscrive, altrimenti si annulla la sottoscrizione
					if (checkNotifiche.isChecked())
						mGMessaging.subscribe(PageImpostazioni.this, consensoDati);
					else
						mGMessaging.unsubscribe(PageImpostazioni.this);
				}
				
				// comboTTS is looked up again by id because its local variable is declared further
				// down in onCreate and cannot be referenced from this listener.
				String sSintesi = ((Spinner) PageImpostazioni.this.findViewById(R.id.comboTTS)).getSelectedItem().toString();
				SettingsStore.putOrGetString(PageImpostazioni.this, "engineTTS", "Google TTS", true, sSintesi);	
			}
		});
        
        // I valori della lingua vengono presi dai valori contenuti in LocaleHelper
        Object[] arrayLingue = LocaleHelper.languageNames.values().toArray();
        // The copy into String[] throws ArrayStoreException if any value of
        // LocaleHelper.languageNames is not a String. The spinner order follows the map's value
        // order.
        String[] listaLingue=Arrays.copyOf(arrayLingue, arrayLingue.length,String[].class);
        
        // The language list is filled before the current language is searched for, since the
        // search walks the adapter's items.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
        (this, android.R.layout.simple_spinner_dropdown_item, listaLingue);
        comboLingua.setAdapter(adapter);
        // The first entry whose name matches the current language ignoring case is selected; with
        // no match the spinner stays on position 0.
        String nome_lingua = LocaleHelper.getLanguageName(PageImpostazioni.this);
        for (int posizione = 0; posizione < adapter.getCount(); posizione++) {
            if ((null != adapter.getItem(posizione)) && adapter.getItem(posizione).equalsIgnoreCase(nome_lingua)) {
                comboLingua.setSelection(posizione);
                break;
            }
        }
        
        // Carico lo stato dei controlli dalle impostazioni
        int consensoDati = SettingsStore.putOrGetInt(PageImpostazioni.this, "privacyConsensoDati", 1, false, 0);
        // Le notifiche sono modificabili solo se privacyConsensoDati vale 0
        if (0 == consensoDati) {
            // When privacyConsensoDati is 0, the box shows the stored receiveNotifications value
            // with true as its default. Otherwise it is forced unchecked and disabled, and the
            // stored value is not touched while loading.
            checkNotifiche.setChecked(SettingsStore.putOrGetBoolean(PageImpostazioni.this, "receiveNotifications", true, false, true));
            checkNotifiche.setEnabled(true);
        } else {
        	checkNotifiche.setChecked(false);
            checkNotifiche.setEnabled(false);
        }
        
        final Button bttnInstallTTS = (Button) this.findViewById(R.id.bttnInstallTTS);
        bttnInstallTTS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				Intent it = new Intent(Intent.ACTION_VIEW);
				// Opens the store listing of the Google TTS package through a market: URI.
				it.setData(Uri.parse("market://details?id=com.google.android.tts"));
				startActivity(it);				
			}    
        });
        
        final Button bttnSettingsTTS = (Button) this.findViewById(R.id.bttnSettingsTTS);
        bttnSettingsTTS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				Intent it = new Intent();
				// Launches the system TTS settings by action string; FLAG_ACTIVITY_NEW_TASK starts
				// it in its own task.
				it.setAction("com.android.settings.TTS_SETTINGS");
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);				
			}    
        });
        
        final Spinner comboTTS = (Spinner) this.findViewById(R.id.comboTTS);
        // These two strings are the only values saved under engineTTS, and "Google TTS" is also
        // the default used when reading and writing that key, so the spellings must agree.
        String[] listaSintesi = {"Google TTS", "Default"};
        ArrayAdapter<String> adapterSintesi = new ArrayAdapter<String>
        (this, android.R.layout.simple_spinner_dropdown_item, listaSintesi);
        comboTTS.setAdapter(adapterSintesi);
        // Reads the stored engine name, with "Google TTS" as its default, to preselect it below.
        String sTTSSelezionato = SettingsStore.putOrGetString(PageImpostazioni.this, "engineTTS", "Google TTS", false, "");
        // If nothing matches, the first entry, "Google TTS", stays selected.
        for (int i = 0; i < listaSintesi.length; i++) {
            if ((null != adapterSintesi.getItem(i)) &&  adapterSintesi.getItem(i).equalsIgnoreCase(sTTSSelezionato)) {
            	comboTTS.setSelection(i);
            	break;
            }
        }
	}
}
