/*
 * Shows a Ksyun splash ad, but only when the flag kept by KscSdkManager says a splash was
 * preloaded. startRequestAd() reads "appid,slotId" from the platform config and stores the slot id
 * in the manager for the next SDK initialization. If the flag is set, it then builds a container
 * on the UI thread, creates the SDK splash inside it, adds a small "广告" label and attaches
 * everything to rootView. The SDK's splash callbacks are turned into the adapter's success, show,
 * fail, close and click notifications. This adapter never calls initSdk() itself.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.ksc.ad.sdk.KsyunAdSdk;
import com.ksc.ad.sdk.SplashAd;
import com.ksc.ad.sdk.SplashAdListener;

public class KscSplashAdapter  extends DAUSplashAdapter {

    /**
     * ADPLAT_ID is a compile-time constant, so TAG already contains 644 even though the constant
     * is declared after it.
     */
    private static String TAG = KscSplashAdapter.ADPLAT_ID + "------Ksc Splash ";
    public static final int ADPLAT_ID = 644;

    private SplashAd mSplashAd;
    private RelativeLayout adContainer;
    private String adSlotId;


    private TextView adText;

    /**
     * A successful show counts both as a successful request and as a shown ad. A show failure
     * hides the container before the failure is reported.
     */
    private SplashAdListener mSplashAdListener = new SplashAdListener() {

        @Override
        public void onSplashAdShowSuccess(String adId) {
            log("onSplashAdShowSuccess");

            notifyRequestAdSuccess();
            notifyShowAd();
        }

        @Override
        public void onSplashAdShowFailed(int errorCode, String error) {
            log("onSplashAdShowFailed"
                    + "errorCode:" + errorCode + " " + error);
            adContainer.setVisibility(View.GONE);
            notifyRequestAdFail("errorCode:" + errorCode + " " + error);
        }

        @Override
        public void onSplashAdShowEnd(String adId) {

            log("onSplashAdShowEnd");
            notifyCloseAd();
        }

        @Override
        public void onSplashAdClicked(String adId) {
            log("onSplashAdClicked");

            notifyClickAd();
        }
    };

    /**
     * Constructor
     *
     * @param rootView
     * @param ctx
     * @param adzConfig
     * @param adPlatConfig
     * @param coreListener
     */
    public KscSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // adIdVals must hold at least "appid,slotId". For example, "a1,p9" gives appid "a1" and
        // slot "p9", "a1" alone returns false, and any extra fields are ignored.
        String[] idstr = this.adPlatConfig.adIdVals.split(",");

        if (idstr.length < 2) {
            return false;
        }

        final String appid = idstr[0];
        adSlotId = idstr[1];

        log(" appid : " + appid);
        log(" pid : " + adSlotId);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(adSlotId)) {
            log("appid null or pid null ");
            return false;
        }

        // The context is cast to Activity, so it must be one. Nothing is requested once the
        // activity is finishing.
        if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
            // The slot id is stored before the readiness check, so the next SDK initialization
            // preloads this slot even when this request returns false.
            KscSdkManager.getInstance().setSplashAdId(adSlotId);

            // Readiness is the saved preference flag, not a live check with the SDK, so the flag
            // may come from an earlier session's preload.
            if(!KscSdkManager.getInstance().splashAdIsReady(this.ctx)){
                log("splash is no ready");
                return false;
            }else{
                ((Activity) this.ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            log("splash is ready");

                            // A new container is created for each request. onFinishClearCache()
                            // empties it and sets it to null.
                            adContainer = new RelativeLayout(ctx);

                            // showMaxTime from the splash config is cast to int before it is
                            // passed to the SDK.
                            mSplashAd = KsyunAdSdk.getInstance().initSplashAd((Activity) ctx, adContainer, adSlotId, (int)((DAUSplashConfig)adzConfig).showMaxTime, true, mSplashAdListener);

                            if(mSplashAd != null){
                                mSplashAd.showAd();

                                // The label is added after showAd(), so it sits above the ad's
                                // content, along the bottom of the container.
                                adText = new TextView(ctx);
                                adText.setText("广告");
                                adText.setBackgroundColor(Color.argb(180, 30, 30, 30));
                                adText.setTextColor(Color.rgb(180,180,180));
                                adText.setTextSize(12);

                                RelativeLayout.LayoutParams adTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                adTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                                adContainer.addView(adText,adTextParams);
                                // 将广告容器添加到视图中
                                rootView.addView(adContainer);
                            }else{
                                log("mSplashAd == null");
                                // A null splash or any exception is reported as a failed request,
                                // from the UI thread.
                                notifyRequestAdFail("mSplashAd == null");
                            }

                        } catch (Exception e) {
                            log(" e: "+e.getMessage());
                            notifyRequestAdFail(" e: "+e.getMessage());
                        }
                    }
                });
                // True only means the show was queued on the UI thread. The outcome comes later
                // through mSplashAdListener, or as a failure when no splash could be set up.
                return true;

            }
        }
        return false;
    }

    /**
     * Destroys the splash, empties the container and clears the SDK's global ad listener on the UI
     * thread. Fields set to null here stay null afterwards, so this adapter is not meant to
     * request again after finish().
     */
    @Override
    public void onFinishClearCache() {

        if (mSplashAdListener != null) {
            mSplashAdListener = null;
        }

        if(mSplashAd != null){
            mSplashAd.onDestroy();
        }
        if(adText != null){
            adText = null;
        }
        if(adContainer != null){
            adContainer.removeAllViews();
            adContainer = null;
        }
        ((Activity) this.ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    KsyunAdSdk.getInstance().setAdListener(null);

                } catch (Exception e) {
                    log("onFinishClearCache e: "+e.getMessage());
                }
            }
        });

        log("onFinishClearCache");
    }

    /**
     * 超时
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    private void log(String msg){
        DAULogger.LogDByDebug(TAG+msg);
    }


}
