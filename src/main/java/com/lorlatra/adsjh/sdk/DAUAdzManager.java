/*
 * Runs every ad zone for the app. The config asset is read into AdConfig, and each show or load
 * call builds a Rotation that tries the zone's platforms in order until one adapter starts a
 * request. Adapters report back through the core listeners held here, which move a failed rotation
 * on to its next platform, keep the on-screen flags for the back key, and hand each event to the
 * app's listener. The banner is requested again on a main-thread timer, and interstitials and
 * videos are loaded again after each close. All rotations are kept so onDestroy can finish their
 * adapters.
 */
package com.lorlatra.adsjh.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUBannerAdapter;
import com.lorlatra.adsjh.adapters.DAUInterstitialAdapter;
import com.lorlatra.adsjh.adapters.DAUNativeAdapter;
import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.adapters.DAUSplashAdapter;
import com.lorlatra.adsjh.adapters.DAUVideoAdapter;
import com.lorlatra.adsjh.adapters.KscSplashAdapter;
import com.lorlatra.adsjh.adapters.KscVideoAdapter;
import com.lorlatra.adsjh.adapters.MimoBannerAdapter;
import com.lorlatra.adsjh.adapters.MimoInterstitialAdapter;
import com.lorlatra.adsjh.adapters.MimoNativeAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeCoreListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.utils.DAULogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the adapters of every zone: each zone's platforms are tried in order, and the adapters'
 * events are handed on to the app's listeners.
 */
public class DAUAdzManager {

    /**
     * Opened from the app's assets by initApplication.
     */
    public static final String CONFIG_FILE = "dau_ad_config.json";

    /**
     * The ad config asset: the test flag and one object per zone.
     */
    static class AdConfig {
        /**
         * Copied into DAULogger.IFTEST once the config is read.
         */
        boolean test;
        DAUSplashConfig splash;
        DAUBannerConfig banner;
        DAUAdzConfig interstitial;
        DAUVideoConfig video;
        /**
         * native is a Java keyword, so the field takes another name and Gson maps the JSON key to
         * it.
         */
        @SerializedName("native")
        DAUAdzConfig nativeAd;
    }

    /**
     * Each zone's maker builds only the one adapter class that its zone knows, chosen by platId.
     */
    private interface AdapterMaker<A extends DAUAdsAdapter> {
        /**
         * Returns null for a platform this SDK has no adapter for.
         */
        A make(DAUAdPlatDistribConfig adPlatConfig);
    }

    /**
     * The adapter now requesting in one zone and its index in the zone's platforms.
     */
    private static class Rotation<A extends DAUAdsAdapter> {
        /**
         * Null when the asset has no such zone; startFrom then counts 0 platforms and returns
         * false.
         */
        private final DAUAdzConfig adzConfig;
        private final AdapterMaker<A> maker;
        /**
         * The adapter that is requesting or loaded now, or null when no platform started; the
         * manager reads it directly for ready checks, shows and lifecycle calls.
         */
        A adapter;
        /**
         * Position of adapter in the platform list; next resumes from index + 1.
         */
        private int index;

        Rotation(DAUAdzConfig adzConfig, AdapterMaker<A> maker) {
            this.adzConfig = adzConfig;
            this.maker = maker;
        }

        /**
         * Tries the platforms from index from on until one request starts; false when none is left.
         */
        boolean startFrom(int from) {
            // Example with three platforms: index 0 has an unknown platId and is skipped, index
            // 1's handle returns false so it is finished, and index 2 starts, giving true with
            // index 2; if index 2 also fails, adapter ends null and index ends at 3.
            int count = adzConfig == null || adzConfig.adPlatDistribConfigs == null ? 0 : adzConfig.adPlatDistribConfigs.size();
            for (index = from; index < count; index++) {
                adapter = maker.make(adzConfig.adPlatDistribConfigs.get(index));
                if (adapter != null) {
                    if (adapter.handle(index)) {
                        return true;
                    }
                    // An adapter whose request did not start is finished right away, so its
                    // resources are freed and its listener dropped before the next platform is
                    // tried.
                    adapter.finish();
                }
            }
            // Cleared so that ready checks, pause and onDestroy do not act on the last adapter
            // that failed.
            adapter = null;
            return false;
        }

