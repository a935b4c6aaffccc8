/*
 * Events a splash adapter sends to the manager; the adapter lets the manager move on after a
 * failure and finish it on close.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUSplashAdapter;

public interface DAUSplashCoreListener {

    void onReceiveAdSuccess(DAUSplashAdapter adapter);

    void onReceiveAdFailed(DAUSplashAdapter adapter, String error);

    void onShowAd(DAUSplashAdapter adapter);

    void onClickAd(DAUSplashAdapter adapter);

    void onCloseAd(DAUSplashAdapter adapter);
}
