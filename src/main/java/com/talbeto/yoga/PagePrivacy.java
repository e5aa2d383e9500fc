/*
 * Shows the privacy screen where the user accepts the conditions and sets ad and analytics
 * consent, then hands the choices to the application and restarts at SplashScreen. onCreate reads
 * the stored acceptance, privacy version and collected flag, and marks an update when the stored
 * version is set but differs from AppSettings.getDefaultLevel(). It then asks the User Messaging
 * Platform for the consent status, and only the answering callback builds the views through
 * setupViews, passing whether the Ads section stays shown. The click handlers use the stacks that
 * setupViews looks up, and the save handler writes whatever the spinner listeners left in
 * adsConsent and dataConsent.
 */
package com.talbeto.yoga;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.talbeto.yoga.data.AppSettings;

public class PagePrivacy extends BaseLocaleActivity {


    /**
     * Set to the activity itself in onCreate before requestConsentInfo, since setupViews and the
     * handlers read strings and settings through it.
     */
    Context context;
    LinearLayout acceptanceStack;
    LinearLayout dataTreatmentStack;
    LinearLayout adsStack;
    LinearLayout accountStack;
    LinearLayout conditionsStack;
    LinearLayout questionsStack;

    TextView conditionsLabel;
    TextView dataTreatmentLabel;
    TextView loadingLabel;

    Spinner adsConsentSpinner;
    Spinner analysisConsentSpinner;

    TextView conditionsDescriptionLabel;
    TextView conditionsConfirmLabel;

    Button acceptanceButton;
    Button dataTreatmentSaveButton;

    /**
     * These are spinner positions, not flags: 0 is the first entry (yes or agree) and 1 the second
     * (no or disagree), and the positions are what the save handler stores.
     */
    int adsConsent;
    int dataConsent;
    /**
     * The stored privacyConsensoRaccolto value, 0 until the save handler writes 1; setupViews uses
     * it to choose between the save and continue labels.
     */
    int collectedConsent;
    /**
     * Starts false here and is replaced in onCreate by the stored flag, then forced back to false
     * when updateRequired is set.
     */
    Boolean accepted;
    Boolean updateRequired;



    public PagePrivacy()
    {
        updateRequired = false;
        accepted = false;
    }

