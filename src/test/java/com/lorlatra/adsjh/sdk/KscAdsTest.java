/*
 * Robolectric tests that drive DAUAdzManager against KsyunAdSdk and check the results in the
 * AdEvents recorder and the view tree. Every SDK callback is posted to the paused main looper, so
 * nothing arrives until a test moves the clock with idleFor. setUp binds the manager to the
 * application before it builds the activity. tearDown nulls the static singletons so that no
 * loaded slot, init flag or manager state carries into the next test.
 */
package com.lorlatra.adsjh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ksc.ad.sdk.KsyunAdSdk;
import com.lorlatra.adsjh.AdEvents;
import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUVideoAdapter;
import com.lorlatra.adsjh.adapters.KscSdkManager;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.weltaria.TestApp;
import com.weltaria.common.UserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KscAdsTest {

    /**
     * JUnit takes this instance when it builds the test object, which is before setUp. It depends
     * on tearDown having cleared the static fields the previous test left set.
     */
    private final DAUAdzManager manager = DAUAdzManager.getInstance();
    private final AdEvents heard = new AdEvents();
    private Activity activity;

    @Before
    public void setUp() {
        manager.initApplication(UserApp.curApp());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.resetSingletons(DAUAdzManager.class, KscSdkManager.class, KsyunAdSdk.class);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due. idleFor(0)
     * runs only what is already due, such as callbacks posted without a delay.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The refusal test shows that the part of adIdVals before the comma is used as the app id and
     * the part after it as the slot to load. The platform id is always 644.
     */
    private static DAUAdPlatDistribConfig plat(String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = 644;
        plat.adIdVals = adIdVals;
        return plat;
    }

    @Test
    public void splashShowsOnlyOnceTheVideoInitPreloadedIt() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Nothing is preloaded yet, so this first request is expected to report only failed.
        manager.showSplash(root, activity, heard);
        assertEquals(Arrays.asList("failed"), heard.events);

        // The video init is what preloads the splash slot. Its own events go to a throwaway
        // recorder so that heard keeps only the splash's events.
        manager.initVideo(activity, new AdEvents());
        idleFor(0);
        manager.showSplash(root, activity, heard);
        idleFor(0);
        assertEquals(Arrays.asList("failed", "success", "show"), heard.events);
        ViewGroup container = (ViewGroup) root.getChildAt(0);
        assertEquals("广告", ((TextView) container.getChildAt(1)).getText().toString());

        // showMaxTime is in seconds and is scaled to milliseconds (for example, 5 gives 5000 ms).
        // Once that much time has passed, the splash is expected to have closed itself.
        idleFor((long) (manager.config.splash.showMaxTime * 1000));
        assertEquals("close", heard.events.get(3));
    }

    @Test
    public void videoLoadsPlaysRewardsAndLoadsTheNext() {
        manager.initVideo(activity, heard);
        idleFor(0);
        assertTrue(manager.isVideoReady());

        manager.showVideo();
        idleFor(0);
        // While the video plays, the manager takes the back press.
        assertTrue(manager.onBackPressed());
        // After VIDEO_LENGTH the SDK posts complete and close. The manager is expected to report
        // completed and rewarded, but closed only after a further delay.
        idleFor(KsyunAdSdk.VIDEO_LENGTH);
        assertEquals(Arrays.asList("loaded", "started", "completed", "rewarded"), heard.events);
        // showAd removed the played slot from the loaded set, so no video is ready until the next
        // load.
        assertFalse(manager.isVideoReady());
        // Within one more second, closed is reported and the next slot is loaded.
        idleFor(1000);
        assertEquals(Arrays.asList("loaded", "started", "completed", "rewarded", "closed", "loaded"), heard.events);
        assertTrue(manager.isVideoReady());
    }

    @Test
    public void refusedIdsAreSkippedAndPlatformsTriedInOrder() {
        // The entries are tried in list order. The first has no slot and the second has an empty
        // app id, so both are refused. The third loads and ends the search, so the fourth slot is
        // never requested.
        manager.config.video.adPlatDistribConfigs = Arrays.asList(plat("ksc_app"), plat(",ksc_video_02"),
                plat("ksc_app,ksc_video_03"), plat("ksc_app,ksc_video_04"));
        manager.initVideo(activity, heard);
        idleFor(0);
        assertEquals(Arrays.asList("loaded"), heard.events);
        assertTrue(KsyunAdSdk.getInstance().hasAd("ksc_video_03"));
        assertFalse(KsyunAdSdk.getInstance().hasAd("ksc_video_04"));
    }

    @Test
    public void aTimedOutRequestDropsItsLateResult() {
        // An adapter whose request never answers. Its hooks either record the timeout or do
        // nothing.
        DAUVideoAdapter silent = new DAUVideoAdapter(activity, new DAUVideoConfig(), plat("a,b"), heard) {
            public boolean startRequestAd() { return true; }
            public void requestTimeOut() { heard.events.add("timeout"); }
            public void startShowAd() { }
            public boolean isLoaded() { return false; }
            public void onResume() { }
            public void onPause() { }
            public void onFinishClearCache() { }
        };
        // handle(0) starts the request. After REQUEST_TIME_OUT ms, failed and then timeout are
        // expected, in that order.
        silent.handle(0);
        idleFor(DAUAdsAdapter.REQUEST_TIME_OUT);
        // A success that comes after the timeout must add no event, so the list stays at two
        // entries.
        silent.notifyRequestAdSuccess();
        assertEquals(Arrays.asList("failed", "timeout"), heard.events);
    }
}
