/*
 * Connects a rewarded video network adapter to a DAUVideoCoreListener and maps the shared events
 * to video ones: a load success becomes onVideoAdLoaded, a load failure onVideoAdFailedToLoad, and
 * a show onVideoStarted. Load results pass through acceptRequestResult, so late ones are dropped.
 * Completion, reward and close are forwarded whenever a listener is set. Subclasses supply
 * isLoaded and startShowAd for the manager's ready check and show, and onResume and onPause for
 * the activity lifecycle.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * Base of the rewarded video adapters: load, ready check, show.
 */
public abstract class DAUVideoAdapter extends DAUAdsAdapter {

    protected DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                           DAUVideoCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    @Override
    public void finish() {
        this.onFinishClearCache();
        this.coreListener = null;
    }

    @Override
    public void notifyRequestAdFail(String error) {
        // A load failure after the timeout is dropped; the timeout's own failure still arrives,
        // because it is sent before isTimeOut is set.
        if (acceptRequestResult("notifyRequestAdFail:" + error)) {
            reportRequestAdFail();
            if (coreListener != null) {
                coreListener.onVideoAdFailedToLoad(this, error);
            }
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (acceptRequestResult("notifyRequestAdSuccess")) {
            reportRequestAdScucess();
            if (coreListener != null) {
                coreListener.onVideoAdLoaded(this);
            }
        }
    }

    @Override
    public void notifyShowAd() {
        reportShowAd();
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    public void notifyVideoStarted() {
        // A start counts as a show, so it is reported and reaches onVideoStarted through
        // notifyShowAd.
        notifyShowAd();
    }

    public void notifyVideoCompleted() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    /**
     * The reward string is passed on unchanged; it is logged, not reported.
     */
    public void notifyVideoRewarded(String reward) {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoRewarded");
        if (coreListener != null) {
            coreListener.onVideoRewarded(this, reward);
        }
    }

    public void notifyCloseVideoAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }
    }

    @Override
    public void notifyClickAd() {
        // A click is reported but not forwarded, since DAUVideoCoreListener has no click event.
        reportClickAd();
    }

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onFinishClearCache();
}
