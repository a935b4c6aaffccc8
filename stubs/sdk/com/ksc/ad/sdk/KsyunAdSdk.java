/*
 * Stand-in for the Ksyun ad SDK (not part of this code): only what the Ksc adapters call.
 */
package com.ksc.ad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Init, slot loading and the rewarded video. Every callback is posted to the main looper.
 */
public class KsyunAdSdk {

    /** Milliseconds a rewarded video plays. */
    public static final int VIDEO_LENGTH = 5000;

    private static KsyunAdSdk instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> loadedSlots = new HashSet<>();
    private boolean isInit = false;
    private IKsyunAdListener adListener;

    public static synchronized KsyunAdSdk getInstance() {
        if (instance == null) {
            instance = new KsyunAdSdk();
        }
        return instance;
    }

    /**
     * Succeeds for a non-empty app id.
     */
    public void init(Activity activity, final String appId, KsyunAdSdkConfig config, final IKsyunAdInitResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailure(1001, "empty app id");
                } else {
                    isInit = true;
                    listener.onSuccess(Collections.singletonMap("appId", appId));
                }
            }
        });
    }

    public void loadAd(final String adPositionId, final IKsyunAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    listener.onAdInfoFailed(1002, "sdk not initialised");
                } else if (TextUtils.isEmpty(adPositionId)) {
                    listener.onAdInfoFailed(1003, "empty slot");
                } else {
                    listener.onAdInfoSuccess();
                    loadedSlots.add(adPositionId);
                    listener.onAdLoaded(adPositionId);
                }
            }
        });
    }

    public boolean hasAd(String adPositionId) {
        return loadedSlots.contains(adPositionId);
    }

    public void setAdListener(IKsyunAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Consumes the loaded slot and plays it: show, then complete and close once it has run.
     */
    public void showAd(Activity activity, final String adPositionId) {
        final IKsyunAdListener listener = adListener;
        if (listener == null) {
            return;
        }
        final boolean loaded = loadedSlots.remove(adPositionId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    listener.onShowSuccess(adPositionId);
                } else {
                    listener.onShowFailed(adPositionId, 1004, "no ad loaded");
                }
            }
        });
        if (loaded) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onADComplete(adPositionId);
                    listener.onADClose(adPositionId);
                }
            }, VIDEO_LENGTH);
        }
    }

    /**
     * Needs no init: the slot was preloaded on an earlier launch.
     */
    public SplashAd initSplashAd(Activity activity, ViewGroup container, String adPositionId, int seconds,
                                 boolean showSkip, SplashAdListener listener) {
        return new SplashAd(container, adPositionId, seconds, listener);
    }
}
