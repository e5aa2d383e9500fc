/*
 * Store screen for one non-consumable product, remove_ads. onCreate shows whether it was already
 * bought from the elimina_pub flag, adds the price from product details cached in MyApplication to
 * the title, and creates a PurchaseManager through startBilling. onResume reconnects that manager
 * and onDestroy ends its connection. Clicking the container or its icon starts the purchase, and
 * the billing callback onItemConsumedToken sets the flag and reveals the purchased label.
 */
package com.talbeto.yoga;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;
import java.util.List;

public class PagePotenziamenti extends BaseLocaleActivity {

    /**
     * Starts as null and is set in onCreate; the purchase callback checks for null before touching
     * it.
     */
    private TextView noAdsLabel = null;
    private PurchaseManager billingManager = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_potenziamenti);
		
		ActionBar actionBar = PagePotenziamenti.this.getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(PagePotenziamenti.this.getResources().getColor(R.color.VerdeChiaro)));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
		actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">Store</font>"));
		PagePotenziamenti.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id must match the key in the products map built in startBilling and
                // the id checked in the price loop.
                billingManager.startPurchase("remove_ads");

            }
        };
		findViewById(R.id.container_noads).setOnClickListener(clickListener); // purchase on container click
        findViewById(R.id.imageView_noads).setOnClickListener(clickListener); // purchase on icon click
        noAdsLabel = (TextView) findViewById(R.id.textView_noadsPurchased);
        // The elimina_pub flag, written in onItemConsumedToken, decides whether the purchased
        // label shows; INVISIBLE keeps its layout space.
        if (SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false))
		{
            noAdsLabel.setVisibility(View.VISIBLE);			   
		}
		else 
		{
			noAdsLabel.setVisibility(View.INVISIBLE);
		}

        // Extract item price from Store
        MyApplication myApplication = (MyApplication) getApplicationContext();
        TextView label = (TextView)findViewById(R.id.textView_noadsTitle);
        String str = label.getText().toString();
        // Stays false unless an entry with id remove_ads and a one-time offer is found. For
        // example, a title "No Ads" becomes "No Ads - 1,99 €" on success or "No Ads (Store
        // error!)" otherwise.
        boolean status = false;
        if (myApplication != null  && myApplication.purchases != null) {
            for (ProductDetails purchase : myApplication.purchases) {
                if (purchase.getProductId().equals("remove_ads") && purchase.getOneTimePurchaseOfferDetails() != null) {
                    String price = purchase.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    str = str + " - " + price;
                    status = true;
                    break;
                }
            }
        }
        if (!status) str = str + " (Store error!)";
        label.setText(str);
        // Set up billing
        startBilling("YOUR_BASE64_PUBLIC_KEY", "com.talbeto.yoga.inapp");
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingManager.endConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects every time the activity returns to the foreground.
        if(billingManager!=null) billingManager.startConnection();
    }

    /**
     * The products map marks remove_ads as NO-CONSUMABLE. Every UI change made in the callbacks
     * below is posted with runOnUiThread.
     */
    public void startBilling(String base64, String tag)
    {
        HashMap<String, String> products = new HashMap<String, String>();
        products.put("remove_ads", "NO-CONSUMABLE");

        billingManager = new PurchaseManager(getApplicationContext(), this, products, base64, tag, new PurchaseManager.BillingCallback() {

            @Override
            public void onError(int code, String message) {
                String str = "";
                // Code 400 gets a fixed message about a delayed payment. Other codes use the
                // localized text when MainActivity.appContext exists and an English fallback when
                // it does not, followed by the code, e.g. code 6 gives "<localized text> 6".
                if (code == 400) {
                    str = "Payment processing by Google is taking longer than usual, please check again at next app restart, code: " + code;
                }
                else {
                    Context context = MainActivity.appContext;
                    if (context != null)
                        str = context.getString(R.string.Messaggio_Store_Acquisto_Problema) + " ";
                    else
                        str = "Error while connecting with Google Play Store, code: ";
                    str = str + code;
                }
                final String msg = str;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PagePotenziamenti.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onDetailsLoaded(List<ProductDetails> detailsList) {
            }

            @Override
            public void onPurchaseHistory(ProductDetails purchase, boolean wasAcknowledged, long time) {

            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onItemConsumedToken(final String item) {
                // Only remove_ads sets the flag and shows the label, but the confirmation toast
                // appears for any item.
                if(item.equalsIgnoreCase("remove_ads")) {
                    SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, true, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(noAdsLabel!=null) noAdsLabel.setVisibility(View.VISIBLE);
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), getString(R.string.Messaggio_Store_Acquisto_Effettuato) + " " + item, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onNoConnection() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.connessione_store_non_riuscita), Toast.LENGTH_LONG).show();
                    }
                });
            }
            
            });
    }

}
