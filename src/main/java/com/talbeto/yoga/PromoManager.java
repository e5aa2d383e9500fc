/*
 * Picks and shows in-app promotions from parameters fetched through Firebase Remote Config.
 * refresh starts an asynchronous fetch whose callback rebuilds the rule list (T0 always, T1 and T2
 * when configured) and the per-language messages for ids M1 and M2, and starts a background image
 * download for each message. tryShowPromo checks the session range and lets shouldTrigger update
 * the per-rule counters in ruleStates and decide. It then looks up the rule's message in the
 * caller's language and opens a PromoDialog. All of this state lives in one shared instance, so T1
 * and T2 can only fire after a fetch has succeeded.
 */
package com.talbeto.yoga;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The promo manager
 *
 * a singleton that manages promotions
 *
 */

public class PromoManager {

    /**
     * Assigned by the private constructor itself, which is why getInstance can discard the result
     * of its own new expression.
     */
    private static PromoManager instance;
    /**
     * Returned by findRule for any id not in rules: sessions 0 to 99, triggers 0 to 19, frequency
     * 1, condition AND, message id M000.
     */
    private final PromoRule defaultRule = new PromoRule(); //the default rule if not in the list
    /**
     * Rebuilt on each successful fetch and holds at most three entries, T0, T1 and T2; it is empty
     * until the first fetch completes.
     */
    private final List<PromoRule> rules = new ArrayList<PromoRule>();
    /**
     * Returned by findMessage when no fetched message matches. Its bitmap is set only by an image
     * task with id M0.
     */
    private final PromoMessage defaultMessage = new PromoMessage(); //the default message if not in the list
    /**
     * One entry per message id and language whose remote title is not empty, so a language can be
     * missing for M1 but present for M2.
     */
    private final List<PromoMessage> messages = new ArrayList<PromoMessage>();
    /**
     * One counter per rule id, created only on the first successful fetch. Because shouldTrigger
     * returns false for ids without a state, every rule except T0 stays silent until then.
     */
    private List<RuleState> ruleStates = new ArrayList<RuleState>();


