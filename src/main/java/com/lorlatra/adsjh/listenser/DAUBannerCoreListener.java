/*
 * Events a banner adapter sends to the manager; each carries the adapter so a failure can be
 * matched to the current request.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUBannerAdapter;

public interface DAUBannerCoreListener {

    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String error);

    void onShowAd(DAUBannerAdapter adapter);

    void onClickAd(DAUBannerAdapter adapter);

    void onCloseAd(DAUBannerAdapter adapter);
}
