/*
 * Holds the game-facing ad calls and leaves the SDK work to abstract hooks. startRquestAds stores
 * the context and asks the subclass to set up banner, interstitial and video in that order; the
 * show and hide calls then pass that stored context on. The video path keeps three pieces of
 * state: the status set by setVideoStatus, the flag from the latest showVideo, and the listener
 * that videoReward and videoRewardFailed report that flag to.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * The game-facing ad calls; AdsManager fills in the hooks for the ad SDK.
 */
public abstract class AdsManagerTemplate {

    /**
     * Tells the game how a rewarded video ended, with the flag that the game showed it with.
     */
    public interface VideoRewardListener {
        void onVideoReward(int videoFlag);

        void onVideoRewardFailed(int videoFlag);
    }

    /**
     * The activity context that the ads are shown in.
     */
    protected Context ctx;

    /**
     * Stays 0 until setVideoStatus is called, so videos are refused before then.
     */
    private int videoStatus = 0;
    private int videoFlag;
    private VideoRewardListener videoRewardListener;

    public void setVideoRewardListener(VideoRewardListener listener) {
        this.videoRewardListener = listener;
    }

    public void initAds(Application application) {
    }

    public void initAds(Context ctx) {
        this.ctx = ctx;
    }

    public void initSplash(Context ctx) {
    }

    public void startRquestAds(Context ctx) {
        this.ctx = ctx;
        initBanner(ctx);
        initInterstital(ctx);
        initVideo(ctx);
    }

    protected abstract void initBanner(Context ctx);

    protected abstract void showBannerView(Context ctx, int height);

    protected abstract void hiddenBannerView(Context ctx);

    protected abstract void initInterstital(Context ctx);

    protected abstract void showInterstitalView(Context ctx);

    protected abstract boolean isInterstitialReady();

    public abstract void initVideo(Context ctx);

    public abstract boolean isVideoReady(Context ctx);

    public void showBanner(int bannerViewHeight) {
        // ctx is null until initAds(Context) or startRquestAds has run, so one of them must be
        // called first.
        showBannerView(ctx, bannerViewHeight);
    }

    public void hiddenBanner() {
        hiddenBannerView(ctx);
    }

    public void showInterstitial(String gamePoint) {
        // When nothing is ready the call does nothing; gamePoint is not used here.
        if (isInterstitialReady()) {
            showInterstitalView(ctx);
        }
    }

    public void showVideo(Context ctx, int videoFlag) {
        // Only remembers the flag for the reward callbacks; a subclass does the showing.
        this.videoFlag = videoFlag;
    }

    /**
     * 1: no video, 2: a video has loaded.
     */
    public void setVideoStatus(int status) {
        this.videoStatus = status;
    }

    public boolean isAllowShowVideo() {
        // Only status 2 allows a video; 0 and 1 do not.
        return videoStatus == 2;
    }

    protected void videoReward() {
        // Without a listener the result is dropped.
        if (videoRewardListener != null) {
            videoRewardListener.onVideoReward(videoFlag);
        }
    }

    protected void videoRewardFailed() {
        if (videoRewardListener != null) {
            videoRewardListener.onVideoRewardFailed(videoFlag);
        }
    }

    public abstract void requestFeedAds(Context ctx, String game_code, int request_num, AdsFeedCallback callback);

    public void trackFeedAds(TrackType trackType, int index, View view) {
    }

    public abstract void trackVideo(int type);

    public void onPause() {
    }

    public void onResume() {
    }

    public abstract void onConfigurationChanged(Context ctx, Configuration newConfig);

    public abstract boolean onBackPressed();

    public void onDestory() {
    }
}
