/*
 * Stand-in for the Ksyun ad SDK (not part of this code): only what the Ksc adapters call.
 */
package com.ksc.ad.sdk;

import java.util.Map;

public interface IKsyunAdInitResultListener {

    void onSuccess(Map<String, String> info);

    void onFailure(int errorCode, String error);
}
