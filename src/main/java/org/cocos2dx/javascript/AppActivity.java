/*
 * Ties the game activity's lifecycle to its managers and to the event log. onCreate builds the
 * analytics, advert and pay managers and starts CAAgent. Later callbacks pass resume, pause,
 * destroy and activity results on to them. Heartbeats are enabled only between onResume and
 * onPause. Scripts reach analytics through track, and advert callbacks go back into JavaScript as
 * evaluated calls.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.cocos.analytics.CAAgent;

import org.cocos2dx.javascript.advert.AdvertManager;
import org.cocos2dx.javascript.advert.IRewardAdvertListener;
import org.cocos2dx.javascript.analytics.AnalyticsManager;
import org.cocos2dx.javascript.pay.PayManager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity: creates the managers, arms the reminder and forwards its lifecycle. Rewards
 * and closes of rewarded videos are handed to the game's scripts.
 */
public class AppActivity extends Cocos2dxActivity implements IRewardAdvertListener {

    AnalyticsManager mAnalyticsManager;
    AdvertManager mAdvertManager;
    PayManager mPayManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnalyticsManager = new AnalyticsManager(this);
        mAdvertManager = new AdvertManager(this, this);
        mPayManager = new PayManager(this);
        // This must run before onResume, which calls getEventLogManager.
        CAAgent.sharedInstance().init(getApplicationContext());
        RemindManager.updateLastLaunchTime(this, System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdvertManager.resume();
        CAAgent.sharedInstance().getEventLogManager().enableHeartbeat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdvertManager.pause();
        CAAgent.sharedInstance().getEventLogManager().disableHeartbeat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPayManager.onDestroy();
        mAdvertManager.destroy();
        // CAAgent keeps this same manager for later activities. init neither recreates it nor
        // reopens the store while the application context is unchanged.
        CAAgent.sharedInstance().getEventLogManager().destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayManager sees the result first; only results it does not claim go to the base class.
        if (!mPayManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void track(String category, String action, String label) {
        mAnalyticsManager.track(category, action, label);
    }

    @Override
    public void onAdvertReward(int amount, String advertiseId, String vendor) {
        // Builds a script call with the strings placed inside double quotes as they are. For
        // example, amount 10, id x and vendor y give onAdvertReward(10, "x", "y");.
        Cocos2dxJavascriptJavaBridge.evalString(String.format("onAdvertReward(%d, \"%s\", \"%s\");",
                amount, advertiseId, vendor));
    }

    @Override
    public void onAdvertClosed(boolean rewarded) {
        // %b prints true or false, for example onAdvertClosed(true);.
        Cocos2dxJavascriptJavaBridge.evalString(String.format("onAdvertClosed(%b);", rewarded));
    }
}
