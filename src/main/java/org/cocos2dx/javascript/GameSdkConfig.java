/*
 * Gives the game its service endpoints, payment keys and build environment. Most values come from
 * native methods, so the Java side stores none of them; the Google Pay key alone is read from a
 * string resource.
 */
package org.cocos2dx.javascript;

import com.newgames.funny.word.android.R;

public class GameSdkConfig {

    /**
     * Created on the first getInstance call; every getter is static, so the instance holds no
     * state.
     */
    private static GameSdkConfig mInstace = null;

    public static GameSdkConfig getInstance(){
        if ( mInstace == null ){
            mInstace = new GameSdkConfig();
        }
        return mInstace;
    }
    /**
     * Native methods: calling one before its native code is linked throws UnsatisfiedLinkError.
     */
    private static native String PaypalKey();
    private static native String GooglePayPublicKey();
    private static native String SocketEnpoint();
    private static native String HttpEnpoint();
    private static native int EnvironmentType();

    public static String getPaypalKey(){
        return PaypalKey();
    }

    public static String getSocketEnpoint(){
        return SocketEnpoint();
    }

    public static String getHttpEnpoint(){
        return HttpEnpoint();
    }

    public static Environment getEnvironment(){
        int environment = EnvironmentType();
        // Code 1 gives Dev and 3 gives Online; 2 or any other value falls through to Online_Dev.
        if ( environment == Environment.Environment_Dev.getCode() ){
            return Environment.Environment_Dev;
        } else if ( environment == Environment.Environment_Online.getCode() ){
            return Environment.Environment_Online;
        } else {
            return Environment.Environment_Online_Dev;
        }
    }

    public static enum Environment{
        Environment_Dev(1),
        Environment_Online_Dev(2),
        Environment_Online(3),
        ;

        private int mCode;

        Environment( int code ) {
            this.mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    public static String getGooglePayPublicKey(){
        return GameApplication.getContext().getString(R.string.google_pay_key);
    }
}
