// Stand-in for Vungle's AdConfig.
package com.vungle.publisher;

public class AdConfig {
    public void setSoundEnabled(boolean soundEnabled) {
        // Stand-in ads have no sound to switch.
    }
}
