/*
 * Stand-in for the Ksyun ad SDK (not part of this code): only what the Ksc adapters call.
 */
package com.ksc.ad.sdk;

public interface IKsyunAdListener {

    void onShowSuccess(String adPositionId);

    void onShowFailed(String adPositionId, int errorCode, String error);

    void onADClose(String adPositionId);

    void onADClick(String adPositionId);

    void onADComplete(String adPositionId);
}
