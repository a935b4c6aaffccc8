/*
 * Connects the game's ad hooks, inherited from AdsManagerTemplate, to the DAUAdzManager singleton
 * for splash, banner, interstitial, rewarded video and native feed ads. A few boolean fields carry
 * state between calls and SDK callbacks. When the isOppoAdsSDK setting is on, the banner is hidden
 * while an interstitial is up and shown again when it closes. Interstitials are skipped while a
 * video plays. Feed ads returned by the SDK are kept in a list, and the game refers to each one by
 * its position in that list. startRquestAds stores the context that the interstitial callbacks
 * later use, and showInterstitial records the game point before the template's show path runs.
 */
package com.weltaria.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.ad.hw.LoadedApkHuaWei;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.game.R;
import com.weltaria.game.feed.FeedAdsGameUtils;

import java.util.ArrayList;
import java.util.List;

public class AdsManager extends AdsManagerTemplate {

    /**
     * Set only by onVideoRewarded and read in onVideoAdClosed to choose between videoReward and
     * videoRewardFailed.
     */
    private boolean isVideoReward = false;
    /**
     * True between a showBanner call and the next hiddenBanner call, so repeated showBanner calls
     * reach the template only once.
     */
    private boolean isShowBanner = false;
    /**
     * Set only when the isOppoAdsSDK setting is on and an interstitial is ready at show time, and
     * cleared on close or load failure; while set, showBannerView hides the banner instead of
     * showing it.
     */
    private boolean isShowInsert = false;
    /**
     * Last height passed to showBannerView, reused to bring the banner back after an interstitial
     * closes.
     */
    private int bannerPosition = 1;
    private boolean isAdsManagerInit = false;
    /**
     * True from onVideoStarted until onVideoAdClosed; showInterstitalView does nothing while it is
     * set.
     */
    private boolean isVideoShow = false;
    /**
     * Null until startRquestAds runs, so interstitial callbacks that fire earlier pass null to
     * analytics and showBannerView.
     */
    private Context mContext;
    /**
     * Game point of the most recent showInterstitial call, used for readiness checks, showing and
     * analytics.
     */
    private String mGameName;

    public static void setLogLayout(Context context) {
        DAULogger.setLogView(context);
    }

    /**
     * Created lazily on the first getInstance call with no locking, so that first call should
     * happen on one thread.
     */
    private static AdsManager adsManager;

    public static AdsManager getInstance() {
        if (adsManager == null) {
            adsManager = new AdsManager();
        }
        return adsManager;
    }

    /**
     * Native ad objects in arrival order across all feed requests. A FeedAdsInfo index is a
     * position here, and entries are nulled rather than removed so later indexes stay valid.
     */
    private List<DAUNativeAdsInfo> mInfoList = new ArrayList<>();

    @Override
    public void initAds(Application application) {
        super.initAds(application);

        DAULogger.LogDByDebug("AdsManager  initAds Application");

        // The verifier hook runs before the SDK's application init.
        LoadedApkHuaWei.hookHuaWeiVerifier(application);

        DAUAdzManager.getInstance().initApplication(application);

        FeedAdsGameUtils.getInstance().init("NATIVE_START", "NATIVE_OVER", "NATIVE_BIG");
    }

    /**
     * Only the first call runs the template init. Any later call finishes the given context, so
     * ctx must be an Activity.
     */
    @Override
    public void initAds(Context ctx) {

        DAULogger.LogDByDebug("AdsManager initAds isAdsManagerInit : " + isAdsManagerInit);
        if (isAdsManagerInit) {
            ((Activity) ctx).finish();
        } else {
            isAdsManagerInit = true;
            DAULogger.LogDByDebug("AdsManager  initAds");
            super.initAds(ctx);
        }

    }