        /**
         * Finishes the failed adapter and tries the next platform; false when none is left. A
         * failure of an adapter that this rotation no longer waits for changes nothing.
         */
        boolean next(DAUAdsAdapter failed) {
            // The failed adapter is finished even when it is stale, so its resources are freed
            // either way.
            failed.finish();
            // For a stale adapter this returns true, so the caller does not report a failure to
            // the app. For the current one the search continues after its index: when index 1
            // fails, platforms 2 onward are tried.
            return failed != adapter || startFrom(index + 1);
        }
    }

    private static DAUAdzManager instance;

    /**
     * Replaced by the parsed asset in initApplication; until then every zone field is null, so
     * every rotation finds no platform.
     */
    AdConfig config = new AdConfig();

    /**
     * Main-thread handler that runs the banner refresh.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every zone's rotation, so that onDestroy can finish their adapters.
     */
    private final List<Rotation<?>> rotations = new ArrayList<>();

    /**
     * Rebuilt on every banner request; null until the first showBanner.
     */
    private Rotation<DAUBannerAdapter> banner;
    private DAUBannerListener bannerListener;
    private Context bannerCtx;
    private RelativeLayout bannerContainer;
    /**
     * 1 puts the banner at the bottom and any other value at the top; kept so a configuration
     * change can rebuild it in the same place.
     */
    private int bannerPosition = 1;
    /**
     * True from showBanner until hiddenBanner or onDestroy; refreshes are scheduled only while it
     * is true.
     */
    private boolean isBannerShown = false;
    /**
     * Set by pause and cleared by resume; no refresh is scheduled while it is true.
     */
    private boolean isPaused = false;

    private Rotation<DAUInterstitialAdapter> interstitial;
    private DAUInterstitialListener interstitialListener;
    private Context interstitialCtx;
    /**
     * Set on show and cleared on close; onBackPressed reads it.
     */
    private boolean isInterstitialOnScreen = false;

    private Rotation<DAUSplashAdapter> splash;
    private DAUSplashListener splashListener;

    private Rotation<DAUVideoAdapter> video;
    private DAUVideoListener videoListener;
    /**
     * Set when a video starts and cleared when it closes; onBackPressed reads it.
     */
    private boolean isVideoOnScreen = false;

