/*
 * Stand-in for the Ksyun ad SDK (not part of this code): only what the Ksc adapters call.
 */
package com.ksc.ad.sdk;

public interface IKsyunAdLoadListener {

    void onAdInfoSuccess();

    void onAdInfoFailed(int errorCode, String error);

    void onAdLoaded(String adPositionId);
}