    /**
     * The splash is requested before the template's splash init runs.
     */
    @Override
    public void initSplash(final Context ctx) {
        DAULogger.LogDByDebug("AdsManager  initSplash");
        if (DAULogger.IFTEST) {
            setLogLayout(ctx);
        }
        DAUSplashListener splashListener = new DAUSplashListener() {
            @Override
            public void onShowAd() {
                DAULogger.LogDByDebug("splash 展示成功");
            }

            @Override
            public void onReceiveAdSuccess() {
                DAULogger.LogDByDebug("splash 请求成功");
            }

            // Both failure and close set the welcome screen's ready flag, so ctx must be a
            // WelcomeAct. A successful show alone does not set it.
            @Override
            public void onReceiveAdFailed(String error) {
                ((WelcomeAct) ctx).bIsInitReady = 1;
                DAULogger.LogDByDebug("splash 请求失败" + error);
            }

            @Override
            public void onCloseAd() {
                ((WelcomeAct) ctx).bIsInitReady = 1;
                DAULogger.LogDByDebug("splash 点击关闭");
            }

            @Override
            public void onClickAd() {
                DAULogger.LogDByDebug("splash 点击跳转");
            }
        };
        // The container is found by id in the activity's decor view; the SDK draws the splash into
        // it.
        ViewGroup splashLayout = ((Activity) ctx).getWindow().getDecorView().findViewById(R.id.alimama_layout_iv);
        DAULogger.LogDByDebug("AdsManager  showSplash");
        DAUAdzManager.getInstance().showSplash(splashLayout, ctx, splashListener);

        super.initSplash(ctx);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void startRquestAds(Context ctx) {
        DAULogger.LogDByDebug("AdsManager  startRquestAds");
        super.startRquestAds(ctx);

        // Kept for the interstitial listener, which needs a context for analytics and for
        // restoring the banner.
        mContext = ctx;

        if (DAULogger.IFTEST) {
            setLogLayout(ctx);
        }
    }

    @Override
    protected void initBanner(Context ctx) {
        DAULogger.LogDByDebug("AdsManager  initBanner");
        DAUAdzManager.getInstance().initBanner(ctx, bannerListener);
    }

    /**
     * Called directly from the interstitial close callback as well as through the template.
     */
    @Override
    protected void showBannerView(Context ctx, int height) {
        DAULogger.LogDByDebug("AdsManager  showBannerView");
        bannerPosition = height;
        // While an interstitial is up under the isOppoAdsSDK setting, a banner request hides the
        // banner instead; the height is still stored so the banner can come back later.
        if (isOppoProject() && isShowInsert) {
            hiddenBannerView(ctx);
        } else {
            DAUAdzManager.getInstance().showBanner(height);
        }
    }

    @Override
    protected void hiddenBannerView(Context ctx) {
        DAULogger.LogDByDebug("AdsManager  hiddenBannerView");
        DAUAdzManager.getInstance().hiddenBanner();
    }

    @Override
    protected void initInterstital(Context ctx) {
        DAULogger.LogDByDebug("AdsManager  initInterstital");
        // Reset so a new session does not start with the banner suppressed.
        isShowInsert = false;
        DAUAdzManager.getInstance().initInterstitial(ctx, interstitialListener);
        DAUAdzManager.getInstance().loadInterstitial();
    }

    @Override
    public void showInterstitial(String gamePoint) {
        // Stored before calling the template, so that isInterstitialReady and showInterstitalView
        // see this game point.
        this.mGameName = gamePoint;
        super.showInterstitial(gamePoint);
    }

    @Override
    protected void showInterstitalView(Context ctx) {

        DAULogger.LogDByDebug("AdsManager  showInterstitalView");
        if (!isVideoShow) {
            if (isOppoProject()) {
                // Readiness is checked before showing, and only a ready ad hides the banner. If
                // the ad is not ready, the show call still goes to the SDK but isShowInsert stays
                // false.
                if (DAUAdzManager.getInstance().isInterstitialReady(mGameName)) {
                    isShowInsert = true;
                    if (isShowBanner) {
                        hiddenBannerView(ctx);
                    }
                } else {
                    isShowInsert = false;
                }
            }
            DAUAdzManager.getInstance().showInterstitial(mGameName);
        }
    }

    @Override
    protected boolean isInterstitialReady() {
        return DAUAdzManager.getInstance().isInterstitialReady(mGameName);
    }

    @Override
    public void initVideo(Context ctx) {
        DAUAdzManager.getInstance().initVideo(ctx, videoListener);
    }

    @Override
    public boolean isVideoReady(Context ctx) {
        return DAUAdzManager.getInstance().isVideoReady();
    }

    /**
     * The SDK show is always attempted. If the SDK then reports no video ready, the status is set
     * to 1, the same value a load failure sets.
     */
    @Override
    public void showVideo(Context ctx, int videoFlag) {
        super.showVideo(ctx, videoFlag);
        DAUAdzManager.getInstance().showVideo();
        if (!isVideoReady(ctx)) {
            setVideoStatus(1);
        }
    }

    @Override
    public void requestFeedAds(final Context ctx, final String game_code, final int request_num, final AdsFeedCallback callback) {
        DAULogger.LogDByDebug("AdsManager  requestFeedAds");

        DAUAdzManager.getInstance().requestNativeAds(game_code, request_num, ctx, new DAUNativeListener() {
            @Override
            public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> adList) {

                if (callback != null) {
                    DAULogger.LogDByDebug("AdsManager" + String.format("广告条数为%d", adList.size()));

                    // An empty list is reported as a failure with code 0 rather than as a success
                    // with no items.
                    if (adList.size() == 0) {
                        callback.onRequestFeedAdFail("Feed adList is empty", 0);
                    } else {
                        List<FeedAdsInfo> mList = new ArrayList<FeedAdsInfo>();
                        for (DAUNativeAdsInfo info : adList) {
                            FeedAdsInfo feedAdsInfo = new FeedAdsInfo();
                            feedAdsInfo.setContent(info.getContent());
                            // The index is taken before the add, so it equals the position the
                            // info lands in. For example, with 3 stored infos, a reply of 2 ads
                            // gets indexes 3 and 4.
                            feedAdsInfo.index = mInfoList.size(); //下标对应
                            mList.add(feedAdsInfo);
                            mInfoList.add(info);
                        }
                        callback.onRequestFeedAdSuccess("0", mList);
                    }
                }
            }

            @Override
            public void onReceiveNativeAdFailed(String errorCode) {
                if (callback != null) {
                    callback.onRequestFeedAdFail(errorCode, 0);
                }
            }
        });
    }

