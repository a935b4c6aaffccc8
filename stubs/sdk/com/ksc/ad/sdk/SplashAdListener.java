/*
 * Stand-in for the Ksyun ad SDK (not part of this code): only what the Ksc adapters call.
 */
package com.ksc.ad.sdk;

public interface SplashAdListener {

    void onSplashAdShowSuccess(String adId);

    void onSplashAdShowFailed(int errorCode, String error);

    void onSplashAdShowEnd(String adId);

    void onSplashAdClicked(String adId);
}
