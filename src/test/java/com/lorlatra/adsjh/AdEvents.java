/*
 * Test listener that implements every ad listener interface and appends a short word to events for
 * each callback, so a test can compare the list with the expected order. Native successes also
 * keep the received ads in nativeAds.
 */
package com.lorlatra.adsjh;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.adapters.DAUVideoAdapter;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what an ad listener hears, one word per call.
 */
public class AdEvents implements DAUSplashListener, DAUBannerListener, DAUInterstitialListener, DAUVideoListener,
        DAUVideoCoreListener, DAUNativeListener {

    /**
     * Several failure callbacks write the same word "failed", so the list alone does not show
     * which kind of ad failed.
     */
    public final List<String> events = new ArrayList<>();
    public final List<DAUNativeAdsInfo> nativeAds = new ArrayList<>();

    public void onReceiveAdSuccess() { events.add("success"); }
    public void onReceiveAdFailed(String error) { events.add("failed"); }
    public void onShowAd() { events.add("show"); }
    public void onClickAd() { events.add("click"); }
    public void onCloseAd() { events.add("close"); }

    public void onVideoAdLoaded() { events.add("loaded"); }
    public void onVideoAdFailedToLoad(String error) { events.add("failed"); }
    public void onVideoStarted() { events.add("started"); }
    public void onVideoCompleted() { events.add("completed"); }
    public void onVideoRewarded(String reward) { events.add("rewarded"); }
    public void onVideoAdClosed() { events.add("closed"); }

    /**
     * The adapter overloads forward to the plain ones, so both video listener kinds record the
     * same words; a load, start, reward, close sequence gives loaded, started, rewarded, closed.
     */
    public void onVideoAdLoaded(DAUVideoAdapter adapter) { onVideoAdLoaded(); }
    public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error) { onVideoAdFailedToLoad(error); }
    public void onVideoStarted(DAUVideoAdapter adapter) { onVideoStarted(); }
    public void onVideoCompleted(DAUVideoAdapter adapter) { onVideoCompleted(); }
    public void onVideoRewarded(DAUVideoAdapter adapter, String reward) { onVideoRewarded(reward); }
    public void onVideoAdClosed(DAUVideoAdapter adapter) { onVideoAdClosed(); }

    /**
     * The whole list is added, so an empty success still records "native" with no ads.
     */
    public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> adList) { events.add("native"); nativeAds.addAll(adList); }
    public void onReceiveNativeAdFailed(String error) { events.add("failed"); }
}
