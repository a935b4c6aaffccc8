/*
 * Process-wide singleton that initializes the Ksyun ad SDK and remembers whether initialization
 * succeeded. It reports the result to one registered KscInitListener. On success it also preloads
 * the splash slot whose id was stored earlier with setSplashAdId(). When that preload loads, a
 * flag is saved in SharedPreferences, which splashAdIsReady() reads later, possibly in a later app
 * session. So the splash id must be set before initialization succeeds for that preload to happen.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorlatra.adsjh.utils.DAULogger;
import com.ksc.ad.sdk.IKsyunAdInitResultListener;
import com.ksc.ad.sdk.IKsyunAdLoadListener;
import com.ksc.ad.sdk.KsyunAdSdk;
import com.ksc.ad.sdk.KsyunAdSdkConfig;

import java.util.Map;

public class KscSdkManager {

    /**
     * Created lazily on first use through getInstance() with double-checked locking.
     */
    private static KscSdkManager instance;

    /**
     * Set only by the SDK's init callbacks. While it is false, every call to initSdk() starts
     * initialization again.
     */
    private boolean isInit = false;
    public static final String TAG = "KscSdkManager";

    private KscInitListener mKscInitListener;

    public static final String KSC_SPLASHAD_STATUS = "KSC_SPLASHAD_STATUS";

    private String splashAdId = "";

    public interface KscInitListener{
        void onInitComplete(boolean isSuccess);
    }

    public static KscSdkManager getInstance() {
        if (instance == null) {
            synchronized (KscSdkManager.class) {
                if (instance == null) {
                    instance = new KscSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns isInit as it stands when the call returns. If the SDK reports success later, the
     * caller gets false and learns the result through the registered KscInitListener instead. The
     * context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public boolean initSdk(final Context ctx, String appid) {

         log("initSdk isInit : "+isInit);

        if(!isInit){

            KsyunAdSdkConfig cfg = new KsyunAdSdkConfig();
            // SDK环境
            cfg.setSdkEnvironment(2);

            KsyunAdSdk.getInstance().init((Activity) ctx, appid, cfg, new IKsyunAdInitResultListener() {

                @Override
                public void onSuccess(Map<String, String> map) {

                    log("initSdk onSuccess");

                    isInit = true;
                    if(mKscInitListener != null){
                        mKscInitListener.onInitComplete(true);
                    }
                    log(map.toString());
                    // With an empty splash id nothing is preloaded. The id is read when the
                    // success callback runs, not when initSdk() was called.
                    if(!TextUtils.isEmpty(splashAdId)){
                        log("ready initSdk Splash : load "+splashAdId);
                        KsyunAdSdk.getInstance().loadAd(splashAdId, new IKsyunAdLoadListener() {
                            @Override
                            public void onAdInfoSuccess() {
                                log("initSdk Splash : true");
                            }

                            @Override
                            public void onAdInfoFailed(int errorCode, String error) {
                                log("initSdk Splash : faild "+error);
                            }

                            @Override
                            public void onAdLoaded(String adPositionId) {
                                log("initSdk Splash : load "+adPositionId);
                                // Only a completed load sets the stored flag to true. No method
                                // here sets it back to false except a direct call to
                                // setSplashStatus().
                                setSplashStatus(ctx,true);
                            }
                        });
                    }


                }
                @Override
                public void onFailure(int errorCode, String error) {
                    //初始化失败

                    isInit = false;
                    if(mKscInitListener != null){
                        mKscInitListener.onInitComplete(false);
                    }

                }

            });
        }

        return isInit;
    }

    /**
     * Defaults to false when no status has ever been saved.
     */
    public boolean splashAdIsReady(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(KSC_SPLASHAD_STATUS,
                Context.MODE_PRIVATE);
        return sp.getBoolean("status",false);
    }
    public void setSplashStatus(Context ctx,boolean isReady){
        SharedPreferences sp = ctx.getSharedPreferences(KSC_SPLASHAD_STATUS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("status",isReady);
        editor.apply();
    }

    public void setSplashAdId(String id){
        splashAdId = id;
    }

    /**
     * There is a single listener slot, so each call replaces the previous listener.
     */
    public void setKscInitListener(KscInitListener listener){
        this.mKscInitListener = listener;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
