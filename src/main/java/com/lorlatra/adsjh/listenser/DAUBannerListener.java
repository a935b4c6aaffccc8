/*
 * Banner events the manager passes on to the app, with the adapter removed.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUBannerListener {

    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
