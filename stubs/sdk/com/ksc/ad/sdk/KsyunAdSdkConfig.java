/*
 * Stand-in for the Ksyun ad SDK (not part of this code): only what the Ksc adapters call.
 */
package com.ksc.ad.sdk;

public class KsyunAdSdkConfig {

    private int sdkEnvironment;

    public void setSdkEnvironment(int sdkEnvironment) {
        this.sdkEnvironment = sdkEnvironment;
    }
}
