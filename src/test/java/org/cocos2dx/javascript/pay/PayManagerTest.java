/*
 * Tests PayManager's listeners directly, against a Device that serves Play services and Play's
 * billing service in the same process. Device records the tokens it consumes and can change the
 * response code of getPurchases. The test calls the purchase-finished, query-inventory and consume
 * listeners by hand, then buys while the purchases query fails, then disposes. It checks the
 * listener results, the consumed tokens and the unbinding.
 */
package org.cocos2dx.javascript.pay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.pay.util.IabResult;
import org.cocos2dx.javascript.pay.util.Inventory;
import org.cocos2dx.javascript.pay.util.Purchase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /** The device's part: Play services and Play's billing service (owning what a test consumes). */
    public static class Device extends InAppBillingService.Billing {
        /**
         * Tokens in the order consumePurchase received them; this test expects ["t1", "t0"].
         */
        final List<String> consumed = new ArrayList<>();
        /**
         * Response code written into every getPurchases answer; 0 means ok, and the test sets 6 to
         * make the query fail.
         */
        int purchasesResponse = 0;

        /** Call before the activity is built; without billing, only Play services are installed. */
        public static Device install(boolean billing) {
            // A package named com.google.android.gms is installed on every call, so Play services
            // count as present even when billing is false.
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(gms);
            Device device = new Device(app);
            if (billing) {
                // With billing, the bind intent gets a resolver entry, and binding to it is routed
                // to this Device, so the app's connection receives it as its binder.
                Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
                ComponentName name = new ComponentName("com.android.vending", InAppBillingService.class.getName());
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, new ResolveInfo());
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, device);
            }
            return device;
        }

        /**
         * The values are inserted raw. For example, data("coinpack", "p1", "t1") gives
         * {"productId":"coinpack","developerPayload":"p1","purchaseToken":"t1"}; a quote in a
         * value would break the JSON.
         */
        public static String data(String sku, String payload, String token) {
            return String.format("{\"productId\":\"%s\",\"developerPayload\":\"%s\",\"purchaseToken\":\"%s\"}",
                    sku, payload, token);
        }

        private Device(Application app) {
            super(app);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type) {
            // Keeps the empty data and signature lists from the base answer and replaces only the
            // response code.
            Bundle owned = super.getPurchases(apiVersion, packageName, type);
            owned.putInt(IInAppBillingService.RESPONSE_CODE, purchasesResponse);
            return owned;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Answers 0 for every token.
            consumed.add(purchaseToken);
            return 0;
        }
    }

    @Test
    public void verifiedPurchasesOwnedCopiesQueryFailureAndDispose() throws Exception {
        Device device = Device.install(true);
        // This PayManager is separate from the one the activity creates; idling lets its billing
        // setup bind and finish.
        PayManager pay = new PayManager(Robolectric.buildActivity(AppActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> results = new ArrayList<>();
        PayManager.PurchaseListener listener = (ok, payload, message) -> results.add(ok + "|" + payload + "|" + message);

        // Begins behind the signature check: these purchases count as verified.
        IabResult ok = new IabResult(0, "ok");
        Purchase purchase = new Purchase(Device.data("coinpack", "p1", "t1"));
        // The sku and payload both match the purchase, so the result is "true|p1|" and t1 is
        // consumed once the looper runs.
        pay.new PurchaseFinishListener("coinpack", "p1", listener).onIabPurchaseFinished(ok, purchase);
        shadowOf(Looper.getMainLooper()).idle();
        // A different payload (p2) or sku (gems) each gives "false|null|ok", where ok is the
        // IabResult's message, and t1 is not consumed again.
        pay.new PurchaseFinishListener("coinpack", "p2", listener).onIabPurchaseFinished(ok, purchase);
        pay.new PurchaseFinishListener("gems", "p1", listener).onIabPurchaseFinished(ok, purchase);
        // An owned copy found by the query is consumed before the purchase may start.
        Inventory inventory = new Inventory();
        inventory.addPurchase(new Purchase(Device.data("coinpack", "old", "t0")));
        List<Boolean> consumed = new ArrayList<>();
        // The query lists coinpack, and the inventory owns coinpack with token t0, so t0 is
        // consumed and the consume listener gets true.
        pay.new QueryInventoryListener(pay.new ConsumeFinishedListener(consumed::add), asList("coinpack"))
                .onQueryInventoryFinished(ok, inventory);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(true), consumed);
        assertEquals(asList("t1", "t0"), device.consumed);

        // The code 6 makes the inventory query inside buyPurchase fail, so the buy ends with the
        // payment-failed message and keeps payload p1.
        device.purchasesResponse = 6;
        pay.buyPurchase("Coin Pack", "p1", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("true|p1|", "false|null|ok", "false|null|ok",
                "false|p1|Sorry! Your payment has failed. Please try again"), results);

        pay.onDestroy();
        // onDestroy unbinds exactly one connection, the billing service bound by this PayManager.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // After dispose, onActivityResult answers false for this request code.
        assertFalse(pay.onActivityResult(2, 0, null));
    }
}
