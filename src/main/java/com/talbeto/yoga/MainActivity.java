/*
 * The main home screen of the yoga app: it shows workout statistics, routes taps to the other
 * pages and runs the start-up chores. onCreate fills the static fields (context, database helper,
 * screen size) that the other methods and static helpers read. Every onResume runs runStartupTasks
 * and then trackLaunch. Together they show pending achievements, refresh the counters, seed
 * default songs and trainings once, and may prompt for a rating. Some buttons go through an
 * interstitial ad first: they store a target in targetSection, and openSelectedPage reads it once
 * the ad closes or fails.
 */
package com.talbeto.yoga;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.talbeto.yoga.dialog.InfoDialog;
import com.talbeto.yoga.data.Achievement;
import com.talbeto.yoga.data.AchievementManager;
import com.talbeto.yoga.data.AchievementType;
import com.talbeto.yoga.data.AppSettings;
import com.talbeto.yoga.data.ChallengeType;
import com.talbeto.yoga.data.DatabaseHelper;
import com.talbeto.yoga.data.FitnessEntry;
import com.talbeto.yoga.data.ResourceUtils;
import com.talbeto.yoga.data.WorkoutHistory;
import org.joda.time.DateTime;

public class MainActivity extends BaseLocaleActivity implements DialogInterface.OnDismissListener {

    /**
     * Shared database access, created anew in each onCreate; the static methods here and the click
     * handlers use it, so it is null until the first onCreate.
     */
    public static DatabaseHelper dataHelper;
    /**
     * Workout kind shared across screens; it starts as the predefined-training value and nothing
     * in this class changes it.
     */
    public static ChallengeType workoutType = ChallengeType.allenamento_predefinito;
    /**
     * Set to this activity in onCreate, so it is an activity context, which the Dialog in
     * showAchievementDialog needs.
     */
    public static Context appContext;
    /**
     * Screen size in pixels, read from the default display in onCreate; it stays 0 until then, and
     * sizeImageLayout would then give a 0-sized layout.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static flag that showAchievements reads and clears, so a set flag triggers at most one
     * achievement check.
     */
    public static boolean achievementPending = false;

    /**
     * Latest created instance, set in onCreate and returned by getInstance; it is null before the
     * first onCreate.
     */
    private static MainActivity instance;
    /**
     * Holds the most recently created achievement sound; each sound releases itself in its
     * completion listener.
     */
    MediaPlayer player;
    private TtsManager ttsHelper = null;
    public int targetSection = 0; // 0=allenamenti, 1=sfide, 2=diario, 3=pose, 4=respirazione, 5=canzoni
    /**
     * Read from settings in onCreate with default 1.
     */
    int privacyConsent = 1;

    /**
     * Stretches an image layout to a responsive, square size based on the current screen dimensions.
     */
    public static void sizeImageLayout(LinearLayout containerLayout) {
        // The square's side is the shorter screen side divided by 1.8, so it fits in both
        // orientations. For a 1080x1920 screen the side is 1080 / 1.8 = 600 px in both width and
        // height.
        double minDimension = screenWidth > screenHeight ? screenHeight : screenWidth;
        double sideLength = minDimension / 1.8;
        containerLayout.getLayoutParams().width = (int) sideLength;
        containerLayout.getLayoutParams().height = (int) sideLength;
        // Changing the existing LayoutParams fields does not re-measure the view by itself, so a
        // layout pass is requested here.
        containerLayout.requestLayout();
    }