    /**
     * Every zone call goes through this one instance, so its fields carry state from one call to
     * the next.
     */
    public static DAUAdzManager getInstance() {
        if (instance == null) {
            synchronized (DAUAdzManager.class) {
                if (instance == null) {
                    instance = new DAUAdzManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the ad config asset; its test flag sets DAULogger.IFTEST.
     */
    public void initApplication(Application application) {
        // try-with-resources closes the asset reader whether or not parsing succeeds.
        try (Reader reader = new InputStreamReader(application.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, AdConfig.class);
            DAULogger.IFTEST = config.test;
        } catch (IOException e) {
            // On a read failure the config and the test flag stay as they were.
            DAULogger.LogD("DAUAdzManager ad config not read: " + e);
        }
    }

    /**
     * Every rotation made here stays in rotations until onDestroy clears the list, except the
     * banner's, which requestBanner removes when it makes a new one.
     */
    private <A extends DAUAdsAdapter> Rotation<A> rotate(DAUAdzConfig adzConfig, AdapterMaker<A> maker) {
        Rotation<A> rotation = new Rotation<>(adzConfig, maker);
        rotations.add(rotation);
        return rotation;
    }

    public void showSplash(final ViewGroup rootView, final Context ctx, DAUSplashListener listener) {
        splashListener = listener;
        // Each call makes a new rotation; the previous splash rotation stays in rotations for
        // onDestroy.
        splash = rotate(config.splash, new AdapterMaker<DAUSplashAdapter>() {
            @Override
            public DAUSplashAdapter make(DAUAdPlatDistribConfig adPlatConfig) {
                // Only KscSplashAdapter's platform id gets an adapter; other entries return null
                // and are skipped.
                return adPlatConfig.platId == KscSplashAdapter.ADPLAT_ID
                        ? new KscSplashAdapter(rootView, ctx, config.splash, adPlatConfig, splashCoreListener) : null;
            }
        });
        // When no platform starts, the failure goes straight to the listener passed in.
        if (!splash.startFrom(0)) {
            listener.onReceiveAdFailed("no splash platform started");
        }
    }

    private final DAUSplashCoreListener splashCoreListener = new DAUSplashCoreListener() {
        @Override
        public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
            splashListener.onReceiveAdSuccess();
        }

        @Override
        public void onReceiveAdFailed(DAUSplashAdapter adapter, String error) {
            // The app hears a failure only when no later platform started; the error it gets is
            // the last platform's.
            if (!splash.next(adapter)) {
                splashListener.onReceiveAdFailed(error);
            }
        }

        @Override
        public void onShowAd(DAUSplashAdapter adapter) {
            splashListener.onShowAd();
        }

        @Override
        public void onClickAd(DAUSplashAdapter adapter) {
            splashListener.onClickAd();
        }

        @Override
        public void onCloseAd(DAUSplashAdapter adapter) {
            // The adapter is finished before the app hears the close, so it forwards nothing after
            // the app's callback.
            adapter.finish();
            splashListener.onCloseAd();
        }
    };

    public void initVideo(final Context ctx, DAUVideoListener listener) {
        videoListener = listener;
        video = rotate(config.video, new AdapterMaker<DAUVideoAdapter>() {
            @Override
            public DAUVideoAdapter make(DAUAdPlatDistribConfig adPlatConfig) {
                return adPlatConfig.platId == KscVideoAdapter.ADPLAT_ID
                        ? new KscVideoAdapter(ctx, config.video, adPlatConfig, videoCoreListener) : null;
            }
        });
        // The first video starts loading as soon as the zone is set up.
        loadVideo();
    }

    /**
     * Starts again from platform 0 on the same rotation, replacing its adapter.
     */
    private void loadVideo() {
        if (!video.startFrom(0)) {
            videoListener.onVideoAdFailedToLoad("no video platform started");
        }
    }

    public boolean isVideoReady() {
        // False before initVideo and while no platform has started.
        return video != null && video.adapter != null && video.adapter.isLoaded();
    }

    public void showVideo() {
        // Showing when no video is ready does nothing, and the app is not told.
        if (isVideoReady()) {
            video.adapter.startShowAd();
        }
    }

    private final DAUVideoCoreListener videoCoreListener = new DAUVideoCoreListener() {
        @Override
        public void onVideoAdLoaded(DAUVideoAdapter adapter) {
            videoListener.onVideoAdLoaded();
        }

        @Override
        public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error) {
            if (!video.next(adapter)) {
                videoListener.onVideoAdFailedToLoad(error);
            }
        }

        @Override
        public void onVideoStarted(DAUVideoAdapter adapter) {
            // Set before the app hears the start, so onBackPressed already returns true inside the
            // app's callback.
            isVideoOnScreen = true;
            videoListener.onVideoStarted();
        }

        @Override
        public void onVideoCompleted(DAUVideoAdapter adapter) {
            videoListener.onVideoCompleted();
        }

        @Override
        public void onVideoRewarded(DAUVideoAdapter adapter, String reward) {
            videoListener.onVideoRewarded(reward);
        }

        @Override
        public void onVideoAdClosed(DAUVideoAdapter adapter) {
            // Cleared before the app hears the close, so the back key is the app's again inside
            // that callback.
            isVideoOnScreen = false;
            videoListener.onVideoAdClosed();
            // The closed adapter is finished and a new load starts from platform 0, so another
            // video is loading after every close.
            adapter.finish();
            loadVideo();
        }
    };

    public void setVideoRequest() {
        DAULogger.LogD("DAUAdzManager report video request");
    }

    public void setVideoBack() {
        DAULogger.LogD("DAUAdzManager report video back");
    }

    /**
     * Only stores the context and listener; nothing is requested until showBanner.
     */
    public void initBanner(Context ctx, DAUBannerListener listener) {
        bannerCtx = ctx;
        bannerListener = listener;
    }

    /**
     * Shows the banner in a container at the bottom of the activity for position 1, at the top
     * otherwise.
     */
    public void showBanner(int position) {
        bannerPosition = position;
        isBannerShown = true;
        // The container is made once, with its gravity fixed from the position at that time; a
        // later position takes effect only when onConfigurationChanged builds it again. bannerCtx
        // must be an Activity, and initBanner must have run first.
        if (bannerContainer == null) {
            bannerContainer = new RelativeLayout(bannerCtx);
            ((Activity) bannerCtx).addContentView(bannerContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    position == 1 ? Gravity.BOTTOM : Gravity.TOP));
        }
        bannerContainer.setVisibility(View.VISIBLE);
        // Every showBanner call starts a fresh request, even when a banner is already shown.
        requestBanner();
    }

    public void hiddenBanner() {
        isBannerShown = false;
        // The pending refresh is cancelled first, so it cannot request a banner into the hidden
        // container.
        handler.removeCallbacks(bannerRefresh);
        if (banner != null && banner.adapter != null) {
            banner.adapter.finish();
            // Clearing adapter keeps pause, resume and scheduleBannerRefresh from using the
            // finished adapter; the rotation itself stays in rotations.
            banner.adapter = null;
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void requestBanner() {
        // A refresh posted earlier is dropped, so only one request chain runs at a time.
        handler.removeCallbacks(bannerRefresh);
        if (banner != null && banner.adapter != null) {
            banner.adapter.finish();
        }
        // Its adapter is finished, so onDestroy no longer needs the old rotation.
        rotations.remove(banner);
        // The banner rotation is rebuilt on every request, so each request starts again from
        // platform 0.
        banner = rotate(config.banner, new AdapterMaker<DAUBannerAdapter>() {
            @Override
            public DAUBannerAdapter make(DAUAdPlatDistribConfig adPlatConfig) {
                // Only MimoBannerAdapter's platform id is mapped; that adapter adds its view to
                // bannerContainer.
                return adPlatConfig.platId == MimoBannerAdapter.ADPLAT_ID
                        ? new MimoBannerAdapter(bannerContainer, bannerCtx, config.banner, adPlatConfig, bannerCoreListener) : null;
            }
        });
        if (!banner.startFrom(0)) {
            bannerListener.onReceiveAdFailed("no banner platform started");
            // Even when no platform starts, a retry is scheduled after the zone's refresh time
            // while the banner is shown.
            scheduleBannerRefresh();
        }
    }

    private final Runnable bannerRefresh = new Runnable() {
        @Override
        public void run() {
            requestBanner();
        }
    };

    /**
     * The shown banner is requested again after its platform's refresh time, or the zone's when
     * no platform is left.
     */
    private void scheduleBannerRefresh() {
        handler.removeCallbacks(bannerRefresh);
        if (isBannerShown && !isPaused) {
            // With no adapter left, the zone's seconds are turned into milliseconds and truncated:
            // a banRefreshTime of 30.5 gives 30500 ms. With an adapter, its getBannerRefreshTime
            // value is passed to postDelayed, which takes milliseconds.
            long refreshTime = banner != null && banner.adapter != null ? banner.adapter.getBannerRefreshTime()
                    : (long) (config.banner.banRefreshTime * 1000);
            handler.postDelayed(bannerRefresh, refreshTime);
        }
    }

    private final DAUBannerCoreListener bannerCoreListener = new DAUBannerCoreListener() {
        @Override
        public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
            bannerListener.onReceiveAdSuccess();
        }

        @Override
        public void onReceiveAdFailed(DAUBannerAdapter adapter, String error) {
            // Once the rotation has run past its last platform, the app hears the error and a
            // retry is scheduled.
            if (!banner.next(adapter)) {
                bannerListener.onReceiveAdFailed(error);
                scheduleBannerRefresh();
            }
        }

        @Override
        public void onShowAd(DAUBannerAdapter adapter) {
            bannerListener.onShowAd();
            // The next request is timed from each show, so a shown banner is replaced after every
            // refresh period.
            scheduleBannerRefresh();
        }

        @Override
        public void onClickAd(DAUBannerAdapter adapter) {
            bannerListener.onClickAd();
        }

        @Override
        public void onCloseAd(DAUBannerAdapter adapter) {
            bannerListener.onCloseAd();
        }
    };

    /**
     * Only stores the context and listener; nothing is ready until loadInterstitial runs.
     */
    public void initInterstitial(Context ctx, DAUInterstitialListener listener) {
        interstitialCtx = ctx;
        interstitialListener = listener;
    }

    public void loadInterstitial() {
        // Each load makes a new rotation from platform 0; the old one stays in rotations, and a
        // failure from its adapter finds a different adapter in next and is ignored.
        interstitial = rotate(config.interstitial, new AdapterMaker<DAUInterstitialAdapter>() {
            @Override
            public DAUInterstitialAdapter make(DAUAdPlatDistribConfig adPlatConfig) {
                return adPlatConfig.platId == MimoInterstitialAdapter.ADPLAT_ID
                        ? new MimoInterstitialAdapter(interstitialCtx, config.interstitial, adPlatConfig, interstitialCoreListener) : null;
            }
        });
        if (!interstitial.startFrom(0)) {
            interstitialListener.onReceiveAdFailed("no interstitial platform started");
        }
    }

    /**
     * gamePoint does not affect readiness; showInterstitial only logs it.
     */
    public boolean isInterstitialReady(String gamePoint) {
        return interstitial != null && interstitial.adapter != null && interstitial.adapter.isLoaded();
    }

    public void showInterstitial(String gamePoint) {
        DAULogger.LogDByDebug("DAUAdzManager showInterstitial " + gamePoint);
        if (isInterstitialReady(gamePoint)) {
            interstitial.adapter.startShowAd();
        }
    }

    private final DAUInterstitialCoreListener interstitialCoreListener = new DAUInterstitialCoreListener() {
        @Override
        public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
            interstitialListener.onReceiveAdSuccess();
        }

        @Override
        public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error) {
            // The app hears a failure only when no later platform started.
            if (!interstitial.next(adapter)) {
                interstitialListener.onReceiveAdFailed(error);
            }
        }

        @Override
        public void onShowAd(DAUInterstitialAdapter adapter) {
            // Set before the app hears the show, so the back key is held while the interstitial is
            // up.
            isInterstitialOnScreen = true;
            interstitialListener.onShowAd();
        }

        @Override
        public void onClickAd(DAUInterstitialAdapter adapter) {
            interstitialListener.onClickAd();
        }

        @Override
        public void onCloseAd(DAUInterstitialAdapter adapter) {
            isInterstitialOnScreen = false;
            interstitialListener.onCloseAd();
            // The closed adapter is finished and a new load starts at once, so another
            // interstitial is loading for the next show.
            adapter.finish();
            loadInterstitial();
        }
    };

