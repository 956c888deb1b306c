/*
 * Runs AxGoogleBilling against Store and checks the scripts it sends the engine: item definitions
 * and prices on connecting, and a receipt for each owned or approved purchase, which is then
 * consumed.
 */
package com.tallanor.axcore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Store;
import com.fensanix.maxdtr.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AxGoogleBillingTest {
    private static final String RECEIPT = "RunMacro(ON_PURCHASE_RECEIPT,0,GOOGLEPLAY,gems,";
    private final List<String> scripts = ShadowAxCoreLib.scripts;

    @Before
    public void startTheGame() {
        Game.start();
        scripts.clear();
    }

    private static void connect() {
        AxGoogleBilling.ConnectToStoreInterface();
        // Connecting completes through posted work, so idle() has to run before results are
        // checked.
        Game.idle();
    }

    @Test
    public void productsForSaleReachTheEngine() {
        Store.addProduct("gems", "Gems", "$0.99", "A bag of gems");
        Store.addProduct("coins", "Coins", "$1.99", "A pile of coins");
        AxGoogleBilling.AddSku("gems");
        AxGoogleBilling.AddSku("coins");
        connect();

        // Each SKU gives an AxItemDef macro with id, price, title and description, then a PRICE_
        // string, in the order the SKUs were added.
        assertEquals(asList("RunMacro(AxItemDef,0,gems,$0.99,Gems,A bag of gems)", "AddDynString(PRICE_gems,$0.99)",
                "RunMacro(AxItemDef,0,coins,$1.99,Coins,A pile of coins)", "AddDynString(PRICE_coins,$1.99)"), scripts);
    }

    @Test
    public void anOwnedPurchaseIsReceiptedAndConsumedOnConnecting() {
        String token = Store.addOwnedPurchase("gems");
        connect();

        // The receipt carries the purchase token and the package name, and the purchase is
        // consumed, so the store no longer lists it as owned.
        assertEquals(asList(RECEIPT + token + ",com.fensanix.maxdtr)"), scripts);
        assertFalse(Store.isOwned("gems"));
    }

    @Test
    public void aPurchaseIsUnpaidUnlessTheStoreApprovesIt() {
        Store.addProduct("gems", "Gems", "$0.99", "A bag of gems");
        connect();

        AxGoogleBilling.Purchase("gems");
        Game.idle();
        // An unapproved purchase sends nothing and leaves nothing owned.
        assertEquals(asList(), scripts);
        assertFalse(Store.isOwned("gems"));

        Store.approveNextPurchase();
        AxGoogleBilling.Purchase("gems");
        Game.idle();
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0).startsWith(RECEIPT));
        assertTrue(scripts.get(0).endsWith(",com.fensanix.maxdtr)"));
        assertFalse(Store.isOwned("gems"));
    }
}
