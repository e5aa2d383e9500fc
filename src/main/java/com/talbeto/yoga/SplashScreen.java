/*
 * Runs the launch screen: starts the mobile ads SDK, stores a culture id taken from the device
 * locale, connects to billing, shows a random tip and runs a ProgressAsyncTask with this activity
 * as its listener. When the task finishes, onTaskFinished raises the stored launch count and
 * checks the stored privacy state; if the version or the collected flag is not current it hands
 * over to PagePrivacy. Otherwise a Runnable on a main-thread handler waits for the application's
 * app-open ad, shows it when loaded and opens MainActivity when the ad is dismissed, fails or the
 * wait runs out. Billing callbacks record the remove_ads purchase under elimina_pub.
 */
package com.talbeto.yoga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talbeto.yoga.data.AppSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SplashScreen extends BaseLocaleActivity implements  ProgressAsyncTask.TaskListener {

    public Context context;
    /**
     * showRandomTip builds resource names from this count, so a value above the number of Tip_
     * strings makes getIdentifier return 0 and getString throw.
     */
    public int tipCount = 18; // Numero di suggerimenti (da Tip_1 a Tip_18)
    /**
     * Kept in a field so the Runnable can repost itself and onDestroy can remove it.
     */
    private Runnable pollRunnable = null;
    /**
     * Bound to the main looper, so each poll, and the ad and activity calls it makes, runs on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The first check runs 100 ms after start and each later one pollDelay after the previous, so
     * the 24th and last check falls near 100 + 23 × 250 = 5850 ms, a little under the six seconds
     * noted.
     */
    private int maxPolls = 24; // 24 * 250 = 6000 ms (6s)
    private int pollDelay = 250;


    /**
     * This reads the counter (missing means 0), stores it plus one, then continues to the privacy
     * check. It runs once per finished ProgressAsyncTask task.
     */
    private void IncrementaAppaOpen(){
        int numeroAvvii = SettingsStore.putOrGetInt(context,"numeroAvviiDataBot",0, false,0) + 1;
        SettingsStore.putOrGetInt(context,"numeroAvviiDataBot",0,true,numeroAvvii);
        checkPrivacyAndStart();

    }

    /**
     * Draws 1 to tipCount inclusive; for example nextInt(18) returning 6 gives Tip_7, which is
     * resolved by name and shown next to the version label.
     */
    private void showRandomTip() {
        Random random = new Random();
        int rn = random.nextInt(tipCount) + 1;
        String TipVar="Tip_"+Integer.toString(rn);
        int TipID = context.getResources().getIdentifier(TipVar,"string",context.getPackageName());
        String Label = context.getString(TipID);

        TextView txtTip = findViewById(R.id.txtTip);
        txtTip.setText(Label);
        TextView txtVersione = findViewById(R.id.txtVersione);
        txtVersione.setText("Version: 1.2.10");
    }

    /**
     * Ready needs both a stored privacy version equal to AppSettings.getDefaultLevel() and a
     * collected flag other than 0. Example: version 0 on a first run, or a matching version with
     * flag 0, sends the user to PagePrivacy, whose save handler writes both values and restarts
     * here.
     */
    private void checkPrivacyAndStart() {
        int savedVersion = SettingsStore.putOrGetInt(context, "VersionePrivacy", 0, false, 0);
        int collectedConsent = SettingsStore.putOrGetInt(this, "privacyConsensoRaccolto", 0, false, 0);

        boolean ready = (savedVersion == AppSettings.getDefaultLevel() && collectedConsent != 0);
        if (!ready) {
            // start PagePrivacy and finish
            startActivity(new Intent(this, PagePrivacy.class));
            // finish and return keep the ad wait from starting once the privacy screen takes over.
            finish();
            return;
        }

        // Poll for ads ready for up to 6 seconds (24 * 250ms)
        // This is a one-element array because the anonymous Runnable can only capture effectively
        // final locals but still has to count.
        final int[] polls = {0};
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // The count rises before the check, so the run that reaches 24 is the last one.
                polls[0]++;
                MyApplication app = (MyApplication) getApplication();
                // Every outcome ends by opening MainActivity and finishing: ad dismissed, ad
                // failed, or no ad before the limit.
                if (app.isAdLoaded()) {
                    app.showAppOpenAd(new com.talbeto.yoga.AdsManager.StarterAdCallback() {
                        @Override
                        public void onFailed() {
                            Intent main = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(main);
                            finish();
                        }
                        @Override
                        public void onDismissed() {
                            Intent main = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(main);
                            finish();
                        }
                    });
                } else {
                    if (polls[0] < maxPolls) {
                        handler.postDelayed(pollRunnable, pollDelay);
                    } else {
                        // timed out waiting for ad - continue to main
                        Intent main = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(main);
                        finish();
                    }
                }
            }
        };
        // Only the first check waits 100 ms; the reposts use pollDelay.
        handler.postDelayed(pollRunnable, 100);
    }

    /**
     * Maps the device locale string to a supported language by substring, where the first match
     * wins, and stores its culture id under IDCultura; an unmatched string gives English. Because
     * contains looks anywhere in the string, order matters: the it test runs before all others,
     * and zh_TW matches the zh-and-TW branch, giving zh-rTW, before the plain zh branch is
     * reached.
     */
    public Locale setLocale(String localeName, Context context) {
        Locale locale = new Locale("en");
        String cultureId = "it";
        if (localeName.contains("it")) {
            locale = new Locale("it");
        } else if (localeName.contains("es")) {
            locale = new Locale("es");
            cultureId = "es";
        } else if (localeName.contains("fr")) {
            locale = new Locale("fr");
            cultureId = "fr";
        } else if (localeName.contains("de")) {
            locale = new Locale("de");
            cultureId = "de";
        } else if (localeName.contains("pt")) {
            locale = new Locale("pt");
            cultureId = "pt";
        } else if (localeName.contains("ru")) {
            locale = new Locale("ru");
            cultureId = "ru";
        } else if (localeName.contains("ja")) {
            locale = new Locale("ja");
            cultureId = "ja";
        } else if (localeName.contains("zh") && localeName.contains("TW")) {
            locale = new Locale("zh-rTW");
            cultureId = "zh-rTW";
        } else if (localeName.contains("zh") && localeName.contains("SG")) {
            locale = new Locale("zh-rSG");
            cultureId = "zh-rSG";
        } else if (localeName.contains("zh")) {
            locale = new Locale("zh");
            cultureId = "zh";
        } else if (localeName.contains("tr")) {
            locale = new Locale("tr");
            cultureId = "tr";
        } else if (localeName.contains("pl")) {
            locale = new Locale("pl");
            cultureId = "pl";
        } else if (localeName.contains("ko")) {
            locale = new Locale("ko");
            cultureId = "ko";
        } else if (localeName.contains("ar")) {
            locale = new Locale("ar");
            cultureId = "ar";
        } else {
            cultureId = "en";
        }
        // salva la cultura scelta nelle impostazioni
        SettingsStore.putOrGetString(context, "IDCultura", "en", true, cultureId);
        return locale;
    }

    // region BILLING
    private PurchaseManager billingManager = null;

    /**
     * Builds the PurchaseManager with remove_ads as its only product, marked NO-CONSUMABLE, and
     * wires callbacks that record that purchase in elimina_pub and report store state with toasts.
     * The connection itself is started in onResume and ended in onDestroy.
     */
    public void initBilling(String base64PublicKey, final String logTag){

        HashMap<String, String> managedProductIds_actionMap = new HashMap<>();
        managedProductIds_actionMap.put("remove_ads", "NO-CONSUMABLE");

        billingManager = new PurchaseManager(getApplicationContext(),  this, managedProductIds_actionMap, base64PublicKey,logTag, new PurchaseManager.BillingCallback() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onItemConsumedToken(String itemID) {
                // Only remove_ads sets elimina_pub; any other consumed item still gets the toast.
                if(itemID.equalsIgnoreCase("remove_ads")){
                    SettingsStore.putOrGetBoolean(getApplicationContext(),"elimina_pub",false, true,true);
                }
                // The toast goes through runOnUiThread so it shows on the main thread whichever
                // thread delivers this callback.
                SplashScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "" + getString(R.string.Messaggio_Store_Acquisto_Effettuato) + " "+ itemID, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onPurchaseHistory(ProductDetails productDetails, boolean currentVersion, long time) {
                // A history entry only counts when currentVersion is true.
                if(productDetails.getProductId().equalsIgnoreCase("remove_ads") && currentVersion){
                    SettingsStore.putOrGetBoolean(getApplicationContext(),"elimina_pub",false, true,true);
                }
            }

            @Override
            public void onError(int response, String errore) {
                String humanReadErrore = "Error while connecting with Google Play Store, code: " +response;
                // Code 400 gets a fixed pending-payment message; any other code uses the localized
                // problem text when MainActivity.appContext is set, otherwise the generic English
                // one.
                if(response == 400 ){
                    // processing of the payment their side is taking longer than expected
                    humanReadErrore= "Payment processing by Google is taking longer than usual, please check again at next app restart, code: "+response;
                }else { // Errore imprevisto
                    if (MainActivity.appContext != null) {

                        humanReadErrore = MainActivity.appContext.getString(R.string.Messaggio_Store_Acquisto_Problema)+ " " +response;
                    }
                }
                // Copied to a final local because the anonymous Runnable can only capture
                // effectively final values.
                final String finalHumanReadErrore = humanReadErrore;
                SplashScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, finalHumanReadErrore , Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onDetailsLoaded(List<ProductDetails> skuDetails) {
                MyApplication applicationContext = (MyApplication) getApplicationContext();
                // An empty list only shows a toast; otherwise the details are appended to the
                // application's purchases list.
                if(skuDetails.size() == 0){
                    Toast.makeText(getApplicationContext(),"Failed to query inventory",Toast.LENGTH_LONG).show();
                } else {
                    applicationContext.purchases.addAll(skuDetails);
                }
                SettingsStore.putOrGetBoolean(getApplicationContext(),"elimina_pub",false, true,false);
            }

            @Override
            public void onNoConnection() {
                // OFFLINE
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),context.getString(R.string.connessione_store_non_riuscita),Toast.LENGTH_LONG).show();
                    }

                });
            }
        });
    }
    //endregion

    @Override
    public void onTaskFinished() {
        IncrementaAppaOpen();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        context = this;

        // The screen stays on while the splash waits for the task and the ad.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSharedPreferences("MyAppSettings", MODE_PRIVATE);
        String defaultLocale = java.util.Locale.getDefault().toString();

        // inizializza le pubblicità Google
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // imposta la cultura in base alle impostazioni del telefono
        setLocale(defaultLocale,this).getLanguage();
        // inizializza il possibile acquisto in App
        initBilling("YOUR_BASE64_BILLING_PUBLIC_KEY","com.talbeto.yoga.inapp");
        showRandomTip();
        ProgressBar progressBar = findViewById(R.id.activity_splash_progress_bar);
        // When ProgressAsyncTask finishes it calls onTaskFinished, which drives the launch count and then the
        // privacy check.
        new ProgressAsyncTask(progressBar, this).execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the billing connection that onResume opened.
        billingManager.endConnection();
        // A splash left before the wait ends opens nothing later.
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The connection is started again on each return to this screen.
        if (billingManager != null) {
            billingManager.startConnection();
        }
    }

}
