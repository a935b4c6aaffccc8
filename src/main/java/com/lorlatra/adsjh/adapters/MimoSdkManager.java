/*
 * Singleton wrapper that initializes the Xiaomi Mimo SDK. initMimoSdk() initializes it only when
 * the SDK does not already report ready. It enables SDK updates and passes the caller's app id
 * together with this class's key and token.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.utils.DAULogger;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;

public class MimoSdkManager {

    private static MimoSdkManager instance;

    /**
     * 小米广告平台的appKey
     */
    private static final String APP_KEY = "fake_app_key";

    /**
     * 小米广告平台的appToken
     */
    private static final String APP_TOKEN = "fake_app_token";

    IAdWorker mAdWorker;

    public static MimoSdkManager getInstance() {
        if (instance == null) {
            synchronized (MimoSdkManager.class) {
                if (instance == null) {
                    instance = new MimoSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling it again once the SDK reports ready does nothing.
     */
    public void initMimoSdk(Context context, String appid){
        DAULogger.LogDByDebug("initMimoSdk MimoSdk.isSdkReady() : "+MimoSdk.isSdkReady());
        if (!MimoSdk.isSdkReady()) {
            MimoSdk.setEnableUpdate(true);
            MimoSdk.init(context, appid, APP_KEY, APP_TOKEN);
        }
    }

}
