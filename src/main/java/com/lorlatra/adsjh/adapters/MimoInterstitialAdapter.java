/*
 * Loads and shows an interstitial through the Mimo SDK. startRequestAd splits the platform's ids,
 * sets the SDK up with the app id and loads one interstitial on the slot id. The worker's
 * callbacks then drive the base adapter's notify methods, from the load result through present,
 * click and dismiss. isLoaded asks the worker whether it is ready, and startShowAd shows only
 * then. finish, also on timeout, recycles the worker.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.miui.zeus.mimo.sdk.ad.AdEventListener;
import com.miui.zeus.mimo.sdk.ad.AdWorker;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;

import java.util.List;

/**
 * The Mimo network's interstitial.
 */
public class MimoInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * Shares the banner's platform id, so one platId in the config selects a Mimo adapter in each
     * zone that maps it.
     */
    public static final int ADPLAT_ID = MimoBannerAdapter.ADPLAT_ID;

    private IAdWorker adWorker;

    public MimoInterstitialAdapter(Context ctx, DAUAdzConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                   DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        String[] ids = parseAdIds();
        if (ids == null) {
            return false;
        }
        MimoSdkManager.getInstance().initMimoSdk(ctx, ids[0]);
        adWorker = new AdWorker(ctx, AdWorker.TYPE_INTERSTITIAL, new AdEventListener() {
            @Override
            public void onAdLoaded(List<String> contents) {
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFailed(String error) {
                notifyRequestAdFail(error);
            }

            @Override
            public void onAdPresent() {
                // Present is the show event; the manager uses it to mark the interstitial as on
                // screen for the back key.
                notifyShowAd();
            }

            @Override
            public void onAdClick() {
                notifyClickAd();
            }

            @Override
            public void onAdDismissed() {
                notifyCloseAd();
            }
        });
        adWorker.load(ids[1], 1);
        return true;
    }

    @Override
    public boolean isLoaded() {
        // False before any request, since adWorker is only set in startRequestAd.
        return adWorker != null && adWorker.isReady();
    }

    @Override
    public void startShowAd() {
        // Showing when the ad is not ready does nothing and reports nothing.
        if (isLoaded()) {
            adWorker.show();
        }
    }

    @Override
    public void onFinishClearCache() {
        if (adWorker != null) {
            adWorker.recycle();
        }
    }

    @Override
    public void requestTimeOut() {
        // Recycling the worker on timeout means a ready check on this adapter no longer sees a
        // loaded ad from this request.
        finish();
    }
}
