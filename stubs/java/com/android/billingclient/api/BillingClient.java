// Stand-in for the Play Billing Library 1.x BillingClient (the store is not rebuilt, no network):
// it answers from Store, which holds nothing and sells nothing unless a test's own call says so.
// Answers reach the listeners later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even when no listener was set, where the library's build throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Always reports OK on the next main-looper turn and never calls onBillingServiceDisconnected,
     * where the library binds to the Play Store service and can report failure.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList()) {
            if (Store.products.containsKey(sku)) {
                found.add(Store.products.get(sku));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(BillingResponse.OK, found);
            }
        });
    }

    /**
     * Answers at once whether the flow starts; its outcome reaches the PurchasesUpdatedListener
     * later: unpaid (USER_CANCELED) unless a test approved the next purchase.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No connection is needed first, so this never answers SERVICE_DISCONNECTED, as the
        // library's launchBillingFlow does before setup finishes.
        final String sku = params.getSku();
        if (!Store.products.containsKey(sku)) {
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        if (Store.owned.containsKey(sku)) {
            return BillingResponse.ITEM_ALREADY_OWNED;
        }
        final boolean approved = Store.takeApproval();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (approved) {
                    Purchase purchase = new Purchase(sku, Store.own(sku), context.getPackageName());
                    listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                }
            }
        });
        return BillingResponse.OK;
    }

    /**
     * skuType is ignored, so every owned purchase comes back, where the library answers only for
     * the type asked.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Map.Entry<String, String> owned : Store.owned.entrySet()) {
            purchases.add(new Purchase(owned.getKey(), owned.getValue(), context.getPackageName()));
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int responseCode = Store.owned.values().remove(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }
}
