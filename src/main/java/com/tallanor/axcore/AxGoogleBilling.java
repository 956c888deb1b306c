/*
 * Keeps one shared instance that collects in-app SKU ids, connects a Play Billing client and
 * reports store data back as script strings through AxCoreLib.postAxScript. Callers must use this
 * order: initialize, then AddSku for every product, then ConnectToStoreInterface. A successful
 * setup marks the client connected, queries details for the registered SKUs and then checks for
 * purchases the user already owns. Every purchase is handled the same way, whether it is found at
 * connect time or delivered to onPurchasesUpdated after Purchase launches the flow: a receipt
 * macro is posted, then the purchase is consumed so the item can be bought again.
 */
package com.tallanor.axcore;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchasesResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing PurchasesUpdatedListener lets ConnectToStoreInterface register the instance itself
 * with setListener, so results of flows started by Purchase come back to onPurchasesUpdated.
 */
public class AxGoogleBilling implements PurchasesUpdatedListener {

    private BillingClient mBillingClient;
    /**
     * Duplicates are not filtered out. GetStoreWhatsForSale reads this list only when setup
     * succeeds, so SKUs added after connecting are not queried until the next
     * ConnectToStoreInterface call.
     */
    List<String> mSkuList = new ArrayList<String>();

    final String TAG = "AxGoogleBilling";

    private FragmentActivity mActivity;
    private Context mContext;
    /**
     * This is set true only when setup returns OK and set false on disconnect.
     * executeServiceRequest reads it to decide whether to run a query or drop it.
     */
    boolean mBillingSystemConnected = false;
    private static AxGoogleBilling sInstance = null;

    private AxGoogleBilling(Context context, FragmentActivity activity) {
        mActivity = activity;
        mContext = context;
    }

    /**
     * The instance is created once, so later calls keep the first context and the SKU list already
     * built up. They only swap the activity, which the next client build and every purchase flow
     * then use.
     */
    public static void initialize(Context context, FragmentActivity activity) {
        if (sInstance == null) {
            sInstance = new AxGoogleBilling(context, activity);
        }
        sInstance.mActivity = activity;
    }

    /**
     * A SKU added before initialize is logged and discarded, not queued.
     */
    public static void AddSku(String skuProduct) {
        if (sInstance == null) {
            Log.d("AX", "AxGoogleBilling must be initialize before adding sku:" + skuProduct);
            return;
        }

        sInstance.mSkuList.add(skuProduct);
    }

    /**
     * Each call builds a new client that replaces any earlier one in mBillingClient. Exceptions
     * thrown while building or starting the client are logged and swallowed, so the caller gets no
     * failure signal.
     */
    public static void ConnectToStoreInterface() {
        if (sInstance == null) {
            Log.d("AX", "AxGoogleBilling must be initialize before calling ConnectToStoreInterface");
            return;
        }

        try {
            // We create the billing client.
            // We pass a reference to our purchase listener class,
            // required to reply to purchase updates.
            sInstance.mBillingClient = BillingClient.newBuilder(sInstance.mActivity).setListener(sInstance).build();

            // We start setting up the client.
            sInstance.mBillingClient.startConnection(new BillingClientStateListener() {

                // Set up the notification to inform us when setup is complete
                @Override
                public void onBillingSetupFinished(int billingResponseCode) {
                    // For any setup code other than OK, the flag stays as it was and neither query
                    // runs.
                    if (billingResponseCode == BillingResponse.OK) {
                        // Billing client is now ready.
                        sInstance.mBillingSystemConnected = true;
                        Log.d(sInstance.TAG, "AxGoogleBilling initializing connected");
                        // The flag must be set before queryPurchases runs, because
                        // executeServiceRequest checks it and would otherwise drop the query.
                        sInstance.GetStoreWhatsForSale();
                        sInstance.queryPurchases();
                    }
                }

                // Notification to inform us that the billing client has been disconnected.
                @Override
                public void onBillingServiceDisconnected() {
                    // Nothing in this class reconnects after this point; another
                    // ConnectToStoreInterface call is needed before purchases can be queried
                    // again.
                    sInstance.mBillingSystemConnected = false;
                    Log.d(sInstance.TAG, "AxGoogleBilling onBillingServiceDisconnected");
                }
            });
        } catch (Exception e) {
            Log.d("AX", "AxGoogleBilling initializing failed" + e.toString());

        }
    }

