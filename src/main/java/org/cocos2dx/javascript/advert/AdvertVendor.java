/*
 * Vendor tags passed as the third argument of onAdvertReward to name the advert source.
 */
package org.cocos2dx.javascript.advert;

public class AdvertVendor {

    public static final String VENDOR_ADMOB = "admob";
    public static final String VENDOR_FACEBOOK = "facebook";
    public static final String VENDOR_UNITY = "unity";
    public static final String VENDOR_VUNGLE = "vungle";
}
