/*
 * Sets up a text-to-speech engine for an activity and speaks text with a completion callback.
 * initTts either creates an engine at once or first runs the platform voice-data check through an
 * activity result launcher. A passing check creates the Google engine when it is installed and
 * chosen in settings, and the default engine otherwise; a failing check opens the install screen
 * or store page. A failed Google init falls back to the default engine, and a successful init ends
 * in configureLanguage, which sets ready and replays text that speak stored while waiting.
 * Completion callbacks are always posted to the main looper.
 */
package com.talbeto.yoga;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TtsManager {

    /**
     * Assigned by one of the two init methods; while it is null, speak completes the callback at
     * once without speaking.
     */
    private TextToSpeech tts = null;
    private SpeechRecognizer recognizer = null;
    /**
     * Set in onStart to the callback of the utterance being spoken, and cleared on done, error or
     * stop, so stopSpeaking can complete the interrupted request.
     */
    private CompletionCallback currentCallback = null;

    private String googlePackage = "com.google.android.tts";
    /**
     * Read from the "engineTTS" setting in the constructor; the Google engine is used only when
     * this is true and its package is installed.
     */
    private boolean useGoogleTts = true;
    /**
     * When true, the check intent and the install-data intent are limited to googlePackage.
     */
    private boolean restrictToPackage = true;
    /**
     * When true, checkTtsData skips the check and goes straight to openTtsInstall.
     */
    private boolean skipDataCheck = false;
    private boolean useMarketFallback = false;
    /**
     * Set only in configureLanguage after a successful init; until then speak stores its request
     * instead of speaking.
     */
    private boolean ready = false;
    /**
     * Holds only the latest request made before ready; an empty string means nothing is waiting.
     */
    private String pendingText = "";
    private CompletionCallback pendingCallback = null;
    /**
     * Filled from the check result's extras; they stay null when the engine was created without
     * the check.
     */
    private ArrayList<String> availableVoices;
    private ArrayList<String> unavailableVoices;

    private List<TextToSpeech.EngineInfo> engines;

    /**
     * Reads without writing, since put is false. An unset key yields "Google TTS", and any stored
     * value other than that exact string selects the default engine.
     */
    public TtsManager(AppCompatActivity activity) {
        String engineTTS = SettingsStore.putOrGetString(activity, "engineTTS", "Google TTS", false, "");
        useGoogleTts = engineTTS.equals("Google TTS");
    }

    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Each call registers a new result handler. With initAfterCheck false, a passing check creates
     * no engine, and any non-passing result code opens the install flow. AndroidX throws
     * IllegalStateException when registering after the activity has started, and the callers catch
     * exceptions around this call.
     */
    private ActivityResultLauncher<android.content.Intent> registerCheckLauncher(AppCompatActivity activity, boolean initAfterCheck) {
        return activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                            boolean installed = isPackageInstalled(activity.getPackageManager(), googlePackage);
                            if (initAfterCheck) {
                                if (installed && useGoogleTts) {
                                    initGoogleEngine(result.getData(), activity);
                                } else {
                                    initDefaultEngine(result.getData(), activity);
                                }
                            }
                        } else {
                            openTtsInstall(activity);
                        }
                    }
                }
        );
    }

    /**
     * On success, keeps the voice lists when there is a check result and hands off to
     * configureLanguage. On failure it opens the install flow, so this path has no further engine
     * fallback.
     */
    private void initDefaultEngine(final Intent checkResult, final AppCompatActivity activity) {
        tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    if (checkResult != null) {
                        availableVoices = checkResult.getStringArrayListExtra("availableVoices");
                        unavailableVoices = checkResult.getStringArrayListExtra("unavailableVoices");
                    }
                    engines = tts.getEngines();
                    configureLanguage(activity);
                } else {
                    Log.e("com.talbeto.yoga.tts", "TTS Default engine initialization failed : " + status);
                    openTtsInstall(activity);
                }
            }
        });
    }

    /**
     * Same as the default path but bound to googlePackage. A failed init retries with the default
     * engine and passes on the same check result.
     */
    private void initGoogleEngine(final Intent checkResult, final AppCompatActivity activity) {
        tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    if (checkResult != null) {
                        availableVoices = checkResult.getStringArrayListExtra("availableVoices");
                        unavailableVoices = checkResult.getStringArrayListExtra("unavailableVoices");
                    }
                    engines = tts.getEngines();
                    configureLanguage(activity);
                } else {
                    Log.e("com.talbeto.yoga.tts", "TTS Google engine initialization failed : " + status);
                    initDefaultEngine(checkResult, activity);
                }
            }
        }, googlePackage);
    }

    /**
     * The install-data screen is tried first, limited to the Google package when restrictToPackage
     * is set. If it throws, or useMarketFallback is set, the store page opens instead, when a store
     * is there to open it.
     */
    private void openTtsInstall(AppCompatActivity activity) {
        if (!useMarketFallback) {
            Intent installIntent = new Intent();
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (restrictToPackage) {
                installIntent.setPackage(googlePackage);
            }
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            try {
                activity.startActivity(installIntent);
                return;
            } catch (Exception e) {
                Log.e("com.talbeto.yoga.tts", "TTS exception on ACTION_INSTALL_TTS_DATA");
            }
        }

        // Fall back to the store page of the Google TTS engine
        Intent storeIntent = new Intent(android.content.Intent.ACTION_VIEW);
        storeIntent.setData(Uri.parse("market://details?id=com.google.android.tts"));
        try {
            activity.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("com.talbeto.yoga.tts", "TTS no store to install the engine from");
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which maps to false;
     * other exceptions propagate.
     */
    public static boolean isPackageInstalled(PackageManager pm, String name) {
        try {
            pm.getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * ready is set whether or not the language matched, so queued and later text is spoken in
     * whatever language the engine already has.
     */
    private void configureLanguage(AppCompatActivity activity) {
        String lang = LocaleHelper.getLanguage(activity);
        Locale locale = new Locale(lang);
        // The locale carries only a language, so LANG_AVAILABLE is the expected match; otherwise
        // the engine keeps its current language.
        if (tts.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {
            tts.setLanguage(locale);
        }
        ready = true;
        // Speak the text that was requested before the engine was ready
        if (!pendingText.isEmpty()) {
            speak(pendingText, pendingCallback);
            // Cleared after the call; because ready is already true, speak spoke the text rather
            // than storing it again.
            pendingText = "";
            pendingCallback = null;
        }
    }

    /**
     * Results arrive in the handler built by registerCheckLauncher, and each attempt registers a
     * fresh launcher. If both launch attempts throw, openTtsInstall runs instead of the check.
     */
    public void checkTtsData(AppCompatActivity activity, boolean initAfterCheck) {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // With skipDataCheck set, the check intent built above is never launched.
        if (skipDataCheck) {
            openTtsInstall(activity);
            return;
        }
        if (restrictToPackage) {
            checkIntent.setPackage(googlePackage);
        }
        try {
            registerCheckLauncher(activity, initAfterCheck).launch(checkIntent);
        } catch (Exception e) {
            // Retry without restricting the check to the Google engine
            checkIntent.setPackage(null);
            try {
                registerCheckLauncher(activity, initAfterCheck).launch(checkIntent);
            } catch (Exception e2) {
                openTtsInstall(activity);
            }
        }
    }

    /**
     * With useCheck, the engine exists only after the check passes, so speak calls in between are
     * stored as pending. Without it, the engine choice runs directly with null as the check
     * result.
     */
    public void initTts(AppCompatActivity activity, boolean useCheck) {
        if (useCheck) {
            checkTtsData(activity, true);
        } else if (isPackageInstalled(activity.getPackageManager(), googlePackage) && useGoogleTts) {
            initGoogleEngine(null, activity);
        } else {
            initDefaultEngine(null, activity);
        }
    }

    /**
     * Speech is stopped before the engine is shut down, and the recognizer is stopped, cancelled
     * and then destroyed, in that order.
     */
    public void shutdown() {
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
            tts.shutdown();
        }
        if (recognizer != null) {
            stopListening();
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    /**
     * There are three cases. With no engine the callback is posted at once, so callers still get a
     * completion; when ready the text is spoken now; otherwise it is stored for configureLanguage
     * to replay.
     */
    public void speak(String text, final CompletionCallback callback) {
        if (tts == null) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
            return;
        }
        if (ready) {
            // A new listener is installed on every call and captures this call's callback. Its
            // methods may run on other threads, so each completion is reposted to the main looper.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {
                    currentCallback = null;
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    Log.e("com.talbeto.yoga.tts", "TTS error uterance play for " + utteranceId);
                    currentCallback = null;
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                    }
                }

                @Override
                public void onStart(String utteranceId) {
                    // Recorded when speech actually starts rather than when speak is called, so
                    // stopSpeaking finds no callback for text that has not begun.
                    currentCallback = callback;
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_FLUSH drops anything still queued or speaking.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "after lollipop");
                return;
            }
            // Before Lollipop, the progress listener is only called for utterances given an ID in
            // this params map.
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "before lollipop");
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
            return;
        }
        pendingText = text;
        pendingCallback = callback;
    }

    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /**
     * Does nothing unless the engine is speaking, so a stored pending request is not cancelled
     * here. With callCallback false, the interrupted callback is dropped without being called.
     */
    public void stopSpeaking(boolean callCallback) {
        if (tts != null && tts.isSpeaking()) {
            if (callCallback) {
                if (currentCallback != null) {
                    // The stopped request's callback is taken now: by the time the post runs, the
                    // field may be cleared or hold a newer request's callback.
                    final CompletionCallback stopped = currentCallback;
                    currentCallback = null;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            stopped.onComplete();
                        }
                    });
                }
            } else {
                currentCallback = null;
            }
            tts.stop();
        }
    }
}