    /**
     * Private, so instances come only from getInstance.
     */
    private PromoManager() {
        instance = this;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PromoManager getInstance() {
        if (instance == null) {
            new PromoManager();
        }

        return instance;
    }

    /**
     * Load from remote config the promo messages and rules
     */
    private void loadRemoteConfig() {
        // The listener below captures this reference to read values after the fetch.
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // With a one-hour minimum interval, refreshes within the hour are served from Remote
        // Config's cache instead of the server.
        builder.setMinimumFetchIntervalInSeconds(3600);
        // A fetch that takes longer than two seconds fails, and the else branch below logs the
        // error.
        builder.setFetchTimeoutInSeconds(2);
        // The settings are applied asynchronously, and the fetch below is started without waiting
        // for that task.
        remoteConfig.setConfigSettingsAsync(builder.build());

        // fetch and activate parameters
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            // Runs once the fetch and activation finish; the getString and getLong calls below
            // then read the newly activated values.
            @Override
            public void onComplete(Task<Boolean> task) {
                // On failure nothing is cleared, so the rules and messages from an earlier
                // successful fetch stay in use, or the lists stay empty.
                if (task.isSuccessful()) {
                    Log.i("com.talbeto.yoga.auto","AUTO parametri difficulties in remote config update: "  + task.getResult());
                    // A later refresh replaces the rules and messages. The states of T0, T1 and T2
                    // are added once, so their counts carry on.
                    rules.clear();
                    messages.clear();
                    // Computed before any state is added, so it is true only when the lists were
                    // still empty, which means the first successful fetch.
                    boolean newStates = ruleStates.isEmpty();

                    //rule T0 always displayed
                    String messageId = remoteConfig.getString("eventMessage_T0");
                    // Falls back to message M1 when no message id is configured for T0.
                    if (messageId.isEmpty())
                        messageId = "M1";
                    // T0 is stored with a session range of 0 to 0 and condition ALWAYS.
                    // shouldTrigger returns true for T0 before reading these fields, while
                    // isWithinSessionRange would report false for T0 because no count is both at
                    // least 0 and below 0.
                    rules.add(new PromoRule("T0", 0,0,0,"ALWAYS", 0, 0,messageId));
                    if (newStates) ruleStates.add(new RuleState("T0"));


                    // Remote values are read as longs and cast to int.
                    int minSessions = (int) remoteConfig.getLong("appMinSessions_T1");
                    int maxSessions = (int) remoteConfig.getLong("appMaxSessions_T1");
                    int minLaunches = (int) remoteConfig.getLong("eventMinTriggers_T1");
                    String condition = remoteConfig.getString("eventMinTriggersCondition_T1");
                    int frequency = (int) remoteConfig.getLong("eventTriggerFrequency_T1");
                    int maxLaunches = (int) remoteConfig.getLong("eventMaxTriggers_T1");
                    messageId = remoteConfig.getString("eventMessage_T1");
                    // An empty condition leaves T1 out of rules, but its state is still created.
                    // shouldTrigger then finds the state and judges T1 by the default rule: AND,
                    // sessions 0 to 99, triggers 0 to 19, frequency 1.
                    if (!condition.isEmpty()) {
                        rules.add(new PromoRule("T1", minSessions, maxSessions, minLaunches, condition, frequency, maxLaunches, messageId));
                    }
                    // Added even when the T1 rule is absent, so that a later fetch which
                    // configures T1 has a counter to continue.
                    if (newStates) ruleStates.add(new RuleState("T1"));

                    // Same reading as for T1, with keys ending in _T2; an empty condition again
                    // leaves the rule out while its state is still created.
                    minSessions = (int) remoteConfig.getLong("appMinSessions_T2");
                    maxSessions = (int) remoteConfig.getLong("appMaxSessions_T2");
                    minLaunches = (int) remoteConfig.getLong("eventMinTriggers_T2");
                    condition = remoteConfig.getString("eventMinTriggersCondition_T2");
                    frequency = (int) remoteConfig.getLong("eventTriggerFrequency_T2");
                    maxLaunches = (int) remoteConfig.getLong("eventMaxTriggers_T2");
                    messageId = remoteConfig.getString("eventMessage_T2");
                    if (!condition.isEmpty()) {
                        rules.add(new PromoRule("T2", minSessions, maxSessions, minLaunches, condition, frequency, maxLaunches, messageId));
                    }
                    if (newStates) ruleStates.add(new RuleState("T2"));

                    //messages
                    String language = "EN";
                    // Every language block below uses this same id M1, and language is the only
                    // field that tells the entries apart; findMessage compares both without regard
                    // to case.
                    messageId = "M1";
                    String title = remoteConfig.getString("title_EN_1");
                    String imageUrl = remoteConfig.getString("image_EN_1");
                    String text = remoteConfig.getString("message_EN_1");
                    String target = remoteConfig.getString("store_EN_1");
                    // An empty title skips this language, and findMessage will then fall back to
                    // the English M1 entry if one exists.
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        // The download runs in the background. Until onPostExecute stores the
                        // bitmap, a dialog built for this message shows no image.
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "AR";
                    title = remoteConfig.getString("title_AR_1");
                    imageUrl = remoteConfig.getString("image_AR_1");
                    text = remoteConfig.getString("message_AR_1");
                    target = remoteConfig.getString("store_AR_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "DE";
                    title = remoteConfig.getString("title_DE_1");
                    imageUrl = remoteConfig.getString("image_DE_1");
                    text = remoteConfig.getString("message_DE_1");
                    target = remoteConfig.getString("store_DE_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "ES";
                    title = remoteConfig.getString("title_ES_1");
                    imageUrl = remoteConfig.getString("image_ES_1");
                    text = remoteConfig.getString("message_ES_1");
                    target = remoteConfig.getString("store_ES_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        // In this block the download starts only when the URL is longer than one
                        // character; the message is added either way and keeps a null bitmap.
                        if (imageUrl.length() > 1)
                            new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "FR";
                    title = remoteConfig.getString("title_FR_1");
                    imageUrl = remoteConfig.getString("image_FR_1");
                    text = remoteConfig.getString("message_FR_1");
                    target = remoteConfig.getString("store_FR_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        if (imageUrl.length() > 1)
                            new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "IT";
                    title = remoteConfig.getString("title_IT_1");
                    imageUrl = remoteConfig.getString("image_IT_1");
                    text = remoteConfig.getString("message_IT_1");
                    target = remoteConfig.getString("store_IT_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        if (imageUrl.length() > 1)
                            new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "JA";
                    title = remoteConfig.getString("title_JA_1");
                    imageUrl = remoteConfig.getString("image_JA_1");
                    text = remoteConfig.getString("message_JA_1");
                    target = remoteConfig.getString("store_JA_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "KO";
                    title = remoteConfig.getString("title_KO_1");
                    imageUrl = remoteConfig.getString("image_KO_1");
                    text = remoteConfig.getString("message_KO_1");
                    target = remoteConfig.getString("store_KO_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "NL";
                    title = remoteConfig.getString("title_NL_1");
                    imageUrl = remoteConfig.getString("image_NL_1");
                    text = remoteConfig.getString("message_NL_1");
                    target = remoteConfig.getString("store_NL_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "PL";
                    title = remoteConfig.getString("title_PL_1");
                    imageUrl = remoteConfig.getString("image_PL_1");
                    text = remoteConfig.getString("message_PL_1");
                    target = remoteConfig.getString("store_PL_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "PT";
                    title = remoteConfig.getString("title_PT_1");
                    imageUrl = remoteConfig.getString("image_PT_1");
                    text = remoteConfig.getString("message_PT_1");
                    target = remoteConfig.getString("store_PT_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        if (imageUrl.length() > 1)
                            new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "RU";
                    title = remoteConfig.getString("title_RU_1");
                    imageUrl = remoteConfig.getString("image_RU_1");
                    text = remoteConfig.getString("message_RU_1");
                    target = remoteConfig.getString("store_RU_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "SV";
                    title = remoteConfig.getString("title_SV_1");
                    imageUrl = remoteConfig.getString("image_SV_1");
                    text = remoteConfig.getString("message_SV_1");
                    target = remoteConfig.getString("store_SV_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "TR";
                    title = remoteConfig.getString("title_TR_1");
                    imageUrl = remoteConfig.getString("image_TR_1");
                    text = remoteConfig.getString("message_TR_1");
                    target = remoteConfig.getString("store_TR_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "ZH";
                    title = remoteConfig.getString("title_ZH_1");
                    imageUrl = remoteConfig.getString("image_ZH_1");
                    text = remoteConfig.getString("message_ZH_1");
                    target = remoteConfig.getString("store_ZH_1");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    //second message

                    language = "EN";
                    // Switches to the second message id; the language blocks repeat the M1 pattern
                    // with keys ending in _2.
                    messageId = "M2";
                    title = remoteConfig.getString("title_EN_2");
                    imageUrl = remoteConfig.getString("image_EN_2");
                    text = remoteConfig.getString("message_EN_2");
                    target = remoteConfig.getString("store_EN_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "AR";
                    title = remoteConfig.getString("title_AR_2");
                    imageUrl = remoteConfig.getString("image_AR_2");
                    text = remoteConfig.getString("message_AR_2");
                    target = remoteConfig.getString("store_AR_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "DE";
                    title = remoteConfig.getString("title_DE_2");
                    imageUrl = remoteConfig.getString("image_DE_2");
                    text = remoteConfig.getString("message_DE_2");
                    target = remoteConfig.getString("store_DE_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "ES";
                    title = remoteConfig.getString("title_ES_2");
                    imageUrl = remoteConfig.getString("image_ES_2");
                    text = remoteConfig.getString("message_ES_2");
                    target = remoteConfig.getString("store_ES_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        if (imageUrl.length() > 1)
                            new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "FR";
                    title = remoteConfig.getString("title_FR_2");
                    imageUrl = remoteConfig.getString("image_FR_2");
                    text = remoteConfig.getString("message_FR_2");
                    target = remoteConfig.getString("store_FR_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        if (imageUrl.length() > 1)
                            new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "IT";
                    title = remoteConfig.getString("title_IT_2");
                    imageUrl = remoteConfig.getString("image_IT_2");
                    text = remoteConfig.getString("message_IT_2");
                    target = remoteConfig.getString("store_IT_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        if (imageUrl.length() > 1)
                            new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "JA";
                    title = remoteConfig.getString("title_JA_2");
                    imageUrl = remoteConfig.getString("image_JA_2");
                    text = remoteConfig.getString("message_JA_2");
                    target = remoteConfig.getString("store_JA_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "KO";
                    title = remoteConfig.getString("title_KO_2");
                    imageUrl = remoteConfig.getString("image_KO_2");
                    text = remoteConfig.getString("message_KO_2");
                    target = remoteConfig.getString("store_KO_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "NL";
                    title = remoteConfig.getString("title_NL_2");
                    imageUrl = remoteConfig.getString("image_NL_2");
                    text = remoteConfig.getString("message_NL_2");
                    target = remoteConfig.getString("store_NL_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "PL";
                    title = remoteConfig.getString("title_PL_2");
                    imageUrl = remoteConfig.getString("image_PL_2");
                    text = remoteConfig.getString("message_PL_2");
                    target = remoteConfig.getString("store_PL_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "PT";
                    title = remoteConfig.getString("title_PT_2");
                    imageUrl = remoteConfig.getString("image_PT_2");
                    text = remoteConfig.getString("message_PT_2");
                    target = remoteConfig.getString("store_PT_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        if (imageUrl.length() > 1)
                            new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "RU";
                    title = remoteConfig.getString("title_RU_2");
                    imageUrl = remoteConfig.getString("image_RU_2");
                    text = remoteConfig.getString("message_RU_2");
                    target = remoteConfig.getString("store_RU_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "SV";
                    title = remoteConfig.getString("title_SV_2");
                    imageUrl = remoteConfig.getString("image_SV_2");
                    text = remoteConfig.getString("message_SV_2");
                    target = remoteConfig.getString("store_SV_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "TR";
                    title = remoteConfig.getString("title_TR_2");
                    imageUrl = remoteConfig.getString("image_TR_2");
                    text = remoteConfig.getString("message_TR_2");
                    target = remoteConfig.getString("store_TR_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }

                    language = "ZH";
                    title = remoteConfig.getString("title_ZH_2");
                    imageUrl = remoteConfig.getString("image_ZH_2");
                    text = remoteConfig.getString("message_ZH_2");
                    target = remoteConfig.getString("store_ZH_2");
                    if (!title.isEmpty()) {
                        messages.add(new PromoMessage(messageId, language, title, imageUrl, text, target));
                        new ImageLoadTask(messageId,language).execute(imageUrl);
                    }
                } else {
                    // On failure only this line runs, and rules, messages and states keep whatever
                    // they held before.
                    Log.e("com.talbeto.yoga.auto","AUTO config fetch in errore");
                }
            };
        });
    }

    /** check if current sessions is within the rule session limits
     *
     * @param currentSessions how many sessions done until now
     * @param ruleId the active rule
     * @return true if within limits
     */
    public boolean isWithinSessionRange(int currentSessions, String ruleId) {
        // Unknown ids get the default rule, so their range is 0 to 99.
        PromoRule rule = findRule(ruleId);
        // The minimum is inclusive and the maximum exclusive. For example, with minSessions 3 and
        // maxSessions 10, counts 3 through 9 give true, while 2 and 10 give false.
        return (currentSessions >= rule.minSessions && currentSessions < rule.maxSessions);
    }

    /** display promo if trigger conditions verified
     *
     * @param inRange true if session within the rule session limits
     * @param ruleId the active rule
     * @return true if ad must be shown
     */
    public boolean shouldTrigger(boolean inRange, String ruleId) {
        // Holds the count as it was before this call, read from the rule's state below.
        int triggerCount = 0;
        boolean found = false;
        // T0 shows on every call, with no range check and no counting, and its state is never
        // updated.
        if (ruleId.equalsIgnoreCase("T0"))
            return true;

        PromoRule rule = findRule(ruleId);
        // With AND, an out-of-range call returns here before the counter is touched, so such calls
        // are not counted. With OR they are counted.
        if (!inRange && rule.triggerCondition.equalsIgnoreCase("AND"))
            return false;

        boolean alreadyDisplayed = false;
        // Reads the count before incrementing it, so the first evaluation sees 0. Each call that
        // gets this far adds one, whether or not the promo ends up showing.
        for (RuleState s : ruleStates) {
            if (s.ruleId.equalsIgnoreCase(ruleId)) {
                triggerCount = s.triggerCount;
                alreadyDisplayed = s.shown;
                s.triggerCount++;
                found = true;
            }
        }
        // Ids without a state, which means any rule before the first fetch or any id other than
        // T0, T1 and T2, never trigger.
        if (!found)
            return false;

        // The window is inclusive at minTriggers and exclusive at maxTriggers. With min 2 and max
        // 5, the first two calls see 0 and 1 and fail, calls three to five see 2, 3 and 4 and
        // pass, and the sixth sees 5 and fails.
        boolean triggered = (triggerCount >= rule.minTriggers && triggerCount < rule.maxTriggers);

        //display only once if frequency is 0
        if (rule.triggerFrequency == 0  && alreadyDisplayed)
            triggered = false;

        //randomly chosen if display frequency > 1
        if (triggered && rule.triggerFrequency > 1) {
                // Reached only when the count check passed and the frequency exceeds one, so
                // nextInt always gets a positive bound.
                Random r = new Random();
                int randomNumber = r.nextInt(rule.triggerFrequency);
                // For frequency 4, nextInt returns 0 to 3, and only 0 shows the promo.
                triggered = (randomNumber == 0); //chance to be shown with frequency n is 1/n
        }

        // Only AND and OR can leave this true. With AND the range must also hold, while OR ignores
        // it, so any other condition value never triggers.
        triggered = (triggered && inRange && rule.triggerCondition.equalsIgnoreCase("AND"))
                || (triggered && rule.triggerCondition.equalsIgnoreCase("OR"));

        // Marks the rule as shown only when it really triggers; a frequency of 0 then blocks every
        // later call.
        if (triggered) {
            for (RuleState s : ruleStates) {
                if (s.ruleId.equalsIgnoreCase(ruleId))
                s.shown = true;
            }
        }

        // A true result tells tryShowPromo to open the dialog.
        return triggered;
    }

    /** starts to load the promotion parameters */
    public void refresh() {
        // Returns at once, because the fetch completes later in its listener. A tryShowPromo call
        // made before that sees no rule states and shows only T0.
        loadRemoteConfig();
        // The default message's image is downloaded only when its URL is longer than one
        // character; its constructor sets an empty URL.
        if (defaultMessage.imageUrl.length() > 1)
            new ImageLoadTask("M0", "EN").execute(defaultMessage.imageUrl);
    }

    /** find and return the message
     *
     * @param messageId the ID of the message
     * @param language the message language. If not found will return the english one
     * @return the found promo message or default if not found in the list
     */
    public PromoMessage findMessage(String messageId, String language) {
        // The first pass needs both the id and the caller's language to match.
        for (PromoMessage m : messages) {
            if (m.language.equalsIgnoreCase(language) && m.messageId.equalsIgnoreCase(messageId))
            return m;
        }

        // The second pass falls back to the English version of the same message id.
        for (PromoMessage m : messages) {
            if (m.language.equalsIgnoreCase("en") && m.messageId.equalsIgnoreCase(messageId))
                return m;
        }

        // Also returned when the id is unknown, for example M000 from the default rule, or T0's
        // message before the first fetch.
        return defaultMessage;
    }

    /** find and return the rule
     *
     * @param ruleId the ID of the rule
     * @return the found rule or default if not found
     */
    public PromoRule findRule(String ruleId) {
        // Returns the first rule whose id matches without regard to case; ids are unique because
        // each fetch adds T0, T1 and T2 at most once.
        for (PromoRule r : rules) {
            if (r.ruleId.equalsIgnoreCase(ruleId)) return r;
        }
        return defaultRule;
    }

    /** try to show the promo if appropriate
     *
     *
     * @param currentActivity the calling activity needed to show the promo
     * @param currentSessions how many sessions done until now
     * @param ruleId the active rule
     * @param listener the listener executed when close or download button pressed
     * @param language the message language. If not found will return the english one
     * @return true if promo has been shown
     */
    public boolean tryShowPromo(Activity currentActivity, int currentSessions, String ruleId, String language, PromoDialog.PromoListener listener) {
        // Stays false when the setting check fails or the rule does not trigger.
        boolean displayedAd = false;

        // no promo when ads have been removed
        if (!SettingsStore.putOrGetBoolean(currentActivity.getApplicationContext(), "elimina_pub", false, false, false)) {
            // When the setting call returns true, this block is skipped entirely, so shouldTrigger
            // never runs and the rule's counter does not advance.
            boolean inRange = isWithinSessionRange(currentSessions, ruleId);
            // shouldTrigger has side effects, incrementing the trigger count and possibly setting
            // shown, so calling it here counts as one attempt.
            boolean shouldDisplay = shouldTrigger(inRange, ruleId);
            if (shouldDisplay) {
                // The rule is looked up again to find its message id. For T0 before the first
                // fetch this gives the default rule's M000, which resolves to defaultMessage.
                PromoMessage message = findMessage(findRule(ruleId).messageId, language);
                // PromoDialog reads the message's bitmap when it is built, so an image still
                // downloading will not appear in this dialog.
                new PromoDialog(currentActivity, message, listener).show();
                displayedAd = true;
            }
        }

        return displayedAd;
    }

    /**Task to load bitmap
     *
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * The language and message id tell onPostExecute which messages receive the bitmap.
         */
        String language;
        String messageId;

        public ImageLoadTask(String messageId, String language) {
            this.messageId = messageId;
            this.language = language;
        }

        /**
         * Runs on a background thread, so the network read stays off the main thread.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first argument is used; every caller passes a single URL.
            String urlString = strings[0]; // URL to call
            Bitmap bitmap = null;
            try {
                URL url = new URL(urlString);
                // Closing the stream through try-with-resources releases the connection even when
                // decoding fails.
                try (InputStream stream = url.openStream()) {
                    // BitmapFactory returns null when the data cannot be decoded.
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            }catch(Exception e){
                // Any failure, including a malformed or empty URL, leaves the bitmap null, and
                // that null is still delivered to onPostExecute.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return  bitmap; // return it
        }

        /**
         * Runs on the main thread after doInBackground completes.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // Id M0 targets the default message, which is not in the messages list.
            if (messageId.equalsIgnoreCase("M0")) {
                defaultMessage.bitmap = result;
            }
            // Every message with a matching id and language receives the result, and a null result
            // overwrites any earlier bitmap.
            for (PromoMessage m : messages) {
                if (m.messageId.equalsIgnoreCase(messageId) && m.language.equalsIgnoreCase(language)) {
                    m.bitmap = result;
                }
            }
        };


    }

    /** the rule to show promo
     *
     */

    public static class PromoRule {
        /**
         * Compared to requested ids without regard to case.
         */
        public String ruleId;
        /**
         * Inclusive lower session bound used by isWithinSessionRange.
         */
        public int minSessions;
        /**
         * Exclusive upper session bound.
         */
        public int maxSessions;
        /**
         * Inclusive lower bound on the number of earlier evaluations counted in RuleState.
         */
        public int minTriggers;
        /**
         * shouldTrigger acts on AND and OR; T0 uses ALWAYS, which is never read because T0 returns
         * early.
         */
        public String triggerCondition;
        /**
         * A value of 0 shows the promo at most once, 1 shows it on every qualifying call, and n
         * above 1 shows it with a chance of one in n.
         */
        public  int triggerFrequency;
        /**
         * Exclusive upper bound on the evaluation count.
         */
        public int maxTriggers;
        /**
         * Passed to findMessage together with the caller's language.
         */
        public String messageId;

        /**
         * Values used for any id that is not in the rule list.
         */
        public PromoRule() {
            this.ruleId = "T000";
            this.minSessions = 0;
            this.maxSessions = 100;
            this.minTriggers = 0;
            this.triggerCondition = "AND";
            this.triggerFrequency = 1;
            this.maxTriggers = 20;
            this.messageId = "M000";
        }

        /**
         * Takes values as read from remote config, without range checks.
         */
        public PromoRule(String ruleId, int minSessions, int maxSessions, int minTriggers, String triggerCondition, int triggerFrequency, int maxTriggers, String messageId) {
            this.ruleId = ruleId;
            this.minSessions = minSessions;
            this.maxSessions = maxSessions;
            this.minTriggers = minTriggers;
            this.triggerCondition = triggerCondition;
            this.triggerFrequency = triggerFrequency;
            this.maxTriggers = maxTriggers;
            this.messageId = messageId;
        }
    }

    /**
     * Mutable per-rule progress that shouldTrigger reads and updates; it survives refreshes
     * because the list is filled only once.
     */
    public static class RuleState {
        public String ruleId;
        /**
         * Number of evaluations counted so far, compared with the rule's trigger window before
         * being incremented.
         */
        public int triggerCount;
        /**
         * Set after the first real display and checked when the frequency is 0.
         */
        boolean shown;

        public RuleState(String ruleId) {
            this.ruleId = ruleId;
            this.triggerCount = 0;
            this.shown = false;
        }
    }

    /** the promo message
     *
     */
    public static class PromoMessage {
        /**
         * Shared by all language versions of one promotion.
         */
        public String messageId;
        public String language;
        public String title;
        public String imageUrl;
        public String text;
        /**
         * Handed to PromoListener.onDownload when the download button is pressed.
         */
        public String storePackage;
        /**
         * Null until an image task finishes; PromoDialog skips the image when it is null.
         */
        public Bitmap bitmap;


        /**
         * Built-in fallback content with an empty image URL, so refresh starts no download for it
         * unless imageUrl is changed.
         */
        public PromoMessage() {
            messageId = "M000";
            language = "EN";
            title = "Age of Dynasties: Medieval War";
            imageUrl = "";
            text = "Sit on the throne and lead your dynasty through the middle ages!";
            storePackage = "com.talbeto.medievaldynasty";
            bitmap = null;
        }


        /**
         * The bitmap starts null and is filled in later by ImageLoadTask.
         */
        public PromoMessage(String messageId, String language, String title, String imageUrl, String text, String target) {
            this.messageId = messageId;
            this.language = language;
            this.title = title;
            this.imageUrl = imageUrl;
            this.text = text;
            this.storePackage = target;
            bitmap = null;
        }
    }

}
