/*
 * Checks DeviceUtils' client id. It is the MD5 of the Android id when one is set. Otherwise it is
 * the MD5 of a GUID stored in default preferences under key_uuid, and that id stays the same after
 * the cached values are cleared. The file also checks that the version code and name come from the
 * manifest.
 */
package org.cocos2dx.javascript.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void clientIdIsStableMd5OfAndroidIdElseOfStoredGuid() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        forgetCachedIds();
        // Expects the 32-digit lowercase hex MD5 of the Android id a1b2c3.
        assertEquals("3c086f596b4aee58e1d71b3626fefc87", DeviceUtils.getClientId(context));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        forgetCachedIds();
        String clientId = DeviceUtils.getClientId(context);
        // With an empty Android id, the GUID is stored under key_uuid, and the client id is that
        // GUID's MD5.
        String guid = PreferenceManager.getDefaultSharedPreferences(context).getString("key_uuid", null);
        assertEquals(SecurityUtil.md5Hash(guid), clientId);
        // With the caches cleared again, the same id must come back, so the GUID is read from
        // preferences and not made anew.
        forgetCachedIds();
        assertEquals(clientId, DeviceUtils.getClientId(context));
    }

    @Test
    public void versionComesFromTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        // Code 8 and name 1.1.3 are the values the manifest of the test build declares.
        assertEquals(8, DeviceUtils.getAppVersionCode(context));
        assertEquals("1.1.3", DeviceUtils.getAppVersionName(context));
    }

    /**
     * Clears both static caches by reflection so the next getClientId reads the settings again;
     * without this, every case would return the first id. The field names must match DeviceUtils.
     */
    private static void forgetCachedIds() {
        ReflectionHelpers.setStaticField(DeviceUtils.class, "sAndroidId", null);
        ReflectionHelpers.setStaticField(DeviceUtils.class, "sAndroidIdHash", null);
    }
}
