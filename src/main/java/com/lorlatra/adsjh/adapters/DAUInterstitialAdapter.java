/*
 * Connects an interstitial network adapter to a DAUInterstitialCoreListener. Load results pass
 * through acceptRequestResult, so a result after the timeout never reaches the listener, while
 * show, click and close go straight on. finish frees the subclass's resources and drops the
 * listener, after which network events are still reported but no longer forwarded. Subclasses add
 * isLoaded and startShowAd for the manager's ready check and its show call.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * Base of the interstitial adapters: load, ready check, show.
 */
public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {

    /**
     * Set by the constructor and nulled by finish; every forward below checks it for null for that
     * reason.
     */
    protected DAUInterstitialCoreListener coreListener;

    public DAUInterstitialAdapter(Context ctx, DAUAdzConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                  DAUInterstitialCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    @Override
    public void finish() {
        // The subclass clears its resources before the listener is dropped, so a callback raised
        // during clearing can still be forwarded.
        this.onFinishClearCache();
        this.coreListener = null;
    }

    @Override
    public void notifyRequestAdFail(String error) {
        // The timeout's own failure is forwarded, because the timer sends it before isTimeOut is
        // set; a failure the network sends after that is dropped.
        if (acceptRequestResult("notifyRequestAdFail:" + error)) {
            reportRequestAdFail();
            if (coreListener != null) {
                coreListener.onReceiveAdFailed(this, error);
            }
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (acceptRequestResult("notifyRequestAdSuccess")) {
            reportRequestAdScucess();
            if (coreListener != null) {
                coreListener.onReceiveAdSuccess(this);
            }
        }
    }

    @Override
    public void notifyShowAd() {
        // Show, click and close skip acceptRequestResult, so they are reported even after a
        // timeout.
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

    public abstract boolean isLoaded();

    public abstract void startShowAd();

    public abstract void onFinishClearCache();
}
