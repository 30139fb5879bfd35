/*
 * Holds one purchase parsed from the billing service's JSON. The constructor reads sku, token and
 * developer payload, and toString returns the full JSON.
 */
package org.cocos2dx.javascript.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase data (JSON) whose signature has been verified.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    public Purchase(String originalJson) throws JSONException {
        mOriginalJson = originalJson;
        JSONObject json = new JSONObject(originalJson);
        // optString gives an empty string for a missing key, so absent fields never throw. Only
        // text that does not parse as JSON throws JSONException.
        mSku = json.optString("productId");
        mToken = json.optString("purchaseToken");
        mDeveloperPayload = json.optString("developerPayload");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
