/*
 * Wraps a Google Play BillingClient for one Activity and reports every outcome through
 * BillingCallback. startConnection connects with exponential-backoff retries. A successful setup
 * queries product details for the one-time and subscription ids in the skuTypes map, filling
 * SkuItem records with price and offer token. Each details reply then queries the owned purchases
 * of its type, which consumes or acknowledges valid unacknowledged ones and records acknowledged
 * ones, and finally queries purchase history. startPurchase launches the billing flow, and its
 * result arrives in onPurchasesUpdated, which checks the RSA signature with the constructor's
 * public key before consuming or acknowledging. Every request first checks both the connected flag
 * and the client state, and calls startConnection when either is missing.
 */
package com.talbeto.yoga;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Receives purchase-flow results because the constructor registers this instance as the client's
 * listener.
 */
public class PurchaseManager implements PurchasesUpdatedListener {

    //************definizione interfaccia di messaggistica tra Google Inapp Billing e Applicazione
    public interface BillingCallback {
        void onConnected();
        /**
         * productDetails is null when no SkuItem matches the product; currentVersion is true when
         * the product is in the owned list of that type gathered by queryPurchases.
         */
        void onPurchaseHistory(ProductDetails productDetails, boolean currentVersion, long time);
        void onDetailsLoaded(List<ProductDetails> skuDetailsList);
        void onNoConnection();
        /**
         * Codes used here: fixed values 4, 10, 111, 112, 211, 212, 400, 511 and 513, and
         * mapErrorCode results offset by 100 for launch, 200 for consume or acknowledge and 300
         * for purchase queries.
         */
        void onError(int code,String message);
        /**
         * Called once for each product of a purchase after a successful consume or acknowledge,
         * before the application itself is notified.
         */
        void onItemConsumedToken(String sku);
    }
    //************definizione struttura dati interna per double check dei prodotti previsti
    private static class SkuItem {
        String sku;
        /**
         * Set true only by a product details callback whose product id matches; launchPurchase
         * refuses items where it is still false.
         */
        boolean detailsLoaded;
        ProductDetails productDetails;
        /**
         * True only when the skuTypes value equals "CONSUMABLE" exactly, case included, while the
         * subscription test ignores case.
         */
        boolean consumable;
        String productType;
        String formattedPrice;
        String priceText;
        /**
         * Derived from micros, for example 4990000 / 1000000f = 4.99, formatted as "4.99" and
         * parsed back to 4.99f.
         */
        float priceValue;
        /**
         * Empty for one-time products; for subscriptions it holds the token of the last
         * subscription offer, passed to the billing flow.
         */
        String offerToken;
        public SkuItem(String sku,boolean consumable) {
            this.sku = sku;
            this.detailsLoaded = false;
            this.productDetails = null;
            this.consumable = consumable;
            this.priceText = "";
            this.offerToken = "";
        }
    }