    /**
     * Runs asynchronously. Each product returned posts two script strings: an item definition and
     * a price string keyed by its SKU.
     */
    private void GetStoreWhatsForSale() {
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(mSkuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // A non-OK code or a null list is dropped without a log entry.
                        if (responseCode == BillingResponse.OK && skuDetailsList != null) {
                            // We got the list of products.

                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                Log.e(AxGoogleBilling.this.TAG, "NewItem:" + skuDetails.getTitle() + " price:" + price + " sku:" + sku);
                                // Fields are joined with commas as they are. For sku gems_100
                                // priced $0.99 the string is
                                // RunMacro(AxItemDef,0,gems_100,$0.99,<title>,<description>).
                                AxCoreLib.postAxScript("RunMacro(AxItemDef,0," + sku + "," + price + "," + skuDetails.getTitle() + "," + skuDetails.getDescription() + ")");
                                // Continuing the example, this posts
                                // AddDynString(PRICE_gems_100,$0.99).
                                AxCoreLib.postAxScript("AddDynString(PRICE_" + sku + "," + price + ")");

                            }

                        }
                    }

                });
    }

    /**
     * Requires ConnectToStoreInterface to have built mBillingClient first. The response code only
     * says whether the purchase flow launched; the purchase itself arrives later in
     * onPurchasesUpdated.
     */
    public static void Purchase(String purchaseName) {
        if (sInstance == null) {
            Log.d("AxGoogleBilling", "AxGoogleBilling must be initialize before calling Purchase:" + purchaseName);
            return;
        }

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(purchaseName)
                .setType(BillingClient.SkuType.INAPP).build();

        int responseCode = sInstance.mBillingClient.launchBillingFlow(sInstance.mActivity, params);

        if (responseCode == BillingResponse.OK) {
            Log.d(sInstance.TAG, "AxGoogleBilling success to attempt Purchase still must be consumed:" + purchaseName);
        } else if (responseCode == BillingResponse.ITEM_ALREADY_OWNED) {
            Log.d(sInstance.TAG, "AxGoogleBilling failed because BillingResponse.ITEM_ALREADY_OWNED:" + purchaseName);
        } else {
            Log.d(sInstance.TAG, "AxGoogleBilling failed to attempt Purchase:" + purchaseName);
        }
    }

    /**
     * Reads the owned in-app purchases synchronously on the calling thread, then for each one
     * posts the receipt before starting consumption.
     */
    private void queryPurchases() {

        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();

                PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

                if (purchasesResult.getResponseCode() == BillingResponse.OK) {
                    for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
                        Log.d(sInstance.TAG, "AxGoogleBilling queryPurchases have items needing to be consumed:" + purchasesResult.getPurchasesList().get(i).getSku());
                        ProvideReceiptToSendToServer(purchasesResult.getPurchasesList().get(i));
                        ConsumePurchase(purchasesResult.getPurchasesList().get(i).getPurchaseToken());
                    }
                }
            }
        };

        executeServiceRequest(queryToExecute);
    }

    /**
     * Runs the request immediately or drops it with a log line; nothing is queued for later.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (sInstance.mBillingSystemConnected) {
            runnable.run();
        } else {
            Log.d(sInstance.TAG, "AxGoogleBilling is not connected");
        }
    }

    /**
     * Consumption is asynchronous. On OK it only logs; any other result is ignored, so an
     * unconsumed purchase comes back on the next queryPurchases.
     */
    private void ConsumePurchase(String purchaseToken) {

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                if (responseCode == BillingResponse.OK) {
                    Log.d(sInstance.TAG, "AxGoogleBilling item consumed provide benefit");
                }
            }
        };

        mBillingClient.consumeAsync(purchaseToken, listener);
    }

    private void ProvideReceiptToSendToServer(Purchase purchase) {
        Log.d(sInstance.TAG, "AxGoogleBilling ProvideReciept:" + purchase.getSku() + " package name:" + mContext.getPackageName());
        // Posts the SKU, the purchase token and this app's package name in that order after the
        // GOOGLEPLAY tag.
        AxCoreLib.postAxScript("RunMacro(ON_PURCHASE_RECEIPT,0,GOOGLEPLAY," + purchase.getSku() + "," + purchase.getPurchaseToken() + "," + mContext.getPackageName() + ")");

    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.d(TAG, "AxGoogleBilling onPurchasesUpdated");

        // Purchases follow the same receipt-then-consume order as queryPurchases, so the receipt
        // macro is always posted before consumption starts.
        if (responseCode == BillingResponse.OK) {
            for (final Purchase purchase : purchases) {

                Log.d(sInstance.TAG, "AxGoogleBilling onPurchasesUpdated:" + purchase.getPackageName());
                ProvideReceiptToSendToServer(purchase);
                ConsumePurchase(purchase.getPurchaseToken());

            }
        } else if (responseCode == BillingResponse.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(sInstance.TAG, "AxGoogleBilling onPurchasesUpdated:BillingResponse.USER_CANCELED");

        } else {
            // Handle any other error codes.
            Log.d(sInstance.TAG, "AxGoogleBilling onPurchasesUpdated:BillingResponse.Other Codes");

        }

    }
}
