/*
 * Requests native ads from the Mimo SDK and turns each returned content string into a
 * DAUNativeAdsInfo bound to this adapter. The number asked for is adsNum. The built list goes to
 * notifyRequestAdSuccess(List), which forwards it unless the timeout has already fired. The
 * worker's present, click and dismiss callbacks are left empty, because those events come from the
 * DAUNativeAdsInfo objects. finish, also on timeout, recycles the worker.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzConfig;
import com.lorlatra.adsjh.listenser.DAUNativeCoreListener;
import com.miui.zeus.mimo.sdk.ad.AdEventListener;
import com.miui.zeus.mimo.sdk.ad.AdWorker;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mimo network's native ads.
 */
public class MimoNativeAdapter extends DAUNativeAdapter {

    public static final int ADPLAT_ID = MimoBannerAdapter.ADPLAT_ID;

    private IAdWorker adWorker;

    public MimoNativeAdapter(Context ctx, DAUAdzConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                             DAUNativeCoreListener coreListener, int adsNum) {
        super(ctx, adzConfig, adPlatConfig, coreListener, adsNum);
    }

    @Override
    public boolean startRequestAd() {
        String[] ids = parseAdIds();
        if (ids == null) {
            return false;
        }
        MimoSdkManager.getInstance().initMimoSdk(ctx, ids[0]);
        adWorker = new AdWorker(ctx, AdWorker.TYPE_NATIVE, new AdEventListener() {
            @Override
            public void onAdLoaded(List<String> contents) {
                // Each content string becomes one info object, in the SDK's order; an empty
                // contents list gives an empty success, not a failure.
                List<DAUNativeAdsInfo> adList = new ArrayList<>();
                for (String content : contents) {
                    adList.add(new DAUNativeAdsInfo(MimoNativeAdapter.this, content));
                }
                notifyRequestAdSuccess(adList);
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
            }

            @Override
            public void onAdDismissed() {
            }
        });
        // adsNum is passed as given; neither this class nor the base class checks it.
        adWorker.load(ids[1], adsNum);
        return true;
    }

    @Override
    public void onFinishClearCache() {
        if (adWorker != null) {
            adWorker.recycle();
        }
    }

    @Override
    public void requestTimeOut() {
        finish();
    }
}
