package com.lorlatra.adsjh.sdk;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUSplashAdapter;
import com.lorlatra.adsjh.adapters.DAUVideoAdapter;
import com.lorlatra.adsjh.adapters.KscSplashAdapter;
import com.lorlatra.adsjh.adapters.KscVideoAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.utils.DAULogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Drives the adapters of every zone: each zone's platforms are tried in order, and the adapters'
 * events are handed on to the app's listeners.
 */
public class DAUAdzManager {

    public static final String CONFIG_FILE = "dau_ad_config.json";

    /**
     * The ad config asset: the test flag and one object per zone.
     */
    static class AdConfig {
        boolean test;
        DAUSplashConfig splash;
        DAUBannerConfig banner;
        DAUAdzConfig interstitial;
        DAUVideoConfig video;
        @SerializedName("native")
        DAUAdzConfig nativeAd;
    }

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
        private final DAUAdzConfig adzConfig;
        private final AdapterMaker<A> maker;
        A adapter;
        private int index;

        Rotation(DAUAdzConfig adzConfig, AdapterMaker<A> maker) {
            this.adzConfig = adzConfig;
            this.maker = maker;
        }

        /**
         * Tries the platforms from index from on until one request starts; false when none is left.
         */
        boolean startFrom(int from) {
            int count = adzConfig == null || adzConfig.adPlatDistribConfigs == null ? 0 : adzConfig.adPlatDistribConfigs.size();
            for (index = from; index < count; index++) {
                adapter = maker.make(adzConfig.adPlatDistribConfigs.get(index));
                if (adapter != null) {
                    if (adapter.handle(index)) {
                        return true;
                    }
                    adapter.finish();
                }
            }
            adapter = null;
            return false;
        }

        /**
         * Finishes the failed adapter and tries the next platform; false when none is left.
         */
        boolean next(DAUAdsAdapter failed) {
            failed.finish();
            return startFrom(index + 1);
        }
    }

    private static DAUAdzManager instance;

    AdConfig config = new AdConfig();

    private Rotation<DAUSplashAdapter> splash;
    private DAUSplashListener splashListener;

    private Rotation<DAUVideoAdapter> video;
    private DAUVideoListener videoListener;
    private boolean isVideoOnScreen = false;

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
        try (Reader reader = new InputStreamReader(application.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, AdConfig.class);
            DAULogger.IFTEST = config.test;
        } catch (IOException e) {
            DAULogger.LogD("DAUAdzManager ad config not read: " + e);
        }
    }

    public void showSplash(final ViewGroup rootView, final Context ctx, DAUSplashListener listener) {
        splashListener = listener;
        splash = new Rotation<>(config.splash, new AdapterMaker<DAUSplashAdapter>() {
            @Override
            public DAUSplashAdapter make(DAUAdPlatDistribConfig adPlatConfig) {
                return adPlatConfig.platId == KscSplashAdapter.ADPLAT_ID
                        ? new KscSplashAdapter(rootView, ctx, config.splash, adPlatConfig, splashCoreListener) : null;
            }
        });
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
            adapter.finish();
            splashListener.onCloseAd();
        }
    };

    public void initVideo(final Context ctx, DAUVideoListener listener) {
        videoListener = listener;
        video = new Rotation<>(config.video, new AdapterMaker<DAUVideoAdapter>() {
            @Override
            public DAUVideoAdapter make(DAUAdPlatDistribConfig adPlatConfig) {
                return adPlatConfig.platId == KscVideoAdapter.ADPLAT_ID
                        ? new KscVideoAdapter(ctx, config.video, adPlatConfig, videoCoreListener) : null;
            }
        });
        loadVideo();
    }

    private void loadVideo() {
        if (!video.startFrom(0)) {
            videoListener.onVideoAdFailedToLoad("no video platform started");
        }
    }

    public boolean isVideoReady() {
        return video != null && video.adapter != null && video.adapter.isLoaded();
    }

    public void showVideo() {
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
            isVideoOnScreen = false;
            videoListener.onVideoAdClosed();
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
}
