/*
 * Reports device and app details, and derives a client identifier. getClientId prefers an MD5 hash
 * of the platform ANDROID_ID and falls back to a random GUID kept in default shared preferences,
 * then to "Unknown". The ANDROID_ID and its hash are cached in static fields, so they are looked
 * up once per process unless they come back empty.
 */
package org.cocos2dx.javascript.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUtils {

    private static String sAndroidId;
    private static String sAndroidIdHash;

    private static final String KEY_UUID = "key_uuid";

    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            model = model.trim();
        } else {
            model = "";
        }
        return model;
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * getAndroidIdHash already falls back to the GUID, so the getClientGUID branch here only runs
     * if that hash is empty.
     */
    public static String getClientId(Context context) {
        String id = getAndroidIdHash(context);
        if (TextUtils.isEmpty(id)) {
            id = getClientGUID(context);
        }
        if (TextUtils.isEmpty(id)) {
            id = "Unknown";
        }

        return id;
    }

    /**
     * The GUID is created on first need and saved under KEY_UUID, so later calls return the same
     * value until the app's data is cleared.
     */
    private static String getClientGUID(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String guid = preferences.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(guid)) {
            String defaultId = SecurityUtil.generateGUID();
            preferences.edit().putString(KEY_UUID, defaultId).apply();
            guid = defaultId;
        }
        return guid;
    }

    private static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(sAndroidId)) {
            sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return sAndroidId;
    }

    private static String getAndroidIdHash(Context context) {
        if (TextUtils.isEmpty(sAndroidIdHash)) {
            String androidId = getAndroidId(context);
            if (TextUtils.isEmpty(androidId)) {
                androidId = getClientGUID(context);
            }
            // Once cached, the hash fixes the identifier source for the process, even if
            // ANDROID_ID becomes available later.
            sAndroidIdHash = SecurityUtil.md5Hash(androidId);
        }
        return sAndroidIdHash;
    }

    /**
     * Falls back to 1 if the package lookup throws.
     */
    public static int getAppVersionCode(Context context){
        int versionCode = 1;
        try {
            String pkName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionCode;
        } catch (Exception e) {
        }

        return versionCode;
    }

    /**
     * Falls back to "1.0" if the package lookup throws.
     */
    public static String getAppVersionName(Context context){
        String versionName = "1.0";
        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
        } catch (Exception e) {
        }

        return versionName;
    }
}
