/*
 * Checks how the reward and interstitial advert managers pick a network, and how single reward
 * networks report a close. The first test puts proxies into each manager's mAdverts list by
 * reflection. Each proxy logs every call as "<method> <name>" into mEvents and gives a fixed
 * answer to isLoaded. The second test calls the network callbacks by hand and records what
 * mListener receives.
 */
package org.cocos2dx.javascript.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertRulesTest {

    private final List<String> mEvents = new ArrayList<>();

    /**
     * isLoaded answers with loaded, and every other method answers null, so only void methods and
     * isLoaded can be called on the proxy without a NullPointerException.
     */
    private IInterstitialAdvert fake(String name, boolean loaded) {
        return (IInterstitialAdvert) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInterstitialAdvert.class}, (proxy, method, args) -> {
                    mEvents.add(method.getName() + " " + name);
                    return method.getName().equals("isLoaded") ? loaded : null;
                });
    }

    /**
     * Records "reward <amount> <vendor>" and "closed <rewarded>" into the same list as the proxy
     * calls, so the order between the two kinds of event is checked too.
     */
    private final IRewardAdvertListener mListener = new IRewardAdvertListener() {
        public void onAdvertReward(int amount, String advertiseId, String vendor) {
            mEvents.add("reward " + amount + " " + vendor);
        }

        public void onAdvertClosed(boolean rewarded) {
            mEvents.add("closed " + rewarded);
        }
    };

    @Test
    public void managersShowFirstLoadedAndRequestOnlyNetworksAheadOfIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        for (IRewardAdvert manager : new IRewardAdvert[] {
                new RewardAdvertManager(activity, mListener), new InterstitialAdvertManager(activity)}) {
            // Found by its name, so renaming the field makes getDeclaredField throw
            // NoSuchFieldException.
            Field adverts = manager.getClass().getDeclaredField("mAdverts");
            adverts.setAccessible(true);
            // The list order is a (not loaded), then b and c (both loaded); c is never touched.
            adverts.set(manager, new ArrayList<>(asList(fake("a", false), fake("b", true),
                    fake("c", true))));
            mEvents.clear();

            assertTrue(manager.isLoaded());
            manager.showAd(activity);
            // isLoaded asks a, gets false and makes a load, then asks b, gets true and stops;
            // showAd asks a again and then b, and shows b.
            List<String> expected = new ArrayList<>(asList("isLoaded a", "requestAdvert a", "isLoaded b",
                    "isLoaded a"));
            if (manager instanceof IInterstitialAdvert) {
                // Only an interstitial show asks the adverts ahead of the shown one to load.
                expected.add("requestAdvert a");
            }
            expected.addAll(asList("isLoaded b", "showAd b"));
            assertEquals(expected, mEvents);
        }
    }

    @Test
    public void closeReportsRewardOnlyForTheShowingThatEarnedIt() {
        // A Unity finish with SKIPPED and a Vungle end each report one close without a reward.
        UnityRewardAdvert unity = new UnityRewardAdvert();
        unity.setRewardAdvertListener(mListener);
        unity.onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
        VungleRewardAdvert vungle = new VungleRewardAdvert();
        vungle.setRewardAdvertListener(mListener);
        vungle.onAdEnd("video", false, false);

        AdmobRewardAdvert admob = new AdmobRewardAdvert();
        admob.setRewardAdvertListener(mListener);
        // The first Admob showing earns 10 before it closes, so the listener gets the reward and
        // then closed true.
        admob.onRewardedVideoAdOpened();
        admob.onRewarded(() -> 10);
        admob.onRewardedVideoAdClosed();
        // The second showing has no onRewarded, so it closes false; the earned flag does not carry
        // over from the first showing.
        admob.onRewardedVideoAdOpened();
        admob.onRewardedVideoAdClosed();

        assertEquals(asList("closed false", "closed false", "reward 10 admob", "closed true",
                "closed false"), mEvents);
    }
}