    //************** ATTRIBUTI
    private final List<SkuItem> skuItems = new ArrayList<>();           //lista dei prodotti da acquisire
    private final BillingClient billingClient;                 //il reference del client Google Billing
    private final Activity activity;                              //il reference all'activity principale
    /**
     * Maps product id to type: "SUBSCRIPTION" in any case goes to the subs query, any other
     * non-null value to the inapp query, and null entries are skipped.
     */
    private final HashMap<String, String> skuTypes;    //lista i prodotti con tipo
    private final BillingCallback listener;                             //l'interfaccia di callback per indicare gli eventi
    private final String logTag;                                        //identificativo di log
    private final String publicKey;                                     //chiave necessaria per la validazione del messaggio purchases
    /**
     * Set true only in a successful setup callback and cleared on setup failure, disconnection and
     * endConnection.
     */
    private boolean connected;                                          //flag connessione in corso
    /**
     * Appended from acknowledged inapp purchases and never cleared in this class; only membership
     * is tested, so duplicates do not change any result.
     */
    private final List<String> ownedInappSkus = new ArrayList<>();      //elenco degli inapp posseduti all'ultima interrogazione
    /**
     * Same as the inapp list but for subscriptions; queryPurchaseHistory reads it to mark
     * currentVersion.
     */
    private final List<String> ownedSubsSkus = new ArrayList<>();       //elenco dei subs posseduti all'ultima interrogazione
    /**
     * Static and bound to the main looper, so every reconnect attempt runs on the main thread and
     * the handler is shared by all instances.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()); //init del riferimento all'handler
    /**
     * Set to the token just before a consume or acknowledge request and cleared first thing in its
     * callback.
     */
    private String pendingToken = "";                                   //indica se esiste  un token in corso di processo non finito
    /**
     * Current reconnect delay: starts at 1 s, doubles after each scheduled retry, and goes back to
     * 1 s on a successful setup.
     */
    private long retryDelayMs = 1000L;
    /**
     * Accumulates every details list returned by both queries, appended even when the response
     * code is not OK.
     */
    private List<ProductDetails> skuDetailsList = new ArrayList<>();                 //la lista degli skudetails scaricati
    /**
     * The most recently created setup listener; scheduled reconnects reuse it instead of creating
     * a new one.
     */
    private BillingClientStateListener stateListener;                       //la reference allo stato di connessione
    //riprogramma la connessione con attesa crescente
    private void scheduleReconnect() {
        // The retry is posted with the delay as it is now, and only then is the delay doubled for
        // the next attempt.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls the client directly, skipping the state guard in startConnection(), and
                // reuses the stored listener.
                billingClient.startConnection(stateListener);
            }
        }, retryDelayMs);
        // Delays run 1, 2, 4 … 512 s; the next doubling would be 1024000 ms, so it is capped at
        // 900000 ms and stays there.
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000);         // max 15 min
    }
    //riferimento al call back di uscita
    private void onItemConsumed(String valorePurchase){
        MyApplication myApp;
        
        ProductDetails details=null;
        //recupera i dettagli del prodotto
        myApp = (MyApplication)activity.getApplication();
        // Takes the first SkuItem whose sku matches the consumed product id.
        for (SkuItem item : skuItems) {
            if (item.sku.equals(valorePurchase)) {
                details = item.productDetails;
                break;
            }
        }
        // The application is notified only when details were loaded for that item; a product whose
        // details never arrived gets no onPurchaseUpdate.
        if (details!=null) {
            myApp.onPurchaseUpdate(details);
        }
    }
    //riferimento alle funzioni di check puro
    private boolean verifySignature(PublicKey pubKey, String signedData, String signature){
        Signature sig;
        byte[] bsignature;
        bsignature = Base64.decode(signature, Base64.DEFAULT);
        try {
            // Checks an RSA signature over an SHA-1 digest of the bytes of signedData in the
            // platform's default charset.
            sig = Signature.getInstance("SHA1withRSA");
            try {
                sig.initVerify(pubKey);
                try {
                    sig.update(signedData.getBytes());
                    // Each exception path below logs and falls through to false, so any failure
                    // reads as an invalid signature.
                    return sig.verify(bsignature);
                } catch (SignatureException e) {
                    Log.e(logTag, "GPBL: nessuna updatesignature");
                }
            } catch (InvalidKeyException e) {
                Log.e(logTag, "GPBL: errore initverify");
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "GPBL: algoritmo key non disponibile");
        }
        return false;
    }
    /**
     * Decodes a Base64 X.509 SubjectPublicKeyInfo into an RSA key; null on failure, which
     * verifyPurchaseSignature treats as invalid.
     */
    private PublicKey decodePublicKey(String publicKey){
        byte[] decodedKey;
        X509EncodedKeySpec x509key;
        KeyFactory keyFactory;
        decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            x509key = new X509EncodedKeySpec(decodedKey);
            try {
                return keyFactory.generatePublic(x509key);
            } catch (InvalidKeySpecException e) {
                Log.e(logTag, "GPBL: errore di key");
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "GPBL: algoritmo key non disponibile");
        }
        return null;
    }
    //funzione di traduzione degli errori provenienti da GS billing
    private int mapErrorCode(int responseCode){
        // Maps billing response codes to local codes 1 to 10, and any other code, OK included, to
        // 0. Callers add a stage offset, so USER_CANCELED from a launch gives 7 + 100 = 107.
        int error=0;
        switch(responseCode){
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    error= 8;
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    error= 1;
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                    error= 7;
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    error= 2;
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    error= 3;
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    error= 4;
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    error= 5;
                break;
            case BillingClient.BillingResponseCode.ERROR:
                    error= 6;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    error= 9;
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    error= 10;
                break;
        }
        return error;
    }
    //************** ex-METODI
    //richiesta di acquisto di un prodotto
    private int launchPurchase(SkuItem item) {
        String msgLog;
        ProductDetails details;
        String offerToken;
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder pb;
        BillingFlowParams.Builder flowBuilder;
        BillingFlowParams billingFlowParams;
        BillingResult br;
        // A purchase launches only with the connected flag set and the client CONNECTED. The
        // result code is returned, and ERROR (6) means not launched here, which startPurchase
        // reports as 106.
        if (connected && (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED)) {
            // detailsLoaded is false until the matching details callback has run, so a purchase
            // requested straight after connecting can fail here.
            if(item.detailsLoaded){
                details = item.productDetails;
                offerToken = item.offerToken;

                    // One product per flow; for one-time products the offer token is the empty
                    // string set by the details callback.
                    pb = BillingFlowParams.ProductDetailsParams.newBuilder();
                        pb.setProductDetails(details);
                        pb.setOfferToken(offerToken);
                    productDetailsParamsList.add(pb.build());

                flowBuilder = BillingFlowParams.newBuilder();
                flowBuilder.setProductDetailsParamsList(productDetailsParamsList);
                billingFlowParams = flowBuilder.build();
                // launchBillingFlow only reports whether the flow opened; the purchase itself
                // arrives later in onPurchasesUpdated.
                br = billingClient.launchBillingFlow(activity, billingFlowParams);
                return br.getResponseCode();
            }else{
                msgLog="GPBL: item non diponibile per la purchase (forse disattivato in console) per " + item.sku;
                if (listener != null) {
                    // The listener gets 112 here, and the ERROR returned below also makes
                    // startPurchase report 106, so one request gives two errors.
                    listener.onError(112,msgLog);
                }
            }
        }else{
            msgLog="GPBL: nessuna connessione disponibile per processare la richiesta di purchase per " + item.sku;
            if (listener != null) {
                listener.onNoConnection();
            }
            // Only a reconnect is requested; the purchase is not retried, so the caller must ask
            // again.
            startConnection();
        }
        // Reached from both failure branches, each of which set msgLog.
        Log.e(logTag, msgLog);
        return BillingClient.BillingResponseCode.ERROR;
    }
    //query products
    private void queryProductDetails() {
        QueryProductDetailsParams.Product.Builder productIInapp;
        List<QueryProductDetailsParams.Product> productListInapp = new ArrayList<>();
        QueryProductDetailsParams.Product.Builder productISub;
        List<QueryProductDetailsParams.Product> productListSubs = new ArrayList<>();
        QueryProductDetailsParams.Builder queryBuilder;
        QueryProductDetailsParams queryProductInapp;
        QueryProductDetailsParams queryProductSubs;
        ProductDetailsResponseListener skuDetailsResponseListener;

        if (connected && (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED)) {
            // Each successful setup runs this and appends new SkuItems for every key. The details
            // callbacks update every item with a matching sku, while startPurchase and
            // consumePurchase take the first match.
            for (String productId : skuTypes.keySet()) {
                if (skuTypes.get(productId)!=null){
                    // Any non-"SUBSCRIPTION" value becomes an inapp product; only the exact value
                    // "CONSUMABLE" is consumed, the rest are acknowledged.
                    skuItems.add(new SkuItem(productId,Objects.equals(skuTypes.get(productId), "CONSUMABLE")));
                    if (Objects.requireNonNull(skuTypes.get(productId)).equalsIgnoreCase("SUBSCRIPTION")) {
                        productISub  = QueryProductDetailsParams.Product.newBuilder();
                        productISub.setProductId(productId);
                        productISub.setProductType("subs");
                        productListSubs.add(productISub.build());
                    } else {
                        productIInapp  = QueryProductDetailsParams.Product.newBuilder();
                        productIInapp.setProductId(productId);
                        productIInapp.setProductType("inapp");
                        productListInapp.add(productIInapp.build());
                    }
                }
            }
            // Handles the inapp details reply: it fills matching items and then starts the inapp
            // purchase query.
            skuDetailsResponseListener = new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult br, List<ProductDetails> list) {
                        String msgLog;
                        // The list is stored before the response code is checked, so failed
                        // replies can still add entries.
                        if (list.size() > 0) {
                            skuDetailsList.addAll(list);
                        }
                        if (br.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!list.isEmpty()) {
                                for (ProductDetails skuDetails : list) {
                                    for (SkuItem item : skuItems) {
                                        if (item.sku.equals(skuDetails.getProductId())) {
                                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                                            // A null getOneTimePurchaseOfferDetails() throws
                                            // NullPointerException here and aborts the rest of
                                            // this callback.
                                            Objects.requireNonNull(oneTimePurchaseOfferDetails);
                                            String formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                                            // Price from micros, for example 12990000 / 1000000f
                                            // gives 12.99 and the text "12.99", which is parsed
                                            // back into priceValue.
                                            String priceText= String.valueOf(oneTimePurchaseOfferDetails.getPriceAmountMicros()/1000000f);
                                            float priceValue = Float.parseFloat(priceText);
                                            item.formattedPrice = formattedPrice;
                                            item.priceText = priceText;
                                            item.priceValue = priceValue;
                                            item.detailsLoaded = true;
                                            item.productDetails = skuDetails;
                                            // One-time products carry no offer token, so it is
                                            // reset to empty for launchPurchase.
                                            item.offerToken = "";
                                            item.productType = skuDetails.getProductType();
                                        }
                                    }
                                }
                                if (listener != null) {
                                    // Receives only this query's list, so onDetailsLoaded can fire
                                    // twice, once per product type.
                                    listener.onDetailsLoaded(list);
                                }
                            }else {
                                msgLog="GPBL: ritornata una lista item one-time vuota da Google";
                                Log.e(logTag, msgLog);
                                if (listener != null) {
                                    listener.onError(511,msgLog);
                                }
                            }
                            // Runs after any OK reply, even an empty one, starting the chain
                            // queryPurchases("inapp") then queryPurchaseHistory("inapp").
                            queryPurchases("inapp");
                        }else {
                            msgLog="GPBL (onSkuDetailsResponse): richiesta dettagli item non andata a buon fine con codice " + br.getResponseCode() + " messaggio dbg: "+br.getDebugMessage();
                            Log.e(logTag, msgLog);
                            if (listener != null) {
                                listener.onError(513,msgLog);
                            }
                            // A failed details query closes the connection, so the next request
                            // goes through startConnection again.
                            endConnection();
                        }
                    } //fine callback metodo completion
            };
            //recupera i one time
            queryBuilder = QueryProductDetailsParams.newBuilder();
            queryBuilder.setProductList(productListInapp);
            queryProductInapp = queryBuilder.build();
            // Both queries are sent back to back without waiting, so the two callbacks may
            // complete in either order.
            billingClient.queryProductDetailsAsync(queryProductInapp, skuDetailsResponseListener);
            //recupera i ricorrenti
            queryBuilder = QueryProductDetailsParams.newBuilder();
            queryBuilder.setProductList(productListSubs);
            queryProductSubs = queryBuilder.build();
            // Second listener, for subscriptions; it differs from the inapp one in reading offer
            // and price from the subscription offers and in querying "subs" purchases.
            skuDetailsResponseListener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult br, List<ProductDetails> list) {
                    String msgLog;
                    if (list.size() > 0) {
                        skuDetailsList.addAll(list);
                    }
                    if (br.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (!list.isEmpty()) {
                            for (ProductDetails skuDetails : list) {
                                for (SkuItem item : skuItems) {
                                    if (item.sku.equals(skuDetails.getProductId())) {
                                        // This takes the last element of
                                        // getSubscriptionOfferDetails() and the last element of
                                        // its pricing phases. An empty list gives index -1 and an
                                        // IndexOutOfBoundsException.
                                        int lastOfferIndex = skuDetails.getSubscriptionOfferDetails().size() - 1;
                                        // For example, with 2 offers whose last has 3 pricing
                                        // phases, the indices are 1 and 2, and price and token
                                        // come from that last phase and offer.
                                        int lastPricingPhaseIndex = skuDetails.getSubscriptionOfferDetails().get(lastOfferIndex).getPricingPhases().getPricingPhaseList().size()-1;

                                        String formattedPrice = skuDetails.getSubscriptionOfferDetails().get(lastOfferIndex).getPricingPhases().getPricingPhaseList().get(lastPricingPhaseIndex).getFormattedPrice();
                                        // Stored on the item and passed by launchPurchase to
                                        // setOfferToken.
                                        String offerToken = skuDetails.getSubscriptionOfferDetails().get(lastOfferIndex).getOfferToken();
                                        String priceText= String.valueOf(skuDetails.getSubscriptionOfferDetails().get(lastOfferIndex).getPricingPhases().getPricingPhaseList().get(lastPricingPhaseIndex).getPriceAmountMicros()/1000000f);
                                        float priceValue = Float.parseFloat(priceText);
                                        item.formattedPrice = formattedPrice;
                                        item.priceText = priceText;
                                        item.priceValue = priceValue;
                                        item.detailsLoaded = true;
                                        item.productDetails = skuDetails;
                                        item.offerToken = offerToken;
                                        item.productType = skuDetails.getProductType();
                                    }
                                }
                            }
                            if (listener != null) {
                                listener.onDetailsLoaded(list);
                            }
                        }else {
                            msgLog="GPBL: ritornata una lista item one-time vuota da Google";
                            Log.e(logTag, msgLog);
                            if (listener != null) {
                                listener.onError(511,msgLog);
                            }
                        }
                        // Starts the subscription chain queryPurchases("subs") then
                        // queryPurchaseHistory("subs").
                        queryPurchases("subs");
                    }else {
                        msgLog="GPBL (onSkuDetailsResponse): richiesta dettagli item non andata a buon fine con codice " + br.getResponseCode() + " messaggio dbg: "+br.getDebugMessage();
                        Log.e(logTag, msgLog);
                        if (listener != null) {
                            listener.onError(513,msgLog);
                        }
                        endConnection();
                    }
                } //fine callback metodo completion
            };
            // Sent even when productListSubs is empty, just as the inapp query.
            billingClient.queryProductDetailsAsync(queryProductSubs, skuDetailsResponseListener);
        }else {
            if (listener != null) {
                listener.onNoConnection();
            }
            // Without a connection nothing is queued; after a successful setup queryProductDetails
            // runs again from the setup callback.
            startConnection();
            Log.e(logTag, "GPBL: nessuna connessione disponibile per processare la richiesta items dallo store");
        }
    }
    //funzione di consumo con risposta asincrona per SkuType.
    private void consumeOrAcknowledge( List<String> skus,boolean consumable, String purchaseToken) {
        // Stored before the connection check, so the token stays set when no request is sent.
        pendingToken = purchaseToken;       //reference al token in uso per la fase di message
        if (connected && (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED)) {
            // Consumable products are consumed, which also lets them be bought again; all others
            // are acknowledged only.
            if (consumable) {
                ConsumeParams.Builder consumeBuilder;
                ConsumeParams consumeParams;
                ConsumeResponseListener listener_log;
                //prepara il consumeParams
                consumeBuilder = ConsumeParams.newBuilder();
                consumeBuilder.setPurchaseToken(pendingToken);
                consumeParams = consumeBuilder.build();
                //prepara il callback
                listener_log = (billingResult, consumedToken) -> {
                    String msgLog;                      //variabile x il messaggio di log
                    // Cleared before the result is inspected, so the following branches read the
                    // empty value.
                    pendingToken="";
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //fase di chiusura chiamando il callback del caller
                        for(String s:skus){
                            listener.onItemConsumedToken(s);         //callback
                            onItemConsumed(s);                          //callback di uscita interno
                        }
                    }else {
                        if (!pendingToken.isEmpty()) {
                            msgLog = "GPBL: consumazione item non finalizzata con code " + billingResult.getResponseCode() + billingResult.getDebugMessage();
                            Log.e(logTag, msgLog);
                            if (listener != null) {
                                // Code is the mapped response plus 200, for example ITEM_NOT_OWNED
                                // gives 10 + 200 = 210.
                                listener.onError(mapErrorCode(billingResult.getResponseCode())+200, msgLog);
                            }
                        }else {
                            msgLog = "GPBL: consumazione post message con code " + billingResult.getResponseCode() + billingResult.getDebugMessage();
                            Log.w(logTag, msgLog);
                            if (listener != null) {
                                listener.onError(212, msgLog);
                            }
                        }
                    }
                };
                //lancia la consume e riceve il risultato
                billingClient.consumeAsync(consumeParams, listener_log);
            }else {
                AcknowledgePurchaseParams.Builder acknowledgeBuilder;
                AcknowledgePurchaseParams acknowledgePurchaseParams;
                AcknowledgePurchaseResponseListener listener_log;
                //prepara il acknowledgePurchaseParams
                acknowledgeBuilder = AcknowledgePurchaseParams.newBuilder();
                acknowledgeBuilder.setPurchaseToken(pendingToken);
                acknowledgePurchaseParams = acknowledgeBuilder.build();
                //prepara il callback
                listener_log = (BillingResult billingResult) -> {
                    // Cleared before branching, as in the consume path.
                    pendingToken="";
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //fase di chiusura chiamando il callback del caller
                        for(String s:skus){
                            listener.onItemConsumedToken(s);         //callback
                            onItemConsumed(s);                          //callback di uscita interno
                        }
                    }else {
                        Log.e(logTag, "GPBL: aknowledge item non finalizzata");
                        if (listener != null) {
                            // Same offset rule as consume, for example ERROR gives 6 + 200 = 206.
                            listener.onError(mapErrorCode(billingResult.getResponseCode())+200,"GPBL: aknowledge item non finalizzata");
                        }
                    }
                };//fine del CR
                //lancia la aknowledge e riceve il risultato
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener_log);
            }
        }else {
            if (listener != null) {
                listener.onNoConnection();
            }
            // The consume or acknowledge is not retried here; after the next successful setup
            // queryPurchases finds the still-unacknowledged purchase again.
            startConnection();
            Log.e(logTag, "GPBL: nessuna connessione disponibile per processare la richiesta di aknowledge");
        }
    }
    //************** VISTE

    public boolean startPurchase(String sku) {
        String msgLog;
        for (SkuItem item : skuItems) {
            if (item.sku.equals(sku)) {
                int responseCode = launchPurchase(item);
                if (responseCode==BillingClient.BillingResponseCode.OK) {
                    return true;
                }else {
                    msgLog="GPBL: richiesta di purchase non valida per " + sku + " code: " + responseCode;
                    Log.e(logTag, msgLog);
                    if (listener != null) {
                        listener.onError(mapErrorCode(responseCode)+100, msgLog);
                    }
                    return false;
                }
            }
        }
        msgLog="GPBL: richiesta di purchase su sku sconosciuta per " + sku;
        Log.e(logTag, msgLog);
        if (listener != null) {
            listener.onError(111, msgLog);
        }
        return false;
    }
    //verifica validità puro di una purchase
    public boolean isPurchaseValid(Purchase purchase) {
        // Every check must hold before the signature check runs. getPackageName() must equal this
        // class's package name, getPurchaseTime() must be positive and four strings must be
        // non-empty; getOriginalJson() is the signed data and getSignature() the signature.
        if("com.talbeto.yoga".equals(purchase.getPackageName())
        && (purchase.getPurchaseTime() > 0)
        && (! purchase.getOrderId().isEmpty())
        && (! purchase.getPurchaseToken().isEmpty())
        && (! purchase.getOriginalJson().isEmpty())
        && (! purchase.getSignature().isEmpty())){
            return verifyPurchaseSignature(publicKey,purchase.getOriginalJson(),purchase.getSignature());
        }else{
            return false;
        }
    }
    /**
     * Same checks as isPurchaseValid except that there is no package-name or order-id check, since
     * only the time, token, JSON and signature are tested.
     */
    public boolean isHistoryRecordValid(PurchaseHistoryRecord historyRecord) {
        if((historyRecord.getPurchaseTime() > 0)
           && (! historyRecord.getPurchaseToken().isEmpty())
           && (! historyRecord.getOriginalJson().isEmpty())
           && (! historyRecord.getSignature().isEmpty())){
            return verifyPurchaseSignature(publicKey,historyRecord.getOriginalJson(),historyRecord.getSignature());
        }else{
            return false;
        }
    }
    //abbina la verifica puro con la public key
    public boolean verifyPurchaseSignature(String publicKey, String signedData, String signature) {
        // The key is decoded again on every call; nothing is cached.
        PublicKey pubKey = decodePublicKey(publicKey);
        if(pubKey!=null){
            return verifySignature(pubKey, signedData, signature);
        }else{
            return false;
        }
    }
    //************** CALLBACK INTERNI
    @Override
    public void onPurchasesUpdated(BillingResult br, List<Purchase> purchases) {
        String msgLog;
        // A null list with OK falls to the final else branch and is reported as code 4.
        if (br.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Any state other than PURCHASED, such as PENDING, reports 400 and returns, so
                // later purchases in the same list are not processed.
                if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
                    if (isPurchaseValid(purchase)) {
                        // Already acknowledged purchases are only logged; they are neither
                        // consumed nor acknowledged again.
                        if (!purchase.isAcknowledged()) {
                            // The type is decided by the first product id through consumePurchase.
                            consumePurchase(purchase.getSkus(), purchase.getPurchaseToken());
                        } else {
                            msgLog = "GPBL: ritornata una purchase in stato gi\u00e0 di aknowledge";
                            Log.w(logTag, msgLog);
                        }
                    } else {
                        msgLog = "GPBL: ritornata DA FLOW una purchase non verificabile";
                        Log.e(logTag, msgLog);
                        if (listener != null) {
                            listener.onError(10, msgLog);
                        }
                    }
                }else{
                    msgLog="GPBL: ritornata una purchase in stato non gestito";
                    Log.e(logTag, msgLog);
                    if (listener != null) {
                        listener.onError(400,msgLog);
                    }
                    return;
                }
            }
        } else if (br.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //acquisto annullato dall'utente: nessuna segnalazione
        }else if (br.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            msgLog="GPBL: item gi\u00e0 posseduto";
            Log.e(logTag, msgLog);
            if (listener != null) {
                // Code 4 is used both for an already owned item and for every other unexpected
                // response.
                listener.onError(4,msgLog);
            }
        }else{
            msgLog="GPBL (onPurchasesUpdated): errore con codice " + br.getResponseCode() + " messaggio dbg: "+br.getDebugMessage();
            Log.e(logTag, msgLog);
            if (listener != null) {
                listener.onError(4,msgLog);
            }
        }
    } //fine callback metodo completion
    //************** METODI ******************************************+

    public PurchaseManager(Context context, Activity activity, HashMap<String, String>  skuTypes,String publicKey,String logTag, BillingCallback listener) {
        BillingClient.Builder builderb;
        this.activity = activity;                           //registrazione del riferimento alla activity
        this.skuTypes = skuTypes;                           //registrazione dell'elenco acquisibile
        this.listener = listener;                           //registrazione callback su eventi
        this.logTag = logTag;                               //registrazione logtag
        this.publicKey = publicKey;                         //registrazione public key per check dos
        // Stays false until the setup callback succeeds.
        this.connected=false;                               //predisposizione campi
        // The client is built but not connected, so startConnection must be called. Purchase
        // updates arrive on onPurchasesUpdated(BillingResult, List<Purchase>) of this instance.
        builderb = BillingClient.newBuilder(context);   //inizializzazione struttura base
        // Without this the billing library refuses to build a client.
        builderb.enablePendingPurchases();
        builderb.setListener(this);                                  //setting obj che gestisce in asincrono i purchase
        billingClient = builderb.build();                        //creazione oggetto
    }

    public void startConnection() {
        // A new listener is registered only when not connected, or when the client is neither
        // CONNECTED nor CONNECTING.
        // Repeated calls while a setup is active or pending therefore do nothing.
        if (!connected || (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED && billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTING)) {
            stateListener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult br) {
                    // On success the backoff is reset, the flag set, and the details query started
                    // before onConnected is called, though its results arrive later.
                    if (br.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        retryDelayMs = 1000L;
                        connected = true;
                        queryProductDetails();
                        if (listener != null) {
                            listener.onConnected();
                        }
                    } else {
                        // A failed setup retries with the current backoff delay instead of
                        // reporting to the listener.
                        connected = false;
                        scheduleReconnect();
                        Log.e(logTag, "GPBL (startConnection): tentativo di connessione fallito con codice " + br.getResponseCode() + " messaggio dbg: "+br.getDebugMessage());
                    }
                } //fine del CR
                //callback
                @Override
                public void onBillingServiceDisconnected() {
                    //connessione persa: riprova con attesa crescente
                    connected = false;
                    // Loss of the service is not reported to the listener; requests made meanwhile
                    // see connected false and call startConnection themselves.
                    scheduleReconnect();
                }
            };
            billingClient.startConnection(stateListener);
        }
    }

    //punto di disconnessione
    public void endConnection() {
        // Closes only when the flag is set and the client is CONNECTED or CONNECTING. Reconnect
        // runnables already posted to the handler are not removed and may still reopen the client.
        if (connected && (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED || billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING)) {
            billingClient.endConnection();
            connected = false;
        }
    }

    /**
     * onlySubs is passed as the product type; "subs" in any case is checked against ownedSubsSkus
     * and any other value against ownedInappSkus.
     */
    public void queryPurchaseHistory(String onlySubs){
        QueryPurchaseHistoryParams.Builder builderb;
        PurchaseHistoryResponseListener coldCallBackRaquest;

        builderb = QueryPurchaseHistoryParams.newBuilder();
        builderb.setProductType(onlySubs);
        //costruisce il CR
        coldCallBackRaquest = (BillingResult billingResult, List<PurchaseHistoryRecord> list) -> {
            String msgLog;
            // A non-OK code or a null list reports the mapped code plus 300; an OK empty list
            // reports nothing.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                if (!list.isEmpty()) {
                    for (PurchaseHistoryRecord historyRecord : list) {
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                        Date d = new Date(historyRecord.getPurchaseTime());
                        String dataRiferimento = sdf.format(d);
                        // Invalid records report 10 and are skipped, while later records are still
                        // processed.
                        if (isHistoryRecordValid(historyRecord)) {
                            for (String s : historyRecord.getProducts()) {
                                boolean currentVersion = false;
                                ProductDetails productDetails = null;
                                //recupera il prodotto
                                for (SkuItem item : skuItems) {
                                    if (item.sku.equals(s)) {
                                        productDetails = item.productDetails;
                                    }
                                }
                                // In the usual chain queryPurchases has already added this type's
                                // acknowledged products, so currentVersion reflects the latest
                                // ownership query.
                                if (onlySubs.equalsIgnoreCase("subs")) {
                                    for (String ss : ownedSubsSkus) {
                                        if (ss.equals(s)) {
                                            currentVersion = true;
                                            break;
                                        }
                                    }
                                } else {
                                    for (String ss : ownedInappSkus) {
                                        if (ss.equals(s)) {
                                            currentVersion = true;
                                            break;
                                        }
                                    }
                                }
                                if (listener != null) {
                                    // One callback for each product in each valid record, carrying
                                    // the record's purchase time in milliseconds.
                                    listener.onPurchaseHistory(productDetails, currentVersion, historyRecord.getPurchaseTime());
                                }
                            }
                        } else {
                            msgLog = "GPBL: ritornata una purchase dalla history non verificabile";
                            Log.e(logTag, msgLog);
                            if (listener != null) {
                                listener.onError(10, msgLog);
                            }
                        }
                    }
                }
            }else{
                msgLog = "GPBL: consumazione item non finalizzata con code " + billingResult.getResponseCode() + billingResult.getDebugMessage();
                Log.e(logTag, msgLog);
                if (listener != null) {
                    listener.onError(mapErrorCode(billingResult.getResponseCode())+300, msgLog);
                }
            }
        }; //fine callback metodo completion

        //lancia la richiesta di history
        billingClient.queryPurchaseHistoryAsync(builderb.build(), coldCallBackRaquest);
    }
    /**
     * Funzione che ha lo scopo di chiedere a google se esistono purchase non aknowledge
     * l'interrogazione viene fatta sul tipo passato
     * @param inputType indica il tipo di prodotto, può essere 'subs' o 'inapp'
     */
    public void queryPurchases(String inputType) {
        QueryPurchasesParams.Builder builderb;
        PurchasesResponseListener coldCallBackRaquest;
        builderb = QueryPurchasesParams.newBuilder();
        builderb.setProductType(inputType);
        //lancia la richiesta di quey-in
        //costruisce il CR
        coldCallBackRaquest = (BillingResult billingResult, List<Purchase> list) -> {
                    String msgLog;
                    // On OK, list is read without a null check.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (! list.isEmpty()) {
                            for (Purchase purchase : list) {
                                // Unacknowledged purchases are validated and then consumed or
                                // acknowledged; acknowledged ones are only recorded as owned.
                                if(! purchase.isAcknowledged()) {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                                    Date d = new Date(purchase.getPurchaseTime());
                                    String dataRiferimento = sdf.format(d);
                                    if (isPurchaseValid(purchase)) {
                                        consumePurchase(purchase.getSkus(),purchase.getPurchaseToken());
                                    } else {
                                        msgLog = "GPBL: ritornata DA CACHE una purchase non verificabile";
                                        Log.e(logTag, msgLog);
                                        if (listener != null) {
                                            listener.onError(10, msgLog);
                                        }
                                    }
                                }else {
                                    //fa il pooling delle sub di compendio alle inapp
                                    if(inputType.equalsIgnoreCase("subs")){
                                        ownedSubsSkus.addAll(purchase.getProducts());
                                    }else{
                                        ownedInappSkus.addAll(purchase.getProducts());
                                    }
                                }
                            }
                        }
                        //chiede (conclude il giro) se esiste storico
                        queryPurchaseHistory(inputType);
                    }else{
                        msgLog = "GPBL: errore in fase di inquiry purchases";
                        Log.e(logTag, msgLog);
                        if (listener != null) {
                            listener.onError(mapErrorCode(billingResult.getResponseCode())+300,msgLog);
                        }
                        // A failed purchase query closes the connection, and the history query is
                        // skipped.
                        endConnection();
                    }

        }; //fine callback metodo completion
        //lancia la richiesta delle purchase
        billingClient.queryPurchasesAsync(builderb.build(), coldCallBackRaquest);
    }

    /**
     * The type comes from the first product id only; an empty list throws
     * IndexOutOfBoundsException at get(0). The first SkuItem with that sku decides consume or
     * acknowledge, and an unknown id reports 211 with no request sent.
     */
    public void consumePurchase(List<String> purchaseSku,String purchaseToken){
        String msgLog;
        boolean presente=false;
        for (SkuItem item : skuItems) {
            if (item.sku.equals(purchaseSku.get(0))) {
                presente=true;
                consumeOrAcknowledge(purchaseSku,item.consumable,purchaseToken);
                break;
            }
        }
        if(!presente) {
            msgLog = "GPBL: richiesta di consumo/aknowledge non valida per " + purchaseSku;
            Log.e(logTag, msgLog);
            if (listener != null) {
                listener.onError(211, msgLog);
            }
        }
    }
}
