/*
 * Wraps Play's billing service for one-time items. startSetup binds the service and checks
 * support. queryInventoryAsync, launchPurchaseFlow and consumeAsync each claim the single async
 * slot through flagStartAsync and free it through flagEndAsync before reporting. Purchase data,
 * whether owned or just bought, becomes a Purchase only after verifyPurchase checks its signature
 * against the app's public key. disposeWhenFinished unbinds at once or waits until the running
 * operation frees the slot.
 */
package org.cocos2dx.javascript.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Binds Play's in-app billing service (API 3) for in-app items. Async operations run one at a time
 * on the main looper and report there. A purchase is accepted only when its signature verifies.
 */
public class IabHelper {
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Service answers are compared with this code, and IabResult.isSuccess treats only 0 as
     * success.
     */
    private static final int OK = IInAppBillingService.RESPONSE_OK;
    // The helper's own result codes (the service's are not negative).
    private static final int SERVICE_ERROR = -1;
    private static final int VERIFICATION_FAILED = -2;
    private static final int USER_CANCELLED = -3;

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Listeners run on the main thread whatever thread did the work. The query and consume bodies
     * are posted here too, so they also run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private String mDebugTag = "IabHelper";
    private boolean mSetupDone;
    /**
     * Together with mAsyncOperation, this is the one-operation slot. flagStartAsync sets it and
     * names the holder; flagEndAsync clears it.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation;
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync checks it and disposes.
     */
    private boolean mDisposeAfterAsync;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * mRequestCode and mPurchaseListener mark the pending purchase flow until handleActivityResult
     * matches it. A null listener means no purchase is pending.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an async operation is asked for while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Keeps the application context rather than the caller's. The key is the base64 X.509 public
     * key that verifyPurchase uses.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // Setup completes only in onServiceConnected, which Android calls on the main thread after
        // a successful bind.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(),
                            ITEM_TYPE_INAPP);
                    // Any support answer other than OK becomes a failed result that carries the
                    // service's own code.
                    result = new IabResult(response, response == OK ? "Setup successful."
                            : "In-app billing v3 is not supported.");
                } catch (RemoteException e) {
                    result = new IabResult(SERVICE_ERROR, "Billing support check failed: " + e);
                }
                mSetupDone = result.isSuccess();
                // On failure the binding is dropped at once, so the helper keeps no connection it
                // cannot use.
                if (!mSetupDone) {
                    mContext.unbindService(this);
                    mServiceConn = null;
                    mService = null;
                }
                reportSetup(listener, result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is cleared. mSetupDone and mServiceConn keep their values.
                mService = null;
            }
        };
        // If no installed package answers the intent, or the bind is refused, the result is
        // billing unavailable. The first test skips bindService when nothing could answer it.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            reportSetup(listener, new IabResult(IInAppBillingService.RESPONSE_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private void reportSetup(OnIabSetupFinishedListener listener, IabResult result) {
        logDebug("Setup finished: " + result);
        // Posted even when already on the main thread, so the listener always runs after
        // startSetup has returned.
        mHandler.post(() -> listener.onIabSetupFinished(result));
    }

    /** Reads the owned in-app items (sku details are not read: callers use only purchases). */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before anything is posted if another operation holds the slot.
        flagStartAsync("query inventory");
        // The slot is freed before the listener runs, so the listener may start the next operation
        // itself.
        mHandler.post(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                result = queryPurchases(inventory);
            } catch (RemoteException | JSONException e) {
                result = new IabResult(SERVICE_ERROR, "Error querying owned items: " + e);
            }
            flagEndAsync();
            // A failed query passes a null inventory, never a partial one.
            listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
        });
    }

    /**
     * The data and signature lists are matched by index. The first item whose signature fails ends
     * the loop with VERIFICATION_FAILED, failing the whole query. For example, with two owned
     * items and a bad second signature, the first item is already in inventory but the caller gets
     * null.
     */
    private IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
        int response = owned.getInt(IInAppBillingService.RESPONSE_CODE);
        // The lists are read only after RESPONSE_CODE is OK.
        if (response != OK) {
            return new IabResult(response, "Error querying owned items.");
        }
        List<String> data = owned.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
        List<String> signatures = owned.getStringArrayList(IInAppBillingService.INAPP_DATA_SIGNATURE_LIST);
        for (int i = 0; i < data.size(); i++) {
            if (!verifyPurchase(data.get(i), signatures.get(i))) {
                return new IabResult(VERIFICATION_FAILED, "Signature verification failed for an owned item.");
            }
            // Inventory is keyed by sku, so a later purchase of the same sku replaces an earlier
            // one.
            inventory.addPurchase(new Purchase(data.get(i)));
        }
        return new IabResult(OK, "Inventory query successful.");
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // On success the slot stays held until handleActivityResult frees it.
        flagStartAsync("launch purchase flow");
        IabResult failure;
        try {
            Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = buy.getInt(IInAppBillingService.RESPONSE_CODE);
            if (response == OK) {
                PendingIntent pendingIntent = buy.getParcelable(IInAppBillingService.BUY_INTENT);
                // The purchase screen's result comes back to the activity's onActivityResult with
                // this requestCode. It must be passed on to handleActivityResult.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                // Recorded only after the screen has started, so a failed launch leaves no pending
                // purchase.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                return;
            }
            failure = new IabResult(response, "Unable to buy item " + sku + ".");
        } catch (RemoteException | IntentSender.SendIntentException e) {
            failure = new IabResult(SERVICE_ERROR, "Failed to open the purchase screen.");
        }
        // Failure paths free the slot here.
        flagEndAsync();
        reportPurchase(listener, failure, null);
    }

    /** Takes the purchase screen's result; returns false when it is not the pending purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result when no purchase is pending (including after dispose),
        // are left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so a repeated result for the same code is not handled twice.
        mPurchaseListener = null;
        flagEndAsync();
        IabResult result = new IabResult(OK, "Purchase successful.");
        Purchase purchase = null;
        // Checked in this order: cancel, then any other non-OK activity result or missing data,
        // then a non-OK RESPONSE_CODE extra (an absent extra counts as OK), then signature and
        // JSON. For example, RESULT_OK with RESPONSE_CODE 7 gives a failed result carrying 7 and
        // no purchase.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(USER_CANCELLED, "Purchase cancelled by the user.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(SERVICE_ERROR, "Unknown purchase result " + resultCode + ".");
        } else if (data.getIntExtra(IInAppBillingService.RESPONSE_CODE, OK) != OK) {
            result = new IabResult(data.getIntExtra(IInAppBillingService.RESPONSE_CODE, OK), "Purchase failed.");
        } else {
            String json = data.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);
            if (!verifyPurchase(json, data.getStringExtra(IInAppBillingService.INAPP_DATA_SIGNATURE))) {
                // purchase stays null on every failure, so the listener gets a Purchase only
                // together with a success result.
                result = new IabResult(VERIFICATION_FAILED, "Signature verification failed for the purchase.");
            } else {
                try {
                    purchase = new Purchase(json);
                } catch (JSONException e) {
                    result = new IabResult(SERVICE_ERROR, "Bad purchase data.");
                }
            }
        }
        reportPurchase(listener, result, purchase);
        return true;
    }

    private void reportPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        mHandler.post(() -> listener.onIabPurchaseFinished(result, purchase));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        // The service's own response code becomes the result, so isSuccess tells the listener
        // whether the item was consumed.
        mHandler.post(() -> {
            IabResult result;
            try {
                int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(),
                        purchase.getToken());
                result = new IabResult(response, "Consume of " + purchase.getSku() + ", response " + response);
            } catch (RemoteException e) {
                result = new IabResult(SERVICE_ERROR, "Consume of " + purchase.getSku() + " failed: " + e);
            }
            flagEndAsync();
            listener.onConsumeFinished(purchase, result);
        });
    }

    /** Unbinds the service now, or when the running async operation ends. */
    public void disposeWhenFinished() {
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    /**
     * Clears the pending purchase so a late activity result returns false, and resets mSetupDone.
     * Unbinding happens only while a connection is held.
     */
    private void dispose() {
        mSetupDone = false;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // For example, calling consume during a purchase gives "Cannot consume during launch
        // purchase flow."
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Cannot " + operation + " during " + mAsyncOperation + ".");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Started: " + operation);
    }

    private void flagEndAsync() {
        mAsyncInProgress = false;
        // A disposal deferred by disposeWhenFinished happens here, before the finishing operation
        // reports to its listener.
        if (mDisposeAfterAsync) {
            dispose();
        }
    }

    /** RSA (SHA1withRSA) check of the purchase data against the base64 X.509 public key. */
    private boolean verifyPurchase(String data, String signature) {
        try {
            // A missing key, data or signature goes through the same catch as a bad signature and
            // returns false.
            if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
                throw new GeneralSecurityException("no public key, purchase data or signature");
            }
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(mDebugTag, "Purchase refused: " + e);
            return false;
        }
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(mDebugTag, message);
        }
    }
}
