/*
 * Events a native adapter sends to its request. A success carries the built ad list, and the
 * adapter lets a failure be matched against the request's current adapter.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUNativeAdapter;
import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;

import java.util.List;

public interface DAUNativeCoreListener {

    void onReceiveAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> adList);

    void onReceiveAdFailed(DAUNativeAdapter adapter, String error);

    void onShowAd(DAUNativeAdapter adapter);

    void onClickAd(DAUNativeAdapter adapter);

    void onCloseAd(DAUNativeAdapter adapter);
}
