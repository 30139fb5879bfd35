/*
 * Marks interstitial adverts, which share the reward advert lifecycle and methods.
 */
package org.cocos2dx.javascript.advert;

public interface IInterstitialAdvert extends IRewardAdvert {

}