    /**
     * Increments the app launch counter and presents a rating prompt after every N launches.
     */
    private void trackLaunch() {
        // The stored count is read with the write flag false and then stored back plus one.
        // Because onResume calls this, the count grows on every resume, not only on a cold start.
        int launchCount = SettingsStore.putOrGetInt(this, "numeroAvviiDataBot", 0, false, 0) + 1;
        SettingsStore.putOrGetInt(this, "numeroAvviiDataBot", 0, true, launchCount);

        boolean ratingDeclined = SettingsStore.putOrGetBoolean(this, "stopRichiesteVoto", SettingsStore.DEFAULT_FLAG, false, null);
        // The prompt needs three things: the user has not opted out, this is not the first count,
        // and the count is a multiple of AppSettings.getMaxCount(). If that value were 5, counts
        // 5, 10 and 15 would prompt. Count 1 never prompts, even when the value is 1.
        if (!ratingDeclined && launchCount > 1 && launchCount % AppSettings.getMaxCount() == 0) {
            showRatingDialog();
        }

        // This flag defaults to true, so the default trainings are inserted on the first pass. The
        // flag is written false before the insert, so later passes skip it.
        if (SettingsStore.putOrGetBoolean(this, "primoAvvioDatabot", SettingsStore.TRUE_VALUE, false, null)) {
            SettingsStore.putOrGetBoolean(this, "primoAvvioDatabot", SettingsStore.TRUE_VALUE, true, false);
            dataHelper.insertDefaultTrainings(appContext);
        }
    }

    /**
     * Both the dismiss path and the failure path call openSelectedPage, so the user always reaches
     * the page whether or not an ad is shown. Callers must set targetSection before calling.
     */
    private void showAdThenNavigate() {
        MyApplication app = (MyApplication) getApplication();
        app.showInterstitial(this, new AdsManager.InterstitialCallback() {
            @Override
            public void onDismissed() {
                openSelectedPage();
            }

            @Override
            public void onFailed() {
                openSelectedPage();
            }
        });
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Maps targetSection to a page. Pose (3) and breathing (4) open the same exercise page and
     * differ only in the "caricaRespirazione" extra. Any other value leaves nextPage null, and
     * nothing starts.
     */
    private void openSelectedPage() {
        Intent nextPage = null;
        switch (targetSection) {
            case 0:
                nextPage = new Intent(this, PageListaAllenamenti.class);
                break;
            case 1:
                nextPage = new Intent(this, PageListaSfide.class);
                break;
            case 2:
                nextPage = new Intent(this, PageDiario.class);
                break;
            case 3:
                nextPage = new Intent(this, PageEsercizio.class);
                nextPage.putExtra("caricaRespirazione", false);
                break;
            case 4:
                nextPage = new Intent(this, PageEsercizio.class);
                nextPage.putExtra("caricaRespirazione", true);
                break;
            case 5:
                nextPage = new Intent(this, PageListaCanzoni.class);
                break;
        }
        if (nextPage != null) {
            startActivity(nextPage);
        }
    }

    /**
     * Unlocks any pending achievements and queues their display dialogs.
     */
    private void showAchievements() {
        // The flag is cleared first, so a second onResume does not repeat the check unless the
        // flag is set again.
        if (achievementPending) {
            achievementPending = false;
            // Builds today's date as yyyyMMdd with zero-padded month and day. For 9 March 2026
            // this gives "20260309", the same format showAchievementDialog later slices by
            // position.
            String todayDate = String.valueOf(DateTime.now().getYear())
                    + String.format("%02d", DateTime.now().monthOfYear().get())
                    + String.format("%02d", DateTime.now().dayOfMonth().get());

            // One entry object is reused for all three kinds. Its date and value are overwritten
            // before each insert.
            FitnessEntry entry = new FitnessEntry(todayDate, "achievement", "");
            AchievementManager achievementManager = new AchievementManager();

            // Training-frequency achievement
            String trainingAchievementKey = achievementManager.pendingTrainingAchievement();
            // An empty key means nothing is pending of this kind. Otherwise the achievement is
            // recorded, its dialog is shown and the sound plays, so up to three dialogs and sounds
            // can appear in one pass.
            if (!trainingAchievementKey.equals("")) {
                Achievement unlocked = new Achievement(trainingAchievementKey, AchievementType.costanza);
                unlocked.unlockDate = todayDate;
                entry.date = todayDate;
                entry.value = trainingAchievementKey;
                dataHelper.insertFitnessRecord(entry);
                showAchievementDialog(unlocked);
                player = MediaPlayer.create(appContext, R.raw.achievement);
                // The player is released when playback ends, which frees the media resources
                // without tracking the player elsewhere.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer media) {
                        media.release();
                    }
                });
                player.start();
            }