    public void requestNativeAds(String gameCode, int adsNum, Context ctx, DAUNativeListener listener) {
        DAULogger.LogDByDebug("DAUAdzManager requestNativeAds " + gameCode + " " + adsNum);
        // Each call has its own NativeRequest and rotation, so overlapping requests keep their own
        // listeners, ad counts and platform positions.
        NativeRequest request = new NativeRequest(ctx, adsNum, listener);
        if (!request.rotation.startFrom(0)) {
            listener.onReceiveNativeAdFailed("no native platform started");
        }
    }

    /**
     * One native ad request: its rotation and the listener that hears its result.
     */
    private class NativeRequest implements DAUNativeCoreListener, AdapterMaker<DAUNativeAdapter> {
        private final Context ctx;
        private final int adsNum;
        private final DAUNativeListener listener;
        private final Rotation<DAUNativeAdapter> rotation;

        NativeRequest(Context ctx, int adsNum, DAUNativeListener listener) {
            this.ctx = ctx;
            this.adsNum = adsNum;
            this.listener = listener;
            // rotate also adds this rotation to rotations, so onDestroy finishes a native adapter
            // that is still loading.
            this.rotation = rotate(config.nativeAd, this);
        }

        @Override
        public DAUNativeAdapter make(DAUAdPlatDistribConfig adPlatConfig) {
            // The adapter gets this request as its listener, so its events come back here rather
            // than to a shared field.
            return adPlatConfig.platId == MimoNativeAdapter.ADPLAT_ID
                    ? new MimoNativeAdapter(ctx, config.nativeAd, adPlatConfig, this, adsNum) : null;
        }

