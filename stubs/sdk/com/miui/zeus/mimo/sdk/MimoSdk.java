/*
 * Stand-in for the Mimo ad SDK (not part of this code), made for the Mimo adapters of this code.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.text.TextUtils;

public class MimoSdk {

    private static boolean sdkReady = false;
    private static boolean enableUpdate = false;

    public static boolean isSdkReady() {
        return sdkReady;
    }

    public static void setEnableUpdate(boolean enable) {
        enableUpdate = enable;
    }

    /**
     * Ready for a non-empty app id, key and token.
     */
    public static void init(Context context, String appId, String appKey, String appToken) {
        sdkReady = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appToken);
    }
}