    /**
     * Looks up the stored native ad by the index given out in requestFeedAds. An index past the
     * end only logs, and a slot already closed is null and is skipped.
     */
    @Override
    public void trackFeedAds(TrackType trackType, int index, View view) {
        super.trackFeedAds(trackType, index, view);
        DAUNativeAdsInfo info = null;
        if (mInfoList.size() <= index) {
            DAULogger.LogDByDebug("AdsManager" + "下标错误");
        } else {
            info = mInfoList.get(index);
            if (info != null) {
                if (trackType == TrackType.TRACK_SHOW) {
                    DAULogger.LogDByDebug("AdsManager" + "展示广告");
                    info.attachAdView(view);
                } else if (trackType == TrackType.TRACK_CLICK) {
                    DAULogger.LogDByDebug("AdsManager" + "点击广告");
                    info.onClickAd(view);
                } else if (trackType == TrackType.TRACK_CLOSE) {
                    DAULogger.LogDByDebug("AdsManager" + "移除广告");
                    info.onRemoveAd(view);
                    // After close the slot is nulled, so later show or click calls for this index
                    // do nothing.
                    mInfoList.set(index, null);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DAULogger.LogDByDebug("AdsManager" + "onPause");
        // Both pause and resume pass null to the SDK rather than a context.
        DAUAdzManager.getInstance().pause(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        DAULogger.LogDByDebug("AdsManager" + "onResume");
        DAUAdzManager.getInstance().resume(null);
    }

    @Override
    public void onConfigurationChanged(Context ctx, Configuration newConfig) {
        DAUAdzManager.getInstance().onConfigurationChanged(ctx, newConfig);
    }

    @Override
    public boolean onBackPressed() {
        DAULogger.LogDByDebug("AdsManager" + "onBackPressed");
        return DAUAdzManager.getInstance().onBackPressed();
    }

    @Override
    public void hiddenBanner() {
        isShowBanner = false;
        super.hiddenBanner();
    }

    /**
     * Guards against repeated show calls. Only the first call after a hiddenBanner reaches the
     * template.
     */
    @Override
    public void showBanner(final int bannerViewHeight) {
        if (!isShowBanner) {
            isShowBanner = true;
            super.showBanner(bannerViewHeight);
        }
    }

    /**
     * Read from the ad settings each time, defaulting to false when the key is absent.
     */
    private boolean isOppoProject() {
        return AdsContantReader.getAdsContantValueBool("isOppoAdsSDK", false);
    }

    DAUBannerListener bannerListener = new DAUBannerListener() {
        @Override
        public void onShowAd() {
            DAULogger.LogDByDebug("AdsManager banner show");
        }

        @Override
        public void onReceiveAdSuccess() {
            DAULogger.LogDByDebug("AdsManager banner success");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            DAULogger.LogDByDebug("AdsManager  banner fail error " + error);
        }

        @Override
        public void onCloseAd() {
            DAULogger.LogDByDebug("AdsManager banner close");
        }

        @Override
        public void onClickAd() {
            DAULogger.LogDByDebug("AdsManager  banner click");
        }
    };

    /**
     * Interstitial callbacks use mGameName and mContext as they stand when the SDK fires, not as
     * they were when the show began.
     */
    DAUInterstitialListener interstitialListener = new DAUInterstitialListener() {
        @Override
        public void onShowAd() {
            DAULogger.LogDByDebug("AdsManager  inters 展示成功");
            AdsAnalytics.EventAdsAnalyticsShow(mContext, ADSTYPE.INSERT, mGameName);
        }

        @Override
        public void onReceiveAdSuccess() {
            DAULogger.LogDByDebug("AdsManager  inters 请求成功");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            DAULogger.LogDByDebug("AdsManager  inters 请求失败 error " + error);
            // A failed load clears the suppression, so banner requests are passed to the SDK
            // again.
            isShowInsert = false;
        }

        @Override
        public void onCloseAd() {
            DAULogger.LogDByDebug("AdsManager  inters 点击关闭");
            isShowInsert = false;
            // The banner is restored at its last height only if the game still wants a banner
            // shown.
            if (isOppoProject() && isShowBanner) {
                showBannerView(mContext, bannerPosition);
            }
        }

        @Override
        public void onClickAd() {
            DAULogger.LogDByDebug("AdsManager  inters 点击跳转");
        }
    };

    DAUVideoListener videoListener = new DAUVideoListener() {

        @Override
        public void onVideoStarted() {
            DAULogger.LogDByDebug("AdsManager  onVideoStarted");
            // Each start clears any earlier reward, so only a reward during this playback counts
            // at close.
            isVideoReward = false;
            isVideoShow = true;
        }

        @Override
        public void onVideoRewarded(String reward) {
            DAULogger.LogDByDebug("AdsManager  onVideoRewarded");
            isVideoReward = true;
        }

        @Override
        public void onVideoCompleted() {
            DAULogger.LogDByDebug("AdsManager  onVideoCompleted");
        }

        @Override
        public void onVideoAdLoaded() {
            DAULogger.LogDByDebug("AdsManager  onVideoAdLoaded");
            // A finished load sets status 2; a failed load sets status 1.
            setVideoStatus(2);
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            DAULogger.LogDByDebug("AdsManager  onVideoAdFailedToLoad");
            setVideoStatus(1);
        }

        @Override
        public void onVideoAdClosed() {
            DAULogger.LogDByDebug("AdsManager  onVideoAdClosed isVideoReward : " + isVideoReward);

            // The close callback alone decides whether the game is rewarded, based on whether
            // onVideoRewarded fired after the last start.
            if (isVideoReward) {
                videoReward();
            } else {
                videoRewardFailed();
            }

            // Clearing this lets interstitials be shown again. The reward is used up, so a later
            // close without a start does not grant it again.
            isVideoReward = false;
            isVideoShow = false;
        }

    };

    @Override
    public void onDestory() {
        // The SDK is torn down before the template's own destroy runs.
        DAULogger.LogDByDebug("AdsManager   onDestory : ");
        DAUAdzManager.getInstance().onDestroy();
        super.onDestory();
    }

    @Override
    public void trackVideo(int type) {

        if (!isAllowShowVideo()) {
            DAULogger.LogDByDebug("AdsManager trackVideo not allow video ");
        }

        DAULogger.LogDByDebug("AdsManager trackVideo type : " + type);

        // Type 1 calls setVideoRequest and type 2 calls setVideoBack; any other value is only
        // logged.
        switch (type) {
            case 1:
                DAUAdzManager.getInstance().setVideoRequest();
                break;

            case 2:
                DAUAdzManager.getInstance().setVideoBack();
                break;

        }

    }


}