            // Endurance achievement
            String enduranceAchievementKey = achievementManager.pendingEnduranceAchievement();
            // Same steps as the training-frequency block, for the endurance kind.
            if (!enduranceAchievementKey.equals("")) {
                Achievement unlocked = new Achievement(enduranceAchievementKey, AchievementType.resistenza);
                unlocked.unlockDate = todayDate;
                entry.date = todayDate;
                entry.value = enduranceAchievementKey;
                dataHelper.insertFitnessRecord(entry);
                showAchievementDialog(unlocked);
                player = MediaPlayer.create(appContext, R.raw.achievement);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer media) {
                        media.release();
                    }
                });
                player.start();
            }

            // Determination achievement
            String determinationAchievementKey = achievementManager.pendingDeterminationAchievement();
            // Same steps again, for the determination kind.
            if (!determinationAchievementKey.equals("")) {
                Achievement unlocked = new Achievement(determinationAchievementKey, AchievementType.determinazione);
                unlocked.unlockDate = todayDate;
                entry.date = todayDate;
                entry.value = determinationAchievementKey;
                dataHelper.insertFitnessRecord(entry);
                showAchievementDialog(unlocked);
                player = MediaPlayer.create(appContext, R.raw.achievement);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer media) {
                        media.release();
                    }
                });
                player.start();
            }
        }
    }

    /**
     * Fills the three counters on the home screen. Challenges are counted as the size of the entry
     * list of type "sfida". Workouts are counted by calling countByType with an empty type.
     * Duration is the total from WorkoutHistory, shown as a plain number.
     */
    public void updateStatsLabels() {
        TextView workoutCountValue = (TextView) findViewById(R.id.lblAllenamentiValore);
        TextView challengeCountValue = (TextView) findViewById(R.id.lblSfideValore);
        TextView totalDurationValue = (TextView) findViewById(R.id.lblTempoValore);

        String challenges = String.valueOf(FitnessEntry.getEntriesByType("sfida").size());
        String workouts = String.valueOf(WorkoutHistory.countByType(""));
        String totalDuration = String.valueOf(WorkoutHistory.getTotalDuration());

        challengeCountValue.setText(challenges);
        workoutCountValue.setText(workouts);
        totalDurationValue.setText(totalDuration);
    }

    /**
     * The dialog is built on appContext, the activity set in onCreate, so this must run after
     * onCreate.
     */
    public void showAchievementDialog(final Achievement achievement) {
        final Dialog achievementDialog = new Dialog(appContext);
        achievementDialog.setContentView(R.layout.contentdialog_achievement);
        achievementDialog.setTitle(achievement.title);

        TextView titleLabel = (TextView) achievementDialog.findViewById(R.id.lblTitoloAchievement);
        TextView descriptionLabel = (TextView) achievementDialog.findViewById(R.id.lblDescrizione);
        Button okButton = (Button) achievementDialog.findViewById(R.id.bttnOK);
        Button shareButton = (Button) achievementDialog.findViewById(R.id.bttnShare);
        ImageView achievementImage = (ImageView) achievementDialog.findViewById(R.id.imgAchievement);

        titleLabel.setText(achievement.title);
        // The stored culture id defaults to "en", and it decides the date order both here and in
        // shareAchievement.
        final String language = SettingsStore.putOrGetString(appContext, "IDCultura", "en", false, "");

        String descriptionText;
        // An unlock date of "19000101" selects the locked view: no share button, the locked title,
        // the plain description and the locked image. Any other value is read as yyyyMMdd, so it
        // needs at least 8 characters, all digits in those positions, or substring or parseInt
        // will throw.
        if (!achievement.unlockDate.equals("19000101")) {
            String year = achievement.unlockDate.substring(0, 4);
            String month = achievement.unlockDate.substring(4, 6);
            String day = achievement.unlockDate.substring(6, 8);
            // The "reached" check below and shareAchievement read the unlock date from these three.
            achievement.unlockYear = Integer.parseInt(year);
            achievement.unlockMonth = Integer.parseInt(month);
            achievement.unlockDay = Integer.parseInt(day);
            // For "20260309", English gives "03/09/2026" and every other language gives
            // "09/03/2026".
            String localizedDate = month + "/" + day + "/" + year;
            if (!language.equals("en")) localizedDate = day + "/" + month + "/" + year;
            // The share button is shown only for unlocked achievements, since shareAchievement
            // needs the parsed date fields set just above.
            shareButton.setVisibility(View.VISIBLE);
            titleLabel.setText(appContext.getString(R.string.diario_achiev_sbloccato) + " - " + localizedDate);

            // When the unlock date is today, the description gets the "reached" prefix. Otherwise
            // only the date suffix is added.
            boolean isReached = achievement.unlockYear == DateTime.now().getYear()
                    && achievement.unlockMonth == DateTime.now().getMonthOfYear()
                    && achievement.unlockDay == DateTime.now().getDayOfMonth();
            if (isReached) {
                descriptionText = appContext.getString(R.string.diario_achiev_raggiunto) + achievement.description + " [ " + localizedDate + " ]";
            } else {
                descriptionText = achievement.description + " [ " + localizedDate + " ]";
            }
        } else {
            shareButton.setVisibility(View.GONE);
            titleLabel.setText(appContext.getString(R.string.diario_achiev_bloccato));
            descriptionText = achievement.description;
            // The locked image is looked up by drawable name at run time instead of through a
            // compiled resource id.
            achievementImage.setBackgroundResource(ResourceUtils.getDrawableId("traguardi_bloccato_large", appContext));
        }

        descriptionLabel.setText(descriptionText);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                achievementDialog.dismiss();
            }
        });

        // Sharing passes the same language read above, so the shared date order matches the
        // dialog.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAchievement(achievement, language);
                achievementDialog.dismiss();
            }
        });

        achievementDialog.show();
    }

    /**
     * Composes and opens a share-sheet for the unlocked achievement.
     */
    public void shareAchievement(Achievement achievement, String language) {
        // showAchievementDialog sets the unlock date's month, day and year, and their order
        // follows its language rule. For "en" with
        // month 3, day 9 and year 2026 this gives "03/09/2026"; other languages give "09/03/2026".
        String dateTarget = String.format("%02d", achievement.unlockMonth) + "/" + String.format("%02d", achievement.unlockDay) + "/" + String.valueOf(achievement.unlockYear);
        if (!language.equals("en")) dateTarget = String.format("%02d", achievement.unlockDay) + "/" + String.format("%02d", achievement.unlockMonth) + "/" + String.valueOf(achievement.unlockYear);
        // The body joins the title, the "reached" text with the description, and the "unlocked"
        // text with the formatted date, in that order.
        String shareBody = achievement.title + ": " + appContext.getString(R.string.diario_achiev_raggiunto) + achievement.description + ". " + appContext.getString(R.string.diario_achiev_sbloccato) + " " + dateTarget;
        String shareTitle = "PlankBot Plank Timer";
        shareTitle += " - " + appContext.getString(R.string.diaro_achiev_titolo);

        // The plain-text ACTION_SEND intent is wrapped in a chooser, so the user picks the target
        // app each time, with the subject and body already filled in.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, appContext.getString(R.string.diario_achiev_condividi)));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * The launch count is only read here, with the write flag false. It is passed to the promo
     * check along with the slot id "T2" and the device language.
     */
    public void bttnAllenamento_Click(View view) {
        int launchCount = SettingsStore.putOrGetInt(appContext, "numeroAvviiDataBot", 0, false, 0);
        String deviceLang = LocaleHelper.getLanguage(this);

        boolean shown = PromoManager.getInstance().tryShowPromo(this, launchCount, "T2", deviceLang, new PromoDialog.PromoListener() {
            @Override
            public void onDownload(String appId) {
                // This first tries the store app's market: URI. FLAG_ACTIVITY_NO_HISTORY keeps the
                // store screen off the back stack. If no app handles that scheme, the same page
                // opens over http in a browser.
                Uri marketUri = Uri.parse("market://details?id=" + appId);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + appId);
                    startActivity(new Intent(Intent.ACTION_VIEW, webUri));
                }
            }

            // When the promo is closed, the workout list opens, so the user still reaches the page
            // they tapped for.
            @Override
            public void close() {
                Intent loadAllenamenti = new Intent(appContext, PageListaAllenamenti.class);
                startActivity(loadAllenamenti);
            }
        });

        // If no promo was shown, this opens the workout list at once. When a promo is shown, its
        // close callback opens the list instead.
        if (!shown) {
            Intent loadAllenamenti = new Intent(this, PageListaAllenamenti.class);
            startActivity(loadAllenamenti);
        }
    }

    /**
     * Songs (5) and breathing (4) go through the interstitial, while the pose, challenge and
     * statistics buttons start their pages directly.
     */
    public void bttnMusica_Click(View view) {
        targetSection = 5;
        showAdThenNavigate();
    }

    public void bttnPose_Click(View view) {
        Intent loadPage = new Intent(this, PageEsercizio.class);
        loadPage.putExtra("caricaRespirazione", false);
        startActivity(loadPage);
    }

    /**
     * The "section" extra set to "ads" tells the upgrades page which part to open. The options
     * item voceEliminaAds builds the same intent.
     */
    public void bttnRemoveAds_Click(View view) {
        Intent loadPage = new Intent(this, PagePotenziamenti.class);
        String selectedSection = "ads";
        Bundle sectionBundle = new Bundle();
        sectionBundle.putString("section", selectedSection);
        loadPage.putExtras(sectionBundle);
        startActivity(loadPage);
    }

    public void bttnRespirazione_Click(View view) {
        targetSection = 4;
        showAdThenNavigate();
    }

    public void bttnSfide_Click(View view) {
        Intent loadSfide = new Intent(this, PageListaSfide.class);
        startActivity(loadSfide);
    }

    public void bttnStatistiche_Click(View view) {
        Intent loadDiario = new Intent(this, PageDiario.class);
        startActivity(loadDiario);
    }

    public void showRatingDialog() {
        // The opt-out flag is checked again here, so calling this from anywhere still respects
        // "don't ask again".
        if (SettingsStore.putOrGetBoolean(appContext, "stopRichiesteVoto", SettingsStore.DEFAULT_FLAG, false, null)) return;
        View checkboxLayout = View.inflate(this, R.layout.checkbox, null);
        final CheckBox skipCheckbox = (CheckBox) checkboxLayout.findViewById(R.id.checkbox);
        // Each toggle of the checkbox writes its current state at once, so the opt-out is saved
        // even if the dialog is closed with the "no" button.
        skipCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.putOrGetBoolean(appContext, "stopRichiesteVoto", SettingsStore.DEFAULT_FLAG, true, skipCheckbox.isChecked());
            }
        });
        skipCheckbox.setText(appContext.getString(R.string.Messaggio_Store_Votami_NonChiederloPiu));

        String promptBody = appContext.getString(R.string.Messaggio_Store_Votami_Testo_1);
        // The {NOME_UTENTE} placeholder is replaced by the stored user name. A name that is empty
        // or only spaces falls back to a generic name string.
        if (promptBody.contains("{NOME_UTENTE}")) {
            String userName = SettingsStore.putOrGetString(appContext, "Utente_Nome", "", false, "");
            if (userName.trim().equals("")) userName = appContext.getString(R.string.Messaggio_Store_Votami_NomeUtente);
            promptBody = promptBody.replace("{NOME_UTENTE}", userName);
        }
        promptBody += "\n" + appContext.getString(R.string.Messaggio_Store_Votami_Testo_2);

        // The dialog cannot be cancelled, so it closes only through one of its two buttons. The
        // positive button opens this app's own store page, with the same market: then http
        // fallback.
        AlertDialog.Builder ratingAlert = new AlertDialog.Builder(this);
        ratingAlert.setTitle(appContext.getString(R.string.Messaggio_Store_Votami_Titolo));
        ratingAlert
                .setMessage(promptBody)
                .setView(checkboxLayout)
                .setCancelable(false)
                .setPositiveButton(appContext.getString(R.string.Messaggio_Store_Votami_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Uri marketUri = Uri.parse("market://details?id=" + appContext.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                        goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName());
                            startActivity(new Intent(Intent.ACTION_VIEW, webUri));
                        }
                    }
                })
                .setNegativeButton(appContext.getString(R.string.Messaggio_Store_Votami_NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Runs on every onResume. The achievement dialogs come first, then the counters are refreshed.
     */
    public void runStartupTasks() {
        showAchievements();
        updateStatsLabels();
        // The song table is created and seeded only once. The flag is written after the table is
        // created and before the default songs are inserted.
        if (!SettingsStore.putOrGetBoolean(appContext, "inizializzaMusica", SettingsStore.DEFAULT_BOOL, false, false)) {
            dataHelper.createSongTable();
            SettingsStore.putOrGetBoolean(appContext, "inizializzaMusica", SettingsStore.DEFAULT_BOOL, true, true);
            dataHelper.insertDefaultSongs();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly. It opens a confirmation dialog that cannot be
        // cancelled, so the user must tap one of its two buttons.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        View dialogView = this.getLayoutInflater().inflate(R.layout.contentdialog_exit, null);
        alert.setView(dialogView);

        final AlertDialog dialog = alert.create();
        dialog.show();

        Button buttonExitYes = (Button) dialogView.findViewById(R.id.bttnExitYes);
        buttonExitYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog, releases the ads through the application and then
                // ends the whole process with System.exit(0), rather than finishing only this
                // activity.
                dialog.dismiss();
                ((MyApplication) getApplication()).releaseAds();
                System.exit(0);
            }
        });
        Button buttonExitNo = (Button) dialogView.findViewById(R.id.bttnExitNo);
        buttonExitNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The exit dialog also hosts a native ad, filled into its template view by the
        // application.
        TemplateView nativeTemplate = (TemplateView) dialogView.findViewById(R.id.nativeTemplate_exit);
        ((MyApplication) getApplication()).showNativeAd(nativeTemplate);
    }

    /**
     * The static fields are set before anything else uses them. appContext and instance point to
     * this activity, and targetSection goes back to the workout list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appContext = this;
        targetSection = 0;
        instance = this;

        ttsHelper = new TtsManager(this);
        // Checks text-to-speech data support as the activity starts; the false argument is passed
        // as given.
        ttsHelper.checkTtsData(this, false);

        dataHelper = new DatabaseHelper(appContext);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));

        // The action bar title comes from the stored "Droide_Nome" setting, with a default name,
        // and is wrapped in a font tag with the given color value.
        String appName = SettingsStore.putOrGetString(appContext, "Droide_Nome", "Yoga for Beginners", false, "");
        String colorHex = "2131034123";
        actionBar.setTitle(Html.fromHtml("<font color=\"" + colorHex + "\">" + appName + "</font>"));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The screen size is read before sizeImageLayout runs at the end of onCreate, since that
        // method divides these values.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // The stored data-consent value is read with default 1, into privacyConsent.
        privacyConsent = SettingsStore.putOrGetInt(this, "privacyConsensoDati", 1, false, 0);

        LinearLayout heroImageLayout = ((LinearLayout) findViewById(R.id.layoutImgHackBot));
        sizeImageLayout(heroImageLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item is tested with its own if. Since menu ids are distinct, at most one branch
        // runs, and every tap then also reaches the superclass handler.
        int id = item.getItemId();

        if (id == R.id.voceImpostazioni) {
            Intent settings = new Intent(this, PageImpostazioni.class);
            startActivity(settings);
        }

        if (id == R.id.voceAiuto) {
            InfoDialog.create(appContext, appContext.getString(R.string.BottomBar_IconaAiuto), appContext.getString(R.string.msg_aiuto_schermata_iniziale)).show();
        }

        if (id == R.id.voceInfo) {
            Intent infoPage = new Intent(this, PageInfo.class);
            startActivity(infoPage);
        }

        // The rate-and-support item opens this app's store page through market:, with a browser
        // fallback over http.
        if (id == R.id.voceVotoSupporto) {
            Uri marketUri = Uri.parse("market://details?id=" + appContext.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
            goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, webUri));
            }
        }

        // Opens the ads inspector tool. The close callback ignores any error it reports.
        if (id == R.id.voceTestAdInspector) {
            MobileAds.openAdInspector(appContext, new OnAdInspectorClosedListener() {
                @Override
                public void onAdInspectorClosed(AdInspectorError adInspectorError) {
                    // Ad inspector closed
                }
            });
        }

        // Launches the mediation test suite from this activity.
        if (id == R.id.voceTestAdSuite) {
            MediationTestSuite.launch(this);
        }

        // Asks the promo manager for the "T0" slot with the current launch count and language.
        // Unlike "T2", closing this promo leads to no page.
        if (id == R.id.voceMessaggio) {
            int launchCount = SettingsStore.putOrGetInt(appContext, "numeroAvviiDataBot", 0, false, 0);
            String deviceLang = LocaleHelper.getLanguage(this);
            PromoManager.getInstance().tryShowPromo(this, launchCount, "T0", deviceLang, new PromoDialog.PromoListener() {
                @Override
                public void onDownload(String appId) {
                    Uri marketUri = Uri.parse("market://details?id=" + appId);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                    goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=" + appId);
                        startActivity(new Intent(Intent.ACTION_VIEW, webUri));
                    }
                }

                @Override
                public void close() {
                    // Nothing needed on T0 close
                }
            });
        }

        // Opens a developer page in the store by its numeric id, with an https fallback when no
        // app handles market: links.
        if (id == R.id.voceRoboBot) {
            Uri marketUri = Uri.parse("market://dev?id=8878830896945339393");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
            goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Uri webUri = Uri.parse("https://play.google.com/store/apps/dev?id=8878830896945339393");
                startActivity(new Intent(Intent.ACTION_VIEW, webUri));
            }
        }

        if (id == R.id.vocePolicy) {
            Intent privacyPage = new Intent(this, PagePrivacy.class);
            startActivity(privacyPage);
        }

        // Opens the upgrades page on its "ads" section, the same way bttnRemoveAds_Click does.
        if (id == R.id.voceEliminaAds) {
            Intent loadPage = new Intent(this, PagePotenziamenti.class);
            String selectedSection = "ads";
            Bundle sectionBundle = new Bundle();
            sectionBundle.putString("section", selectedSection);
            loadPage.putExtras(sectionBundle);
            startActivity(loadPage);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Start-up tasks run before trackLaunch, so any pending achievements and refreshed
        // counters appear before a possible rating prompt.
        super.onResume();
        runStartupTasks();
        trackLaunch();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
