/*
 * Runs in-app purchases through the IabHelper billing wrapper, for a context that must be an
 * Activity. Construction starts billing setup and retries it on failure. buyPurchase then chains
 * asynchronous steps: query the inventory for one SKU, consume any earlier purchase of it, launch
 * the purchase flow, check payload and SKU of the result, consume the new purchase and report to
 * the caller's PurchaseListener. The listeners share mHelper, and each treats a null helper, set
 * by onDestroy, as failure. onActivityResult must be forwarded from the activity so the purchase
 * flow can finish.
 */
package org.cocos2dx.javascript.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameSdkConfig;
import org.cocos2dx.javascript.pay.util.IabHelper;
import org.cocos2dx.javascript.pay.util.IabResult;
import org.cocos2dx.javascript.pay.util.Inventory;
import org.cocos2dx.javascript.pay.util.Purchase;

public class PayManager {
    // (arbitrary) request code for the purchase flow
    private static final int BUY_REQUEST_CODE = 2;
    private static final String TAG = "PayManager";
    private IabHelper mHelper;
    private Context mContext;
    /**
     * Counts every setup result, successes included; it limits retries and lets only the first
     * failure be tracked.
     */
    private int mCount = 0;

    public interface PurchaseListener {
        void onPurchase(boolean isSuccess, String payLoad, String message);
    }

    public interface ConsumeFinished {
        void onConsumeFinished(boolean isSuccess);
    }

    public PayManager(Context context) {
        mContext = context;
        initHelper();
    }

    private void initHelper() {
        String base64PublicKey = GameSdkConfig.getGooglePayPublicKey();
        // The key comes from GameSdkConfig, and the helper uses it to check purchase signatures.
        mHelper = new IabHelper(mContext, base64PublicKey);

        // debug logging stays disabled
        mHelper.enableDebugLogging(false, TAG);
        bindBillingService();
    }

