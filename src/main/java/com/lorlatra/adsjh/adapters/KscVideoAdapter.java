/*
 * Loads and plays Ksyun rewarded video. startRequestAd() reads "appid,slotId" from the config and
 * moves to the UI thread. There it makes sure the SDK is initialized through KscSdkManager and
 * then calls loadAd(). loadAd() starts the SDK load and also posts an 8-second watchdog.
 * loadListener and the watchdog share mLoadAd to decide between success and failure. startShowAd()
 * later plays the video if the SDK holds one, and registers adListener, which turns playback
 * events into start, completion, reward and close notifications.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.ksc.ad.sdk.IKsyunAdListener;
import com.ksc.ad.sdk.IKsyunAdLoadListener;
import com.ksc.ad.sdk.KsyunAdSdk;

public class KscVideoAdapter extends DAUVideoAdapter {

    private static String TAG = KscVideoAdapter.ADPLAT_ID + "------Ksc Video ";
    public static final int ADPLAT_ID = 644;
    /**
     * Start time of the current load. It is used only to log how many milliseconds each load
     * callback took.
     */
    private long mLoadTime;

    /**
     * Created in the constructor, so it posts to the looper of the constructing thread. It carries
     * only the load watchdog, which is why removeCallbacksAndMessages(null) cancels exactly that.
     */
    private Handler mHandler;
    /**
     * True only after onAdLoaded for the current load. The watchdog reads it to decide whether to
     * report a failure.
     */
    private boolean mLoadAd = false;

    private String adSlotId;


    /**
     * Constructor
     *
     * @param ctx
     * @param adzConfig
     * @param adPlatConfig
     * @param coreListener
     */
    public KscVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);

        mHandler = new Handler();
    }

    IKsyunAdLoadListener loadListener = new IKsyunAdLoadListener() {
        @Override
        public void onAdInfoFailed(int errorCode, String error) {
            log(" onAdInfoFailed code : "+errorCode+"  error : "+error);
            // The load is settled, so the watchdog must not report it again.
            mHandler.removeCallbacksAndMessages(null);
            // Results are dropped after a timeout or once the activity is finishing.
            if (!isTimeOut
                    && ctx != null
                    && !((Activity) ctx).isFinishing()) {
                mLoadAd = false;
                notifyRequestAdFail(error);
            }
        }

        @Override
        public void onAdInfoSuccess() {
            log(" onAdInfoSuccess : "+(System.currentTimeMillis() - mLoadTime));
            // Info arriving is not enough: mLoadAd stays false until onAdLoaded, so the watchdog
            // still fails if the ad never finishes loading.
            mLoadAd = false;
        }

        @Override
        public void onAdLoaded(String adPositionId) {

            log(" onAdLoaded : "+(System.currentTimeMillis() - mLoadTime));
            if (!isTimeOut
                    && ctx != null
                    && !((Activity) ctx).isFinishing()) {
                // The watchdog is left pending, but it finds mLoadAd true and stays silent.
                mLoadAd = true;
                notifyRequestAdSuccess();
            }
        }
    };

    IKsyunAdListener adListener = new IKsyunAdListener() {
        @Override
        public void onShowSuccess(String adPositionId) {
            log(" onShowSuccess ");
            notifyVideoStarted();
        }

        @Override
        public void onShowFailed(String adPositionId, int errorCode, String error) {
            log(" onShowFailed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onADClose(String adPositionId) {
            log(" onADClose ");
            // The handler is created on the thread running this callback, and the close is
            // reported 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 延迟1秒再通知关闭
                    notifyCloseVideoAd();
                }
            }, 1000);
        }

        @Override
        public void onADClick(String adPositionId) {
            log(" onADClick ");
        }

        @Override
        public void onADComplete(String adPositionId) {
            log(" onADComplete ");
            notifyVideoCompleted();
            // The reward is granted on completion with an empty argument. Clicks are only logged,
            // and a show failure is reported as a close.
            notifyVideoRewarded("");
        }
    };

    @Override
    public boolean startRequestAd() {

        log("广告开始");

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


        if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
            ((Activity) this.ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the SDK is already initialized, loading starts at once. Otherwise
                        // loading waits for the init listener. That listener stays registered, so
                        // each further init failure calls initSdk() again until one succeeds.
                        if (KscSdkManager.getInstance().initSdk(ctx, appid)) {
                            loadAd();
                        }else{
                            KscSdkManager.getInstance().setKscInitListener(new KscSdkManager.KscInitListener() {
                                @Override
                                public void onInitComplete(boolean isSuccess) {

                                    if(isSuccess){
                                        loadAd();
                                    }else{
                                        KscSdkManager.getInstance().initSdk(ctx, appid);
                                    }

                                }
                            });
                        }
                    } catch (Exception e) {
                        // An exception here is only logged and is not reported as a failed
                        // request.
                        log(" e: "+e.getMessage());
                    }
                }
            });
            // True only means the work was queued on the UI thread. The result arrives later
            // through loadListener or the watchdog.
            return true;
        }
        return false;
    }

    private void loadAd() {
        log(" loadAd start ");
        // Cleared so that a flag left by an earlier load cannot satisfy the new watchdog.
        mLoadAd = false;

        mLoadTime = System.currentTimeMillis();

        // Example: a load starting at t=0 whose onAdLoaded arrives at 3000 ms sets mLoadAd, so the
        // check at 8000 ms does nothing. Without onAdLoaded by 8000 ms, a failure is reported.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" loadAd  mLoadAd: " + mLoadAd);
                if (!mLoadAd) {
                    notifyRequestAdFail("no back onAdLoaded 5s");
                }
            }
        }, 8000);
        KsyunAdSdk.getInstance().loadAd(adSlotId, loadListener);
    }

    @Override
    public void onFinishClearCache() {

        // Cleanup runs only while the activity is alive. After it, both listener fields are null,
        // so a later show would register a null listener.
        if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
            ((Activity) this.ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loadListener != null) {
                            loadListener = null;
                        }
                        if (adListener != null) {
                            adListener = null;
                        }
                        KsyunAdSdk.getInstance().setAdListener(null);

                    } catch (Exception e) {
                        log("onFinishClearCache e: "+e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout finishes the adapter, which drops the listeners and the watchdog.
        mHandler.removeCallbacksAndMessages(null);
        this.finish();
    }

    private void log(String msg){
        DAULogger.LogDByDebug(TAG+msg);
    }

    @Override
    public void startShowAd() {
        // A show is attempted only if the SDK holds an ad for the slot. Otherwise nothing happens
        // and no event is sent.
        if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
            ((Activity) this.ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (KsyunAdSdk.getInstance().hasAd(adSlotId)) {
                            // The listener is registered just before each show, because
                            // onFinishClearCache() and the splash adapter both clear the SDK's
                            // single global listener.
                            KsyunAdSdk.getInstance().setAdListener(adListener);
                            KsyunAdSdk.getInstance().showAd((Activity) ctx, adSlotId);
                        }
                    } catch (Exception e) {
                        log("startShowAd e: "+e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 判断是否预加载成功
     *
     * @return
     */
    @Override
    public boolean isLoaded() {
        // Asks the SDK directly each time, and adSlotId stays null until startRequestAd() has
        // parsed the config.
        DAULogger.LogDByDebug("KscVideoAdapter KsyunAdSdk.getInstance().hasAd(adSlotId) : "+KsyunAdSdk.getInstance().hasAd(adSlotId));
        return KsyunAdSdk.getInstance().hasAd(adSlotId);
    }

    /**
     * 恢复页面
     */
    @Override
    public void onResume() {

    }

    /**
     * 页面停止
     */
    @Override
    public void onPause() {

    }
}
