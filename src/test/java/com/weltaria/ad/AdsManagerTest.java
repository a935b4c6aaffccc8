/*
 * Robolectric tests of the game-facing AdsManager that go through DAUAdzManager to the Ksc and
 * Mimo SDK classes. They cover the splash in WelcomeAct, the banner, the interstitial, the
 * rewarded video and the feed ads. Results are read from views, from the listener strings in heard
 * and from ShadowLog lines. tearDown turns test logging off and nulls every singleton in the
 * chain, including the statistics agent, so that shown banners, loaded slots and feed indexes do
 * not carry over to the next test.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ksc.ad.sdk.KsyunAdSdk;
import com.lorlatra.adsjh.adapters.KscSdkManager;
import com.lorlatra.adsjh.adapters.MimoSdkManager;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.TestApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.db.DBTStatisticsAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private final AdsManager ads = AdsManager.getInstance();
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The flag is static, and the splash test turns it on.
        DAULogger.IFTEST = false;
        TestApp.resetSingletons(AdsManager.class, DAUAdzManager.class, KscSdkManager.class, KsyunAdSdk.class,
                MimoSdkManager.class, DBTStatisticsAgent.class);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ViewGroup topOfContent(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void refusedSplashClosesWelcomeWithTheTestLogShownAndASecondWelcomeFinishesAtOnce() {
        // With test mode on, WelcomeAct also shows its log in a view. The second content child is
        // expected to mention the splash.
        DAULogger.IFTEST = true;
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        idleFor(200);
        // The splash is refused, so within 200 ms init is ready and WelcomeAct finishes itself.
        assertEquals(1, welcome.bIsInitReady);
        assertTrue(welcome.isFinishing());
        View logView = ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(1);
        assertTrue(((TextView) logView).getText().toString().contains("splash"));

        // A second WelcomeAct finishes as soon as it has been set up.
        assertTrue(Robolectric.buildActivity(WelcomeAct.class).setup().get().isFinishing());
    }

    @Test
    public void bannerShowsOnceAndHides() {
        ads.startRquestAds(game);
        ads.showBanner(1);
        // The repeated showBanner must not add a second banner view.
        ads.showBanner(1);
        idleFor(0);
        ViewGroup banner = topOfContent(game);
        assertEquals(1, banner.getChildCount());
        ads.hiddenBanner();
        // hiddenBanner takes effect at once, without advancing the looper.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialShowIsRecordedAndTheOppoBuildHidesTheBannerMeanwhile() {
        // The flag is set before anything starts, so every later read sees it. With it set, the
        // banner is expected to hide while an interstitial is on screen.
        TestApp.metaData().putBoolean("isOppoAdsSDK", true);
        ads.startRquestAds(game);
        ads.showBanner(1);
        idleFor(0);
        ViewGroup banner = topOfContent(game);

        ads.showInterstitial("level_end");
        idleFor(0);
        assertEquals(View.GONE, banner.getVisibility());
        // The statistics agent is expected to log a show event that names the INSERT type and the
        // level_end position.
        assertTrue(logged(DBTStatisticsAgent.TAG, "ads_show_INSERT/level_end/1"));

        topOfContent(game).getChildAt(1).performClick();
        idleFor(0);
        // After the close, the same banner view is visible again and still has its one child.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void videoRewardReachesTheGameWithItsFlag() {
        ads.setVideoRewardListener(new AdsManagerTemplate.VideoRewardListener() {
            public void onVideoReward(int videoFlag) { heard.add("reward " + videoFlag); }
            public void onVideoRewardFailed(int videoFlag) { heard.add("failed " + videoFlag); }
        });
        ads.startRquestAds(game);
        idleFor(0);
        assertTrue(ads.isAllowShowVideo());

        ads.trackVideo(1);
        // Flag 7 is expected to reach onVideoReward unchanged.
        ads.showVideo(game, 7);
        // No video is allowed while this one plays, even before the looper runs.
        assertFalse(ads.isAllowShowVideo());
        assertTrue(logged(DAULogger.TAG, "report video request"));
        // After VIDEO_LENGTH of play plus one second for the close and reload, a new video is
        // allowed again.
        idleFor(KsyunAdSdk.VIDEO_LENGTH + 1000);
        assertEquals(List.of("reward 7"), heard);
        assertTrue(ads.isAllowShowVideo());
    }

    @Test
    public void feedAdsGetRunningIndexesAndStaleTrackingIsIgnored() {
        AdsFeedCallback callback = new AdsFeedCallback() {
            public void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> adsList) {
                for (FeedAdsInfo info : adsList) {
                    heard.add(info.index + " " + info.getContent().startsWith("Mimo mimo_native_01"));
                }
            }
            public void onRequestFeedAdFail(String error, int code) { heard.add("failed " + code); }
        };
        // Indexes run on across requests: three ads and then two are numbered 0 to 4. A request
        // for zero ads fails with code 0, and its failure arrives after those ads.
        ads.requestFeedAds(game, "NATIVE_START", 3, callback);
        ads.requestFeedAds(game, "NATIVE_OVER", 2, callback);
        ads.requestFeedAds(game, "NATIVE_BIG", 0, callback);
        idleFor(0);
        assertEquals(List.of("0 true", "1 true", "2 true", "3 true", "4 true", "failed 0"), heard);

        ShadowLog.clear();
        // Index 1 is closed, so its click is ignored. Index 5 was never handed out, so no click is
        // logged for it either.
        ads.trackFeedAds(TrackType.TRACK_CLOSE, 1, null);
        ads.trackFeedAds(TrackType.TRACK_CLICK, 1, null);
        ads.trackFeedAds(TrackType.TRACK_CLICK, 5, null);
        assertFalse(logged(DAULogger.TAG, "report click"));
        // Index 4 is still live, so its click is reported.
        ads.trackFeedAds(TrackType.TRACK_CLICK, 4, null);
        assertTrue(logged(DAULogger.TAG, "report click"));
    }
}
