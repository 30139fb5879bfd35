/*
 * Stand-in for Play's in-app billing service on the device (Play is not served). It answers as for
 * a user who has bought nothing: in-app billing (API 3) is supported, nothing is owned, a buy
 * intent opens Play's purchase screen for the sku, and there is nothing to consume.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

public class InAppBillingService extends Service {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    @Override
    public IBinder onBind(Intent intent) {
        return new Billing(this);
    }

    public static class Billing extends IInAppBillingService.Stub {
        private static final String TAG = "InAppBillingService";
        private final Context mContext;

        public Billing(Context context) {
            mContext = context;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? RESPONSE_OK : RESPONSE_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type) {
            Bundle owned = response(RESPONSE_OK);
            owned.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
            owned.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>());
            return owned;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Log.d(TAG, "buy intent for " + sku + " of " + packageName);
            Intent screen = new Intent(ACTION_PURCHASE).setPackage("com.android.vending")
                    .putExtra("packageName", packageName).putExtra("sku", sku)
                    .putExtra("developerPayload", developerPayload);
            Bundle buy = response(RESPONSE_OK);
            buy.putParcelable(BUY_INTENT, PendingIntent.getActivity(mContext, 0, screen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Every token gets 8 (item not owned) here, while Play's billing service consumes an
            // owned purchase and answers 0; PayManagerTest's Device overrides this call.
            return RESPONSE_ITEM_NOT_OWNED;
        }

        private static Bundle response(int code) {
            Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, code);
            return bundle;
        }
    }
}
