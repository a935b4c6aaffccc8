/*
 * Connects a native ad adapter to a DAUNativeCoreListener and carries the network's list of ads to
 * it. A subclass hands its ads to notifyRequestAdSuccess(List), which stores them and then takes
 * the same timeout-checked path as the other adapters. adsNum is the count the subclass asks its
 * network for. Show, click and close come from the DAUNativeAdsInfo objects and are forwarded
 * without the timeout check. finish clears the subclass's resources and drops the listener.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzConfig;
import com.lorlatra.adsjh.listenser.DAUNativeCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the native (feed) ad adapters: a request for adsNum ads.
 */
public abstract class DAUNativeAdapter extends DAUAdsAdapter {

    protected DAUNativeCoreListener coreListener;

    /**
     * Passed through as given; nothing here checks its range.
     */
    protected int adsNum;

    /**
     * Starts empty, so a success sent without a list logs a size of 0 and forwards an empty list.
     */
    private List<DAUNativeAdsInfo> adList = new ArrayList<>();

    public DAUNativeAdapter(Context ctx, DAUAdzConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUNativeCoreListener coreListener, int adsNum) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        this.adsNum = adsNum;
    }

    @Override
    public void finish() {
        this.onFinishClearCache();
        this.coreListener = null;
    }

    @Override
    public void notifyRequestAdFail(String error) {
        if (acceptRequestResult("notifyRequestAdFail:" + error)) {
            reportRequestAdFail();
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(this, error);
            }
        }
    }

    public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> adList) {
        // The list is stored before the shared path runs so the listener gets it; it stays stored
        // even when that path drops the result after a timeout.
        this.adList = adList;
        notifyRequestAdSuccess();
    }

    @Override
    public void notifyRequestAdSuccess() {
        // adList must not be null here, since its size goes into the log line.
        if (acceptRequestResult("notifyRequestAdSuccess " + adList.size())) {
            reportRequestAdScucess();
            if (coreListener != null) {
                coreListener.onReceiveAdSuccess(this, adList);
            }
        }
    }

    @Override
    public void notifyShowAd() {
        reportShowAd();
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    public abstract void onFinishClearCache();
}
