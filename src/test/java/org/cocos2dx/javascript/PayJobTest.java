/*
 * Drives purchases through AppActivity's PayManager and records each listener result as
 * "ok|payload|message". With billing installed, a buy opens Play's purchase screen for the sku,
 * and the test feeds the activity result back by hand. Without Play services, the buy shows a
 * dialog and reports nothing. The test then installs Play services without billing and checks the
 * system-error result.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.pay.PayManagerTest.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in both tests.
     */
    private final List<String> mResults = new ArrayList<>();

    /**
     * Idles so the billing setup queued during setup finishes before any buy.
     */
    private AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void buy(AppActivity activity) {
        // The item name "Coin Pack" becomes the sku coinpack in the buy intent, as the assertion
        // below shows.
        activity.mPayManager.buyPurchase("Coin Pack", "p1", (ok, payload, message) -> mResults.add(ok + "|" + payload + "|" + message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyPurchaseOpensPlayScreenAndReportsItsResult() {
        Device.install(true);
        AppActivity activity = start();
        buy(activity);
        // Robolectric records the purchase screen that the buy intent starts, and its extras carry
        // the sku.
        Intent screen = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("coinpack", screen.getStringExtra("sku"));
        // This is the request code PayManager used for its intent-sender request; later results
        // reuse it so they reach the same handler.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        // Nothing answers Play's screen in this run, so the result is delivered by hand.
        activity.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // A paid result is made here alone; the key is empty, so the signature check refuses it.
        buy(activity);
        // The purchase data carries payload p1 and token t1, but the listener still reports a null
        // payload below.
        activity.onActivityResult(requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(IInAppBillingService.INAPP_PURCHASE_DATA, Device.data("coinpack", "p1", "t1"))
                .putExtra(IInAppBillingService.INAPP_DATA_SIGNATURE, "c2lnbmF0dXJl"));
        shadowOf(Looper.getMainLooper()).idle();
        // Both failures report a null payload even though p1 was passed to buyPurchase.
        assertEquals(asList("false|null|Purchase cancelled by the user.",
                "false|null|Signature verification failed for the purchase."), mResults);
    }

    @Test
    public void withoutPlayServicesOrBillingService() {
        // No Device is installed here, so neither Play services nor a billing service is present.
        AppActivity activity = start();
        buy(activity);
        // The buy shows a dialog and calls no listener, so mResults stays empty.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(mResults.isEmpty());

        // Setup ran six times; only the first failure was tracked.
        assertEquals(6, ShadowLog.getLogsForTag("PayManager").stream()
                .filter(log -> log.msg.equals("onIabSetupFinished failed!")).count());
        assertEquals(1, ShadowLog.getLogsForTag("Track").stream()
                .filter(log -> log.msg.contains("label:Billing service unavailable")).count());
        // Play services are now present but no billing service is bound, so the buy fails with the
        // system-error message and keeps payload p1.
        Device.install(false);
        buy(activity);
        assertEquals(asList("false|p1|Sorry! Your payment has failed(System ERROR: Please check your Google Play "
                + "settings or try again later)"), mResults);
    }
}
