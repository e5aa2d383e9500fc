/*
 * Robolectric tests that drive the info screen the way a user would. Every test reaches PageInfo
 * through openFromHome, which picks the info entry on the home menu and builds PageInfo from the
 * intent that entry fired. Each check then reads back what the screen started from the shadow
 * application's queue of started activities. That is why each click is followed by taking its
 * intent before the next click adds another. assertMail holds the shape shared by all the support
 * and feedback mails, and each test adds the subject, the start of the body, or the case where no
 * mail app answers.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * Shadow of the test application. Each intent fired by the screens under test is read and
     * taken off its queue of started activities through this field.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Asserts that the home menu entry targets PageInfo, then builds PageInfo from that same
     * intent so any extras arrive. Idling the main looper runs work the screen posted during setup
     * before the tests look at it.
     */
    private PageInfo openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.voceInfo);
        Intent intent = app.getNextStartedActivity();
        assertEquals(PageInfo.class.getName(), intent.getComponent().getClassName());
        PageInfo page = Robolectric.buildActivity(PageInfo.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The body check uses contains, so text before the prompt line (such as the bug template) and
     * the phone details after it may vary while the shared part must match exactly.
     */
    private void assertMail(Intent mail, String subject) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"support@apphouse.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
                "Please write your message above this line. [Version: 1.2.10 Culture: en Phone: "));
    }

    @Test
    public void tabsFeedbackMailsAndLinks() {
        PageInfo page = openFromHome();
        ActionBar bar = page.getSupportActionBar();
        // The bar must hold four tabs in a fixed order, and their titles are compared in upper
        // case as getText returns them.
        assertEquals(4, bar.getTabCount());
        String[] titles = {"INFO", "THANKS", "NEWS", "FEEDBACK"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], bar.getTabAt(i).getText().toString());
        // The version label on the first tab must match the version that every mail subject below
        // carries.
        assertEquals("1.2.10", ((TextView) page.findViewById(R.id.lblVersione)).getText().toString());

        // Index 3 is the fourth tab. Idling lets the selection reach the pager before the feedback
        // buttons on that page are clicked.
        bar.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, page.viewPager.getCurrentItem());
        // Each feedback button fires exactly one mail intent, and it is taken at once so the next
        // assertion reads the following click's intent.
        page.findViewById(R.id.bttnBug).performClick();
        Intent mail = app.getNextStartedActivity();
        assertMail(mail, "Report a bug YOGA FOR BEGINNERS - 1.2.10");
        // Only the bug report begins its body with a template line followed by blank lines for the
        // user's text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Describe the bug here:\n\n\n\n\n"));
        page.findViewById(R.id.bttnNewFeature).performClick();
        assertMail(app.getNextStartedActivity(), "Suggest a feature YOGA FOR BEGINNERS - 1.2.10");
        page.findViewById(R.id.bttnLocalization).performClick();
        assertMail(app.getNextStartedActivity(), "Help with translation YOGA FOR BEGINNERS - 1.2.10");

        // The menu actions open two social pages and the store page for this package, and only
        // their data strings are checked.
        shadowOf(page).clickMenuItem(R.id.action_facebook);
        assertEquals("https://www.facebook.com/apphouse/", app.getNextStartedActivity().getDataString());
        shadowOf(page).clickMenuItem(R.id.action_twitter);
        assertEquals("https://twitter.com/AppHouse", app.getNextStartedActivity().getDataString());
        shadowOf(page).clickMenuItem(R.id.action_votami);
        assertEquals("market://details?id=com.talbeto.yoga", app.getNextStartedActivity().getDataString());
    }

    @Test
    public void supportMailNeedsAMailApp() {
        PageInfo page = openFromHome();
        ArrayList<View> found = new ArrayList<>();
        // The support button is found by its visible text rather than by id, so found.get(0)
        // throws if that text changes.
        page.getWindow().getDecorView().findViewsWithText(found, "Email support", View.FIND_VIEWS_WITH_TEXT);
        View support = found.get(0);
        // Without a mail app nothing is started.
        app.clearNextStartedActivities();
        support.performClick();
        assertNull(app.getNextStartedActivity());

        // Registering one activity with a SENDTO filter that carries the DEFAULT category and the
        // mailto scheme makes the mail intent resolvable. The same click then starts it.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        support.performClick();
        assertMail(app.getNextStartedActivity(), "Help Request YOGA FOR BEGINNERS - 1.2.10");
    }

    @Test
    public void feedbackWithoutAMailAppOpensNothing() {
        PageInfo page = openFromHome();
        page.getSupportActionBar().getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        // checkActivities(true) makes a start with no matching activity fail as it would on a
        // device. The click returning without an error and leaving nothing queued shows that the
        // bug button copes with that failure.
        app.checkActivities(true);
        app.clearNextStartedActivities();
        page.findViewById(R.id.bttnBug).performClick();
        assertNull(app.getNextStartedActivity());
    }
}
