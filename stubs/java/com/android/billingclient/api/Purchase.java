// Stand-in for the Play Billing Library 1.x Purchase (the store is not rebuilt).
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds three fields only, where the library's Purchase is parsed from purchase JSON and also
 * offers order id, purchase time and signature.
 */
public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String packageName;

    Purchase(String sku, String purchaseToken, String packageName) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
