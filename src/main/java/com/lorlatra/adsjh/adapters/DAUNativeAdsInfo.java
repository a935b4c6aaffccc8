/*
 * Holds one native ad's content and passes the app's view events for it to its adapter: attaching
 * a view reports a show, a click reports a click, and removal reports a close. The view argument
 * is never read.
 */
package com.lorlatra.adsjh.adapters;

import android.view.View;

/**
 * One native ad; its show, click and close are reported through its adapter.
 */
public class DAUNativeAdsInfo {

    private final DAUNativeAdapter adapter;

    private final String content;

    public DAUNativeAdsInfo(DAUNativeAdapter adapter, String content) {
        this.adapter = adapter;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void attachAdView(View view) {
        adapter.notifyShowAd();
    }

    public void onClickAd(View view) {
        adapter.notifyClickAd();
    }

    public void onRemoveAd(View view) {
        adapter.notifyCloseAd();
    }
}
