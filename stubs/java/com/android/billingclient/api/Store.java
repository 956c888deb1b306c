// Part of the store stand-in (not of the billing library): the catalogue, the owned purchases and
// the approval of the next purchase. Empty and unpaid; only a test's own call fills them.
package com.android.billingclient.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Store {
    static final Map<String, SkuDetails> products = new LinkedHashMap<String, SkuDetails>();
    // sku to purchase token
    static final Map<String, String> owned = new LinkedHashMap<String, String>();
    private static boolean approveNextPurchase;

    private Store() {
    }

    public static void addProduct(String sku, String title, String price, String description) {
        products.put(sku, new SkuDetails(sku, title, price, description));
    }

    /** Returns the purchase's token. */
    public static String addOwnedPurchase(String sku) {
        return own(sku);
    }

    public static void approveNextPurchase() {
        approveNextPurchase = true;
    }

    public static boolean isOwned(String sku) {
        return owned.containsKey(sku);
    }

    public static void reset() {
        products.clear();
        owned.clear();
        approveNextPurchase = false;
    }

    static String own(String sku) {
        String token = UUID.randomUUID().toString();
        owned.put(sku, token);
        return token;
    }

    static boolean takeApproval() {
        boolean approved = approveNextPurchase;
        approveNextPurchase = false;
        return approved;
    }
}
