/*
 * Drives the remove-ads page PagePotenziamenti under Robolectric against the billing stub. Each
 * test seeds the stub's static product details and queued purchases before openStore, because the
 * splash's billing loads the prices. The assertions then read the title, the purchased marker, the
 * latest toast and the "elimina_pub" setting. Every billing callback is posted to the main looper,
 * so nothing shows until the test idles it.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The stub keeps its test data in static lists that outlive one test, so without this a
        // price or purchase seeded by one test would leak into the next.
        BillingClient.clearForTest();
    }

    /** The app's start (its billing loads the prices), home, then the remove-ads button. */
    private PagePotenziamenti openStore() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Runs the setup and details callbacks the stub posted to the main looper, plus anything
        // else posted within half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches contained text without regard to case, so the first view
        // holding "Remove ads" is clicked; an empty result makes get(0) throw.
        main.getWindow().getDecorView().findViewsWithText(found, "Remove ads", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Activities started on the way from splash and home wait in the same queue, so they are
        // skipped until the page's intent; if it never came, a null intent makes the loop throw.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(PagePotenziamenti.class.getName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        PagePotenziamenti page = Robolectric.buildActivity(PagePotenziamenti.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return page;
    }

    private boolean adsRemoved() {
        return SettingsStore.putOrGetBoolean(app, "elimina_pub", false, false, false);
    }

    @Test
    public void priceFromTheStoreIsShown() {
        // 1990000 micros is 1.99 (1,990,000 / 1,000,000), matching the formatted "1,99 €".
        BillingClient.addProductDetailsForTest(new ProductDetails("remove_ads", "inapp", new ProductDetails.OneTimePurchaseOfferDetails("1,99 €", 1990000L), null));
        PagePotenziamenti page = openStore();
        assertEquals(1, app.purchases.size());
        String title = ((TextView) page.findViewById(R.id.textView_noadsTitle)).getText().toString();
        assertTrue(title, title.endsWith(" - 1,99 €"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.textView_noadsPurchased).getVisibility());
    }

    @Test
    public void withoutPriceTheStoreErrorShowsAndBuyingReportsIt() {
        // Nothing is seeded, so the stub answers the details query with an empty list and the
        // title ends with the store error.
        PagePotenziamenti page = openStore();
        String title = ((TextView) page.findViewById(R.id.textView_noadsTitle)).getText().toString();
        assertTrue(title, title.endsWith(" (Store error!)"));
        page.findViewById(R.id.container_noads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(page.getString(R.string.Messaggio_Store_Acquisto_Problema)));
        assertFalse(adsRemoved());
    }

    @Test
    public void purchaseWithUnverifiableSignatureIsRefusedAndAdsStayOn() {
        BillingClient.addProductDetailsForTest(new ProductDetails("remove_ads", "inapp", new ProductDetails.OneTimePurchaseOfferDetails("1,99 €", 1990000L), null));
        // A purchased (state 1) remove_ads purchase that the app is expected to refuse; the stub
        // hands it out on the next launchBillingFlow, whatever product is asked for.
        BillingClient.queuePurchaseForTest(new Purchase("GPA.1", "com.talbeto.yoga", Collections.singletonList("remove_ads"),
                System.currentTimeMillis(), 1, "token-1", false, "{\"productId\":\"remove_ads\"}", "Ym9ndXM="));
        PagePotenziamenti page = openStore();
        page.findViewById(R.id.imageView_noads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adsRemoved());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.textView_noadsPurchased).getVisibility());
        // The exact toast is the problem string followed by " 10".
        assertEquals(page.getString(R.string.Messaggio_Store_Acquisto_Problema) + " 10", ShadowToast.getTextOfLatestToast());

        // Ads stay on: the interstitial is tried (and fails with no fill) instead of being skipped.
        app.initAds();
        // A one-element array lets the anonymous callback store the outcome; a value still ""
        // would mean neither callback ran.
        final String[] outcome = {""};
        app.showInterstitial(page, new AdsManager.InterstitialCallback() {
            @Override public void onDismissed() { outcome[0] = "dismissed"; }
            @Override public void onFailed() { outcome[0] = "failed"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", outcome[0]);
    }
}