    /**
     * Asks the User Messaging Platform for the current consent status and calls setupViews from
     * whichever listener answers, so the screen stays on its loading state until one of them runs.
     */
    private void requestConsentInfo() {
        // Controlla se c'è paese con FUND e
        // richiede consenso per ADS
        ConsentDebugSettings.Builder debugSettings = new ConsentDebugSettings.Builder(this);
        debugSettings.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        debugSettings.build(); // le impostazioni di debug non vengono passate alla richiesta

// Imposta la configurazione.
        ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();
        paramsBuilder.setTagForUnderAgeOfConsent(false);
        ConsentRequestParameters params = paramsBuilder.build();

// Inizializza l'oggetto con le informazioni sul consenso.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(getApplicationContext());

// Aggiorna le informazioni sul consenso e decide se mostrare la sezione Ads.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {

                    public void onConsentInfoUpdateSuccess() {
                        // stato 2 o 0: la sezione Ads resta visibile
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) {
                            setupViews(true);
                        }
                        else {
                            // Any other status, such as NOT_REQUIRED or OBTAINED, hides the Ads
                            // section.
                            setupViews(false);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    public void onConsentInfoUpdateFailure(FormError requestConsentError) {

                        // The failure path still calls setupViews, so the screen leaves the
                        // loading state even when the status can't be fetched.
                        Log.e("com.talbeto.yoga.fund",String.format("FUND errore: %s", requestConsentError.getMessage()));
                        setupViews(false);
                        // errore: la sezione Ads viene nascosta
                    }
                });
    }



    /**
     * Looks up every view, hides the loading label and fills both spinners from the stored consent
     * positions, then picks the layout: first acceptance or update when accepted is false,
     * otherwise the short summary with the data section open. It reads accepted, updateRequired
     * and collectedConsent as onCreate left them.
     */
    private void setupViews(boolean subscribedToAds) {

        conditionsLabel = findViewById(R.id.lblEtiCondizioni);
        conditionsLabel.setText(context.getString(R.string.gdpr_accettazione_titolo).toUpperCase());

        dataTreatmentLabel = findViewById(R.id.lblEtiTrattDati);
        dataTreatmentLabel.setText(context.getString(R.string.gdpr_trattamentodati_titolo).toUpperCase());

        loadingLabel = findViewById(R.id.lblLoading);
        loadingLabel.setVisibility(View.GONE);

        conditionsDescriptionLabel= findViewById(R.id.lblSpiegazioneCondizioni);
        conditionsConfirmLabel = findViewById(R.id.lblSpiegazioneCondizioniConferma);

        acceptanceButton= findViewById(R.id.bttnAccettazione);

        acceptanceStack= findViewById(R.id.stackAccettazione);
        adsStack=findViewById(R.id.stackAds);
        accountStack= findViewById(R.id.stackAccount);

        dataTreatmentStack= findViewById(R.id.stackTrattamentoDati);

        conditionsStack=findViewById(R.id.stackCondizioni);
        conditionsStack.setVisibility(View.VISIBLE);
        questionsStack=findViewById(R.id.stackDomande);

        // elementi per trattamento dati
        adsConsentSpinner = findViewById(R.id.comboTrattDatiAds);
        analysisConsentSpinner = findViewById(R.id.comboTrattDatiAnalisi);

        dataTreatmentSaveButton = findViewById(R.id.bttnTrattDatiSalva);
        // Missing values read as 0 for ads (yes) and 1 for data (disagree); the stored numbers are
        // spinner positions, so they go straight into setSelection.
        int savedAdsConsent = SettingsStore.putOrGetInt(context,"privacyConsensoAds", 0,false,0);
        int savedDataConsent = SettingsStore.putOrGetInt(context,"privacyConsensoDati",1,false,0);

        // spinner richieste per utente:
        String[] labels = {context.getString(R.string.config_account_pulsante_si), context.getString(R.string.config_account_pulsante_no)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, labels);
        adsConsentSpinner.setAdapter(adapter);
        adsConsentSpinner.setSelection(savedAdsConsent);
        // The listener below never fires while the Ads section is hidden, so the saved choice is
        // what the save button writes back then.
        adsConsent = savedAdsConsent;


        adsConsentSpinner.setOnItemSelectedListener(new
                                                            Spinner.OnItemSelectedListener() {

                                                                public void onItemSelected(AdapterView<?> parent,
                                                                                           View view, int pos, long id) {
                                                                    // dataConsent starts at 0 and adsConsent at the saved
                                                                    // choice; both change through these listeners. The
                                                                    // save button writes them as they are.
                                                                    adsConsent = pos;
                                                                }

                                                                public void onNothingSelected(AdapterView<?>
                                                                                                      parent) {
                                                                }
                                                            });

        // spinner richieste per utente:
        labels = new String[]{context.getString(R.string.gdpr_voce_accordo),context.getString(R.string.gdpr_voce_disaccordo)};
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, labels);
        analysisConsentSpinner.setAdapter(adapter);
        analysisConsentSpinner.setSelection(savedDataConsent);
        // Before the conditions are accepted, including after a version update, the analysis
        // spinner starts on agree whatever was stored.
        if(!accepted){ analysisConsentSpinner.setSelection(0);}
        analysisConsentSpinner.setOnItemSelectedListener(new
                                                                 Spinner.OnItemSelectedListener() {

                                                                     public void onItemSelected(AdapterView<?> parent,
                                                                                                View view, int pos, long id) {
                                                                         dataConsent = pos;
                                                                     }

                                                                     public void onNothingSelected(AdapterView<?>
                                                                                                           parent) {
                                                                     }
                                                                 });

        // Not accepted: only the conditions block shows and the button reads continue; the data
        // section opens later from bttnAccettazioneCondizioni_Click.
        if(!accepted) {
            acceptanceStack.setVisibility(View.VISIBLE);
            dataTreatmentStack.setVisibility(View.GONE);
            dataTreatmentSaveButton.setText(context.getString(R.string.config_account_pulsante_continua));
            questionsStack.setVisibility(View.GONE);
            accountStack.setVisibility(View.GONE);
            // updateRequired swaps in the text that explains changed conditions; on a first
            // acceptance the description keeps the text from the layout.
            if(updateRequired) {
                conditionsDescriptionLabel.setText(context.getString(R.string.gdpr_aggiornamento_desc));
            }
        }
        else{
            // Accepted: the conditions block shrinks to the short text without the confirm label
            // or button, and the data section is open at once.
            acceptanceStack.setVisibility(View.VISIBLE);
            conditionsDescriptionLabel.setText(context.getString(R.string.gdpr_accettazione_desc_breve));
            conditionsConfirmLabel.setVisibility(View.GONE);
            acceptanceButton.setVisibility(View.GONE);
            dataTreatmentStack.setVisibility(View.VISIBLE);
            // Example: accepted with collectedConsent 0 shows continue; once the save handler has
            // stored 1, a later visit shows save.
            dataTreatmentSaveButton.setText( (collectedConsent != 0) ? context.getString(R.string.gdpr_pulsante_salva) : context.getString(R.string.config_account_pulsante_continua));
        }

        // The Ads stack is only hidden here and never shown, so when subscribedToAds is true it
        // keeps its layout visibility.
        if(!subscribedToAds) adsStack.setVisibility(View.GONE);
        accountStack.setVisibility(View.GONE);

    }

    /**
     * Stores acceptance and the current privacy level, then swaps the conditions block for the
     * data section in place; setupViews is not run again, so the save button keeps the continue
     * label it set.
     */
    public void bttnAccettazioneCondizioni_Click(View view) {

        SettingsStore.putOrGetBoolean(this.context, "AccettazionePrivacy",SettingsStore.FALSE_VALUE,true,true);
        SettingsStore.putOrGetInt(this.context, "VersionePrivacy", 0,true, AppSettings.getDefaultLevel() );
        acceptanceStack.setVisibility(View.GONE);
        dataTreatmentStack.setVisibility(View.VISIBLE);
    }


    /**
     * Marks consent as collected, hands dataConsent to the application, stores both spinner
     * positions and the current level, starts ads and restarts at SplashScreen. Writing
     * VersionePrivacy and privacyConsensoRaccolto here is what lets
     * SplashScreen.checkPrivacyAndStart go on toward MainActivity instead of sending the user back
     * to this screen.
     */
    public void bttnTrattDatiSalva_Click(View view) {

        SettingsStore.putOrGetInt(getApplicationContext(),"privacyConsensoDati", 1,false, 0);
        SettingsStore.putOrGetInt(this.context,"privacyConsensoRaccolto", 0,true, 1); // 0 = da raccogliere, 1 = raccolto  anche dopo riavvio
        MyApplication application = (MyApplication) getApplication();
        application.updateConsent(dataConsent);
        SettingsStore.putOrGetInt(this.context, "privacyConsensoAds", 0, true, adsConsent);
        SettingsStore.putOrGetInt(this.context, "privacyConsensoDati", 1, true, dataConsent);
        SettingsStore.putOrGetInt(this.context, "VersionePrivacy", 0, true, AppSettings.getDefaultLevel() );
        application.initAds();
        Intent myIntent = new Intent(this.context, SplashScreen.class);
        startActivity(myIntent);

        // finish closes this screen, so going back from the restarted flow does not land here.
        finish();
    }

    public void bttnVisualizzaCondizioni_Click(View view) {
        // Opens the policy address from AppSettings in whatever app handles ACTION_VIEW for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getPrivacyPolicyUrl()));
        startActivity(browserIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_privacy);
        context = this;

        // The default 0 tells never saved apart from saved. Example: stored 3 with default level 4
        // sets updateRequired and clears accepted, while 0 or 4 keep the stored acceptance.
        int savedVersion = SettingsStore.putOrGetInt(this, "VersionePrivacy",0,false,0);
        accepted = SettingsStore.putOrGetBoolean(context, "AccettazionePrivacy",SettingsStore.FALSE_VALUE,false,false);
        collectedConsent = SettingsStore.putOrGetInt(this,"privacyConsensoRaccolto", 0,false,0); // 0 = da raccogliere, 1 = raccolto  anche dopo riavvio
        if(savedVersion==0 || savedVersion==AppSettings.getDefaultLevel()){
            updateRequired = false;
        }
        else {
            updateRequired = true;
            accepted = false;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" +context.getString(R.string.gdpr_accettazione_titolo) + "</font>"));
        // The up arrow only appears for a user who has accepted the current conditions.
        getSupportActionBar().setDisplayHomeAsUpEnabled(accepted);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);
        // Runs last, after context is set, since its callback calls setupViews, which reads
        // context.
        requestConsentInfo();



    }

}
