/*
 * Connects a splash network adapter to a DAUSplashCoreListener and keeps the rootView that the
 * splash is drawn into. Load results go through acceptRequestResult, so results after the timeout
 * are dropped. A show after the timeout is also dropped here, so a splash that appears late never
 * reaches the listener. finish frees the subclass's resources and drops the listener.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * Base of the splash adapters; the splash is shown in rootView.
 */
public abstract class DAUSplashAdapter extends DAUAdsAdapter {

    protected DAUSplashCoreListener coreListener;

    /**
     * The container that a subclass adds its splash view to; it is stored as given.
     */
    protected ViewGroup rootView;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUSplashCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.rootView = rootView;
        this.coreListener = coreListener;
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
        // isTimeOut stays true from the timer's firing until the next startTimer, so a late show
        // is neither reported nor forwarded; clicks and closes are not checked.
        if (!isTimeOut) {
            reportShowAd();
            if (coreListener != null) {
                coreListener.onShowAd(this);
            }
        }
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    /**
     * The manager finishes the adapter on this event, so after a close the adapter forwards
     * nothing more.
     */
    public void notifyCloseAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    public abstract void onFinishClearCache();
}
