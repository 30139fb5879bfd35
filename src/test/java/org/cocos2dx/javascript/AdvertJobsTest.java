/*
 * Runs AppActivity under Robolectric and checks its advert managers through what they log. Each
 * test idles the main looper so queued callbacks run, then reads the messages logged under a tag.
 * The reward test shows one reward per network in list order, and each reward and close reaches
 * the game's scripts under the JSBridge tag; it then drives the lifecycle to destroy. The
 * interstitial test checks which network shows, that a closed Admob ad asks for another, and how a
 * load that failed offline is asked for again.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.newgames.funny.word.android.R;

import org.cocos2dx.javascript.advert.AdvertManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdvertJobsTest {

    /**
     * Idles the main looper first, so messages from queued callbacks are included. ShadowLog keeps
     * every message since the test began, so each call returns the earlier ones too, oldest first.
     */
    private static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void rewardAdvertShowsLoadedNetworksInListOrderAndReportsToScripts() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        AdvertManager manager = activity.mAdvertManager;
        // Lets the networks' first loads finish before availability is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isRewardAdvertAvailable());

        // A show uses up its network's ad, so the next show falls through to the next network.
        int[] ids = {R.string.admob_reward_ad_unit_id, R.string.facebook_reward_ad_placement_id,
                R.string.unity_game_id, R.string.vungle_placement_id};
        String[] vendors = {"admob", "facebook", "unity", "vungle"};
        List<String> scripts = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            manager.showRewardAdvert(activity);
            // Expected script for show i, e.g. i = 1 gives onAdvertReward(5, "<facebook placement
            // id>", "facebook"); only the first network pays 10.
            scripts.add(String.format("onAdvertReward(%d, \"%s\", \"%s\");", i == 0 ? 10 : 5,
                    activity.getString(ids[i]), vendors[i]));
            scripts.add("onAdvertClosed(true);");
        }
        // All four ads are used up, and no reload has run yet because nothing idled the looper
        // between the shows.
        assertFalse(manager.isRewardAdvertAvailable());
        assertEquals(scripts, logs("JSBridge"));
        // The logs() call above idled the looper and let the queued reloads finish, so an ad is
        // available again.
        assertTrue(manager.isRewardAdvertAvailable());

        controller.pause().resume().pause().stop().destroy();
        // After destroy the manager must report no reward advert, even though the reloads had
        // finished.
        assertFalse(manager.isRewardAdvertAvailable());
    }

    @Test
    public void interstitialShowsFirstLoadedNetworkAndReloadsAfterClose() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            // Admob, not Facebook, shows the second time only if its close requested a new ad.
            shadowOf(Looper.getMainLooper()).idle();
            activity.mAdvertManager.showInterstitialAd(activity);
        }

        String start = "The interstitial start.";
        String close = "The interstitial ad closed; try to load another ad";
        assertEquals(asList(start, close, start, close), logs("Advert_MobInterstitial"));
        assertEquals(asList("onAdLoaded"), logs("Advert_FbInterstitial"));

        // A load that failed while offline is asked for again by a show that finds nothing loaded.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With a null active network, connectivity checks see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.mAdvertManager.showInterstitialAd(activity);
        activity.mAdvertManager.showInterstitialAd(activity);
        // Called only to idle the looper while offline; the returned list is not used.
        logs("Advert_FbInterstitial");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.mAdvertManager.showInterstitialAd(activity);
        activity.mAdvertManager.showInterstitialAd(activity);
        // In order: the first load, one display and dismissal, a load that failed with a network
        // error, and the load that a later show asked for once back online.
        assertEquals(asList("onAdLoaded", "onInterstitialDisplayed", "onInterstitialDismissed",
                "onError:Network Error", "onAdLoaded"), logs("Advert_FbInterstitial"));
    }
}
