/*
 * Checks the values GameSdkConfig serves once AppActivity has loaded the native library: fixed
 * socket and HTTP endpoints, a PayPal key from resources, an empty Google Play public key, and the
 * environment that matches the EnvironmentType variable of the run.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The build runs this test once for each environment code the native library can answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkConfigTest {

    @Test
    public void configComesFromTheNativeLibraryAndThePayKeyFromResources() {
        // Starting the activity loads the game's native library.
        Robolectric.buildActivity(AppActivity.class).setup();

        assertEquals("paypal-test-key", GameSdkConfig.getPaypalKey());
        assertEquals("ws://127.0.0.1:9001", GameSdkConfig.getSocketEnpoint());
        assertEquals("http://127.0.0.1:9002", GameSdkConfig.getHttpEnpoint());
        // Maps each EnvironmentType code to the constant expected for it; a code outside 1 to 3
        // looks up null, so the test then expects getEnvironment() to be null.
        Map<String, GameSdkConfig.Environment> byCode = Map.of(
                "1", GameSdkConfig.Environment.Environment_Dev,
                "2", GameSdkConfig.Environment.Environment_Online_Dev,
                "3", GameSdkConfig.Environment.Environment_Online);
        // If EnvironmentType is unset, getenv gives null and Map.of's get throws
        // NullPointerException, because such maps refuse null keys.
        assertEquals(byCode.get(System.getenv("EnvironmentType")), GameSdkConfig.getEnvironment());
        assertEquals("", GameSdkConfig.getGooglePayPublicKey());
    }
}
