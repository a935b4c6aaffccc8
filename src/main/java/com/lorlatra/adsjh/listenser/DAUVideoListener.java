/*
 * Video events the manager passes on to the app; a reward passes the adapter's reward string
 * unchanged.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUVideoListener {

    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String reward);

    void onVideoAdClosed();
}
