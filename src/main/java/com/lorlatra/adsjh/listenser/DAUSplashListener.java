/*
 * Splash events the manager passes on to the app, with the adapter removed.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUSplashListener {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