    private void bindBillingService() {
        IabHelper.OnIabSetupFinishedListener setupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(final IabResult result) {
                // The result is handled on the UI thread, which is also where a retry starts setup
                // again.
                Log.w(TAG, "Setup finished.");

                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCount++;
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            Log.w(TAG, "onIabSetupFinished failed!");

                            if (mCount == 1) {
                                track(result.getMessage());
                            }

                            // Trace: the first failure sets mCount to 1, tracks the message and
                            // retries. The fifth failure still retries, and the sixth (mCount 6)
                            // stops, so at most six setup attempts run while failures continue.
                            if (mCount <= 5) {
                                bindBillingService();
                            }
                        }
                    }
                });
            }
        };

        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        mHelper.startSetup(setupFinishedListener);
    }

    private void queryInventoryAsync(List<String> skuList,
                                     QueryInventoryListener queryInventoryFinishedListener) {
        try {
            // The true argument asks for item details for the given SKUs, and null means no
            // subscription SKUs.
            mHelper.queryInventoryAsync(true, skuList, null, queryInventoryFinishedListener);
        } catch (Exception e) {
            // A thrown exception becomes a failure result delivered to the same listener, so the
            // caller still reaches the listener.
            queryInventoryFinishedListener.onQueryInventoryFinished(
                    new IabResult(6, e.getMessage()), null);
        }
    }

    private void consumePurchase(Purchase purchase, IabHelper.OnConsumeFinishedListener consumeFinishedListener) {
        try {
            mHelper.consumeAsync(purchase, consumeFinishedListener);
        } catch (Exception e) {
            // Same pattern: an exception reaches the consume listener as a failure for this
            // purchase.
            consumeFinishedListener.onConsumeFinished(purchase,
                    new IabResult(6, e.getMessage()));
        }
    }

    /** Verifies the developer payload of a purchase. */
    private boolean verifyDeveloperPayload(Purchase purchase, String payLoad) {
        String payload = purchase.getDeveloperPayload();
        // payLoad is the receiver, so it must not be null; a purchase without a payload then
        // compares as unequal.
        return payLoad.equals(payload);
    }

    private void complain(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        // A null click listener means the button only dismisses the dialog.
        bld.setNeutralButton("OK", null);
        Log.w(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void buyPurchase(String skuOld, final String payload,
                            final PurchaseListener listener) {
        // Example: "Coin Pack" becomes "coinpack". This same id is queried, bought and compared to
        // purchase.getSku().
        final String sku = skuOld.replace(" ", "").toLowerCase(); // Handle different skuid parameters
        // When Play services are missing, only the dialog from checkPlayServices appears and the
        // listener is not called.
        if (!checkPlayServices()) {
            return;
        }

        // Setup may still be retrying here, or it may have failed for good.
        if (!mHelper.isSetupDone()) {
            listener.onPurchase(false, payload,
                    "Sorry! Your payment has failed(System ERROR: Please check your Google Play settings or try again later)");
            return;
        }

        final List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        // Runs after the inventory step. Success means no earlier purchase still blocks the SKU,
        // and only then is the purchase flow launched.
        IabHelper.OnConsumeFinishedListener consumeFinishedListener = new ConsumeFinishedListener(new ConsumeFinished() {
            @Override
            public void onConsumeFinished(boolean isSuccess) {
                if (isSuccess) {
                    // 订单消耗成功，发起购买
                    PurchaseFinishListener finishListener = new PurchaseFinishListener(sku, payload, listener);
                    try {
                        mHelper.launchPurchaseFlow((Activity) mContext, sku, BUY_REQUEST_CODE,
                                finishListener, payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // Another async operation is running on the helper; the failure goes
                        // through the same finish listener and so on to the caller.
                        finishListener.onIabPurchaseFinished(
                                new IabResult(6, e.getMessage()), null);
                    }
                } else {
                    listener.onPurchase(false, payload, "Sorry! Your payment has failed. Please try again");
                }
            }
        });

        Log.w(TAG, "start buyPurchase");
        // 查询是否是消耗型订单
        QueryInventoryListener queryInventoryListener = new QueryInventoryListener(consumeFinishedListener, skuList);
        // The SKU list holds exactly one item, which QueryInventoryListener requires.
        queryInventoryAsync(skuList, queryInventoryListener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) {
            Log.w(TAG, "mHelper is null");
            return false;
        }

        // Pass on the activity result to the helper for handling
        boolean onActivityResultHandled = mHelper.handleActivityResult(requestCode, resultCode, data);
        if (onActivityResultHandled) {
            Log.w(TAG, "onActivityResult handled by IABUtil.");
        }

        // False means the result was not for the helper, so the activity should handle it itself.
        return onActivityResultHandled;
    }

    private boolean checkPlayServices() {
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        // Any code other than 0 (success) means Play services are not usable. A recoverable code
        // shows the platform's fix-up dialog, and any other code shows an alert.
        if (errorCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                GooglePlayServicesUtil.getErrorDialog(errorCode, (Activity) mContext, 101).show();
            } else {
                complain("This device not supported pay, Please install google play services");
            }
            return false;
        }
        return true;
    }

    public void onDestroy() {
        if (mHelper != null) {
            // Pending async work may still finish; its listeners then see mHelper as null and
            // report failure.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /**
     * Checks the result of the purchase flow and starts consuming a good purchase. The caller is
     * told right away, without waiting for the consume to finish.
     */
    class PurchaseFinishListener implements IabHelper.OnIabPurchaseFinishedListener {
        private String mPayLoad;
        private String mSku;
        private PurchaseListener mPurchaseListener;

        public PurchaseFinishListener(String sku, String payLoad, PurchaseListener listener) {
            mSku = sku;
            mPayLoad = payLoad;
            mPurchaseListener = listener;
        }

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.w(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            boolean isPurchaseSuccess = true;
            // the helper may have been disposed of in the meantime
            if (mHelper == null) {
                isPurchaseSuccess = false;
            }

            // Checked before the payload, because purchase can be null when the result is a
            // failure.
            if (result.isFailure()) {
                isPurchaseSuccess = false;
            }

            if (isPurchaseSuccess) {
                // Payload and SKU must both match what buyPurchase sent; otherwise the purchase
                // counts as failed and is left unconsumed.
                if (!verifyDeveloperPayload(purchase, mPayLoad) || !mSku.equals(purchase.getSku())){
                    isPurchaseSuccess = false;
                }
            }

            if (isPurchaseSuccess) {
                Log.w(TAG, "Purchase successful.");
                // Successfully purchased, going to consume it
                Log.w(TAG, "start consume.");
                consumePurchase(purchase, new ConsumeFinishedListener());
            } else {
                Log.w(TAG, "Purchase failure.");
            }
            // On success the message is empty. On failure the payload is null and the message
            // comes from result, even when the failure came from the payload, SKU or helper
            // checks.
            mPurchaseListener.onPurchase(isPurchaseSuccess,
                    isPurchaseSuccess ? purchase.getDeveloperPayload() : null,
                    isPurchaseSuccess ? "" : result.getMessage());
        }
    }

    // Called when consumption is complete
    class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
        /**
         * Null when built with the no-argument constructor, as after a purchase; the consume
         * outcome is then only logged.
         */
        private ConsumeFinished mConsumeFinished;

        public ConsumeFinishedListener(ConsumeFinished consumeFinished) {
            mConsumeFinished = consumeFinished;
        }

        public ConsumeFinishedListener() {

        }

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.w(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // the helper may have been disposed of in the meantime
            boolean isSuccess = true;
            // A disposed helper counts as failure even when result reports success.
            if (mHelper == null) {
                isSuccess = false;
                Log.w(TAG, "mHelper is null");
            }

            if (isSuccess) {
                if (result.isSuccess()) {
                    Log.w(TAG, "Consumption successful. Provisioning.");
                    isSuccess = true;
                } else {
                    isSuccess = false;
                    Log.w(TAG, "Error while consuming: " + result);
                }
            }
            Log.w(TAG, "End consumption flow.");

            if (mConsumeFinished != null) {
                mConsumeFinished.onConsumeFinished(isSuccess);
            }
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    class QueryInventoryListener implements IabHelper.QueryInventoryFinishedListener {
        List<String> mSkuList;
        IabHelper.OnConsumeFinishedListener mOnConsumeFinishedListener;
        public QueryInventoryListener(IabHelper.OnConsumeFinishedListener onConsumeFinishedListener, List<String> skuList) {
            this.mOnConsumeFinishedListener = onConsumeFinishedListener;
            this.mSkuList = skuList;
        }

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.w(TAG, "Query inventory finished.");
            // Every failure path below ends in a consume result with code 6 and the message, so
            // buyPurchase reports a failed payment.
            boolean isSuccess = true;
            String msg = null;
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                isSuccess = false;
                msg = "mHelper is null";
            }

            // Is it a failure?
            if (isSuccess) {
                if (result.isFailure()) {
                    isSuccess = false;
                    msg = "Failed to query inventory: " + result;
                }
            }

            if (isSuccess) {
                if (inventory == null) {
                    isSuccess = false;
                    msg = "inventory is null";
                }
            }

            if (!isSuccess) {
                Log.w(TAG, msg);
                mOnConsumeFinishedListener.onConsumeFinished(null,
                        new IabResult(6, msg));
                return;
            }

            Log.w(TAG, "Query inventory was successful.");

            // Only a single-SKU query is handled; any other size is reported as a parameter error.
            if (mSkuList.size() == 1) {
                // 获取商品订单
                Purchase purchase = inventory.getPurchase(mSkuList.get(0));
                if (purchase == null) { // 没有购买过
                    // Code 0 is a successful result, so the buy step goes ahead when nothing is
                    // owned.
                    mOnConsumeFinishedListener.onConsumeFinished(null,
                            new IabResult(0, "Not buy product"));
                } else { // 购买过的话，消耗
                    // An owned purchase of this SKU is consumed first, and its consume result
                    // decides whether buying continues.
                    consumePurchase(purchase, mOnConsumeFinishedListener);
                }
            } else {
                mOnConsumeFinishedListener.onConsumeFinished(null,
                        new IabResult(6, "Sku param error"));
            }
        }
    }

    private void track(String msg) {
        // Tracking needs the AppActivity; with any other context the message is dropped.
        if (mContext instanceof AppActivity) {
            AppActivity activity = (AppActivity) mContext;
            activity.track("Store", "Billing in app", msg);
        }
    }
}
