/*
 * Stand-in for the Cocos2d-x script bridge (not served): the game's scripts are not in this tree,
 * so each script handed over is logged.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.d("JSBridge", value);
        return 0;
    }
}
