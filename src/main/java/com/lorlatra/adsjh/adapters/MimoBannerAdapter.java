/*
 * Requests a banner from the Mimo SDK and puts its view in the banner container. startRequestAd
 * reads the app id and slot id from the platform config, sets the SDK up with the app id and loads
 * one banner on the slot. The worker's load, fail, click and dismiss callbacks are routed into the
 * base adapter's notify methods. A timeout or finish recycles the worker.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.miui.zeus.mimo.sdk.ad.AdEventListener;
import com.miui.zeus.mimo.sdk.ad.AdWorker;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;

import java.util.List;

/**
 * The Mimo network's banner.
 */
public class MimoBannerAdapter extends DAUBannerAdapter {

    /**
     * The platId that the manager maps to this adapter; the Mimo interstitial and native adapters
     * reuse the same value.
     */
    public static final int ADPLAT_ID = 710;

    private IAdWorker adWorker;

    public MimoBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                             DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        // A config without two non-empty ids, or an activity that is finishing, ends the request
        // before any SDK call.
        String[] ids = parseAdIds();
        if (ids == null) {
            return false;
        }
        // The SDK is set up with the config's app id on every request, before the worker is made.
        MimoSdkManager.getInstance().initMimoSdk(ctx, ids[0]);
        adWorker = new AdWorker(ctx, AdWorker.TYPE_BANNER, new AdEventListener() {
            @Override
            public void onAdLoaded(List<String> contents) {
                // notifyRequestAdSuccess stops the timeout before the banner view is attached.
                notifyRequestAdSuccess();
                addAdView(adWorker.getAdView());
            }

            @Override
            public void onAdFailed(String error) {
                notifyRequestAdFail(error);
            }

            @Override
            public void onAdPresent() {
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
        // Asks for one ad on the slot id; the native adapter passes adsNum in the same place.
        adWorker.load(ids[1], 1);
        return true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinishClearCache() {
        if (adWorker != null) {
            adWorker.recycle();
        }
    }

    @Override
    public void requestTimeOut() {
        // finish recycles the worker and drops the listener, so nothing more from this request
        // reaches the manager after the timeout's failure.
        finish();
    }
}