        @Override
        public void onReceiveAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> adList) {
            // The adapter is not finished on success; it stays in the rotation to carry the ads'
            // show, click and close events, which this request does nothing with.
            listener.onReceiveNativeAdSuccess(adList);
        }

        @Override
        public void onReceiveAdFailed(DAUNativeAdapter adapter, String error) {
            // The error passed to the app is the one from the last platform tried.
            if (!rotation.next(adapter)) {
                listener.onReceiveNativeAdFailed(error);
            }
        }

        @Override
        public void onShowAd(DAUNativeAdapter adapter) {
        }

        @Override
        public void onClickAd(DAUNativeAdapter adapter) {
        }

        @Override
        public void onCloseAd(DAUNativeAdapter adapter) {
        }
    }

    /**
     * Stops the banner refresh and pauses the adapters that play.
     */
    public void pause(Context ctx) {
        // While isPaused is true, scheduleBannerRefresh posts nothing, so a show or failure during
        // the pause does not start a new timer.
        isPaused = true;
        handler.removeCallbacks(bannerRefresh);
        if (banner != null && banner.adapter != null) {
            banner.adapter.onPause();
        }
        if (video != null && video.adapter != null) {
            // Only the banner and video adapters take pause calls; interstitial, splash and native
            // adapters are left as they are.
            video.adapter.onPause();
        }
    }

    public void resume(Context ctx) {
        isPaused = false;
        if (banner != null && banner.adapter != null) {
            banner.adapter.onResume();
        }
        if (video != null && video.adapter != null) {
            video.adapter.onResume();
        }
        // A full refresh period is scheduled again, not the time that was left before the pause.
        scheduleBannerRefresh();
    }

    /**
     * A shown banner is built again in a new container.
     */
    public void onConfigurationChanged(Context ctx, Configuration newConfig) {
        if (isBannerShown && bannerContainer != null) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            bannerContainer = null;
            showBanner(bannerPosition);
        }
    }

    /**
     * True while an interstitial or a video is on screen: the back press is theirs.
     */
    public boolean onBackPressed() {
        // Both flags are set and cleared by the core listeners' show and close events.
        return isInterstitialOnScreen || isVideoOnScreen;
    }

    public void onDestroy() {
        handler.removeCallbacks(bannerRefresh);
        isBannerShown = false;
        // Each rotation's current adapter is finished; stale adapters were finished when they
        // failed or were replaced.
        for (Rotation<?> rotation : rotations) {
            if (rotation.adapter != null) {
                rotation.adapter.finish();
            }
        }
        // The zone fields still refer to their old rotations until a new call replaces them.
        rotations.clear();
    }
}
