/*
 * Runs the app's start-up and the game's ad calls as one scripted Robolectric session and prints
 * what happens instead of asserting it. First the logs go to standard output and HTTP goes to a
 * local EventStatServer. Then WelcomeAct runs the start-up, and AdsManager is started on a plain
 * activity. Each ad call is followed by idleFor so that its posted callbacks run before the next
 * step. The session ends by waiting for the uploaded statistics and then shutting down the manager
 * and the server.
 */
package com.weltaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ksc.ad.sdk.KsyunAdSdk;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.ad.AdsFeedCallback;
import com.weltaria.ad.AdsManager;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.TrackType;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.db.DBTStatisticsAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import eventstat.EventStatServer;

/**
 * Starts the app under Robolectric (not a test; run with mvn test -Dtest=GameRun): UserApp and
 * WelcomeAct, then the game's part on a plain activity. The SDK's test-mode log and the
 * statistics log go to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void print(String line) {
        System.out.println(">> " + line);
    }

    @Test
    public void run() throws Exception {
        // Every ShadowLog line, including the DAULogger and statistics tags, is written to
        // standard output as it is logged.
        ShadowLog.stream = System.out;
        DAULogger.IFTEST = true;
        // The server's port is read back and made the HTTP proxy, so that the statistics uploads
        // land in server.events.
        EventStatServer server = new EventStatServer(0);
        TestApp.useProxy(server.getPort());

        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        // 200 ms of looper time lets WelcomeAct finish its init and its splash attempt before the
        // state is printed.
        idleFor(200);
        print("welcome: bIsInitReady " + welcome.bIsInitReady + ", closed " + welcome.isFinishing());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager ads = AdsManager.getInstance();
        ads.setVideoRewardListener(new AdsManagerTemplate.VideoRewardListener() {
            public void onVideoReward(int videoFlag) { print("video reward, flag " + videoFlag); }
            public void onVideoRewardFailed(int videoFlag) { print("video without reward, flag " + videoFlag); }
        });
        // startRquestAds has to come before any ad call. idleFor(0) lets its inits and loads run.
        ads.startRquestAds(game);
        idleFor(0);
        print("video allowed: " + ads.isAllowShowVideo());

        ads.showBanner(1);
        idleFor(0);
        ViewGroup content = game.findViewById(android.R.id.content);
        print("banner shown: " + ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildCount());

        // The overlay's second child is then clicked, as in the tests, so that the interstitial is
        // closed before the video step.
        ads.showInterstitial("level_end");
        idleFor(0);
        print("back press taken by the interstitial: " + ads.onBackPressed());
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
        idleFor(0);

        ads.trackVideo(1);
        ads.showVideo(game, 3);
        // This covers VIDEO_LENGTH of play plus the extra second the manager needs to report the
        // close and load again. Only after that is trackVideo(2) recorded.
        idleFor(KsyunAdSdk.VIDEO_LENGTH + 1000);
        ads.trackVideo(2);

        ads.requestFeedAds(game, "NATIVE_START", 2, new AdsFeedCallback() {
            public void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> adsList) {
                for (FeedAdsInfo info : adsList) {
                    print("feed ad " + info.index + ": " + info.getContent());
                }
            }
            public void onRequestFeedAdFail(String error, int code) { print("feed ads failed: " + error); }
        });
        idleFor(0);
        // Index 0 is the first feed ad delivered above. Show, click and close are reported for it
        // in that order.
        ads.trackFeedAds(TrackType.TRACK_SHOW, 0, null);
        ads.trackFeedAds(TrackType.TRACK_CLICK, 0, null);
        ads.trackFeedAds(TrackType.TRACK_CLOSE, 0, null);

        ads.onPause();
        ads.onResume();
        ads.onConfigurationChanged(game, game.getResources().getConfiguration());
        print("back press taken with nothing on screen: " + ads.onBackPressed());

        DBTStatisticsAgent.onEvent("level_start", "1");
        DBTStatisticsAgent.onEventDuration("level_play", "1", 42000);
        // FIRST_DELAY of looper time triggers the first sync. pumpUntil then keeps the looper
        // running in real time until the server has received events.
        idleFor(DBTStatisticsAgent.FIRST_DELAY);
        TestApp.pumpUntil(() -> !server.events.isEmpty());
        print("event-stat server received: " + server.events);

        ads.onDestory();
        server.stop();
    }
}
