/*
 * Stand-in for the Ksyun ad SDK (not part of this code): only what the Ksc adapters call.
 */
package com.ksc.ad.sdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A splash of a preloaded slot: a plain view in the container for the given seconds.
 */
public class SplashAd {

    private final ViewGroup container;
    private final String adId;
    private final int seconds;
    private final SplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    SplashAd(ViewGroup container, String adId, int seconds, SplashAdListener listener) {
        this.container = container;
        this.adId = adId;
        this.seconds = seconds;
        this.listener = listener;
    }

    public void showAd() {
        TextView view = new TextView(container.getContext());
        view.setText("Splash " + adId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(30, 90, 160));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashAdClicked(adId);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdShowSuccess(adId);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdShowEnd(adId);
            }
        }, seconds * 1000L);
    }

    /**
     * Cancels what is pending.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
