/*
 * Runs the request lifecycle shared by every ad network adapter. handle starts a main-thread timer
 * and then the subclass's startRequestAd, and acceptRequestResult lets a result that arrives in
 * time stop that timer. If REQUEST_TIME_OUT passes first, the timer reports a failure, sets
 * isTimeOut and calls requestTimeOut, and later results from the network are dropped. The report
 * methods only log the event with the platform id. Subclasses supply the request, the listener
 * calls and the cleanup.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzConfig;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * Base of every network adapter: the request timeout and the reports.
 */
public abstract class DAUAdsAdapter {

    /**
     * Milliseconds a request may take before it fails.
     */
    public static final int REQUEST_TIME_OUT = 10000;

    protected Context ctx;

    protected DAUAdzConfig adzConfig;

    protected DAUAdPlatDistribConfig adPlatConfig;

    /**
     * Set when the timer fires and cleared by each startTimer; acceptRequestResult reads it to
     * drop late results.
     */
    protected boolean isTimeOut = false;

    /**
     * Bound to the main looper, so the timeout always runs on the UI thread, whatever thread
     * startTimer is called from.
     */
    private final Handler timeOutHandler = new Handler(Looper.getMainLooper());

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The failure is sent before isTimeOut is set, because acceptRequestResult drops every
            // result once the flag is true; the failure's own stopTimer call finds nothing left to
            // remove.
            notifyRequestAdFail("request time out");
            isTimeOut = true;
            requestTimeOut();
        }
    };

    protected void startTimer() {
        // Removing a pending timeout first keeps one adapter from running two timers when handle
        // is called again.
        stopTimer();
        isTimeOut = false;
        timeOutHandler.postDelayed(timeOutRunnable, REQUEST_TIME_OUT);
    }

    protected void stopTimer() {
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    /**
     * Starts the request with its timeout; the request is reported only when it started.
     */
    public boolean handle(int rotationIdx) {
        // The timer starts before the request, so a network that answers inside startRequestAd
        // still finds a timer to stop.
        startTimer();
        boolean isOk = startRequestAd();
        if (isOk) {
            reportRequestAd();
        } else {
            // A request that never started gets no timeout and no report, and the caller sees
            // false.
            stopTimer();
        }
        return isOk;
    }

    /**
     * A request result that comes after the timeout is dropped; false then.
     */
    protected boolean acceptRequestResult(String result) {
        // Once the timer has fired, every later result is ignored until the next startTimer.
        if (isTimeOut) {
            return false;
        }
        DAULogger.LogD(getClass().getSimpleName() + " " + result);
        stopTimer();
        return true;
    }

    /**
     * Splits adIdVals "appid,slotId"; null when a part is missing or empty, or the activity is
     * finishing.
     */
    protected String[] parseAdIds() {
        String[] idstr = adPlatConfig.adIdVals.split(",");
        // For "a,b" the split gives two parts. A trailing empty part is dropped by split, so "a,"
        // gives one part, and ",b" gives an empty first part; both return null. ctx must be an
        // Activity for the cast.
        if (idstr.length < 2 || TextUtils.isEmpty(idstr[0]) || TextUtils.isEmpty(idstr[1])
                || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        return idstr;
    }

    public void reportRequestAd() {
        report("request");
    }

    public void reportRequestAdScucess() {
        report("request success");
    }

    public void reportRequestAdFail() {
        report("request fail");
    }

    public void reportShowAd() {
        report("show");
    }

    public void reportClickAd() {
        report("click");
    }

    private void report(String event) {
        // A null platform config is logged as platId 0.
        DAULogger.LogD("report " + event + " platId:" + (adPlatConfig == null ? 0 : adPlatConfig.platId));
    }

    public abstract boolean startRequestAd();

    public abstract void finish();

    public abstract void notifyRequestAdFail(String error);

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyShowAd();

    public abstract void notifyClickAd();

    public abstract void requestTimeOut();
}
