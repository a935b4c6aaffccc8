/*
 * The app's side of a native request: the ad list on success, or the last error once every
 * platform has failed.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;

import java.util.List;

public interface DAUNativeListener {

    void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> adList);

    void onReceiveNativeAdFailed(String error);
}
