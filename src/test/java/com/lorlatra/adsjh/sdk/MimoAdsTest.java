/*
 * Robolectric tests of DAUAdzManager's banner, interstitial and native ads against MimoSdkManager.
 * They read the results from the AdEvents recorder, the views added over the activity's content
 * and the ShadowLog lines. SDK work runs only when idleFor moves the main looper forward. The
 * manager is bound to the application before the activity is built, and tearDown nulls both
 * singletons between tests.
 */
package com.lorlatra.adsjh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlatra.adsjh.AdEvents;
import com.lorlatra.adsjh.adapters.MimoBannerAdapter;
import com.lorlatra.adsjh.adapters.MimoSdkManager;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.TestApp;
import com.weltaria.common.UserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MimoAdsTest {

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
        TestApp.resetSingletons(DAUAdzManager.class, MimoSdkManager.class);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view that the manager or the SDK put last over the activity's content. */
    private ViewGroup topOfContent() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content frame is the view added most recently, because addView
        // appends.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerShowsAtItsPositionIsReplacedAfterTheRefreshTimeAndHides() {
        // The value is in seconds, so 1.5 gives a 1500 ms refresh. The idles below bracket it: at
        // 1499 ms only the first banner's success and show have arrived, and one millisecond later
        // the replacement banner adds two more events.
        manager.config.banner.banRefreshTime = 1.5;
        manager.initBanner(activity, heard);
        // Position 1 is expected to place the container with bottom gravity.
        manager.showBanner(1);
        idleFor(0);
        ViewGroup container = topOfContent();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        String first = ((TextView) container.getChildAt(0)).getText().toString();
        assertTrue(first.startsWith("Mimo mimo_banner_01"));

        idleFor(1499);
        assertEquals(Arrays.asList("success", "show"), heard.events);
        idleFor(1);
        assertEquals(4, heard.events.size());
        assertNotEquals(first, ((TextView) container.getChildAt(0)).getText().toString());

        manager.hiddenBanner();
        // 3000 ms covers two refresh periods. No refresh may come after hiding, so the event count
        // must stay at four.
        idleFor(3000);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(4, heard.events.size());
    }

    @Test
    public void platformBanShowTimeOverridesTheZoneRefreshTimeWithItsFraction() {
        DAUAdPlatDistribConfig plat = manager.config.banner.adPlatDistribConfigs.get(0);
        manager.config.banner.banRefreshTime = 1.5;
        plat.banShowTime = 2.5;
        // A platform's banShowTime of 2.5 s wins over the zone's 1.5 s, and the fraction is kept:
        // 2.5 × 1000 = 2500 ms. Only the time is read, so the adapter is built with null for the
        // other arguments.
        assertEquals(2500, new MimoBannerAdapter(null, activity, manager.config.banner, plat, null).getBannerRefreshTime());
    }

    @Test
    public void interstitialLoadsShowsHoldsBackAndLoadsTheNextAfterClose() {
        manager.initInterstitial(activity, heard);
        manager.loadInterstitial();
        idleFor(0);
        assertTrue(manager.isInterstitialReady("level_end"));

        manager.showInterstitial("level_end");
        idleFor(0);
        // While the interstitial is on screen it takes the back press. Clicking the overlay's
        // second child closes it, and after that back is no longer taken.
        assertTrue(manager.onBackPressed());
        topOfContent().getChildAt(1).performClick();
        idleFor(0);
        assertFalse(manager.onBackPressed());
        // The final success is the next interstitial, which loads after the close.
        assertEquals(Arrays.asList("success", "show", "close", "success"), heard.events);
        assertTrue(manager.isInterstitialReady("level_end"));
    }

    @Test
    public void nativeAdsComeBackReportTheirShowAndClickAndFailuresReachTheListener() {
        // Three ads are requested for NATIVE_START, and each, down to the third, comes from the
        // mimo_native_01 slot.
        manager.requestNativeAds("NATIVE_START", 3, activity, heard);
        idleFor(0);
        assertEquals(3, heard.nativeAds.size());
        assertTrue(heard.nativeAds.get(2).getContent().startsWith("Mimo mimo_native_01"));

        // The log is cleared so that the first two lines under DAULogger.TAG are the show report
        // and the click report.
        ShadowLog.clear();
        heard.nativeAds.get(0).attachAdView(null);
        heard.nativeAds.get(0).onClickAd(null);
        assertEquals(Arrays.asList("report show platId:710", "report click platId:710"),
                Arrays.asList(ShadowLog.getLogsForTag(DAULogger.TAG).get(0).msg, ShadowLog.getLogsForTag(DAULogger.TAG).get(1).msg));

        // With only an app id left, the request is expected to give native and then failed. Both
        // events are already present without advancing the looper.
        manager.config.nativeAd.adPlatDistribConfigs.get(0).adIdVals = "mimo_app_2882";
        manager.requestNativeAds("NATIVE_OVER", 2, activity, heard);
        assertEquals(Arrays.asList("native", "failed"), heard.events);
    }

    @Test
    public void pauseStopsTheBannerRefreshAndResumeRestartsIt() {
        manager.initBanner(activity, heard);
        manager.showBanner(2);
        idleFor(0);
        manager.pause(null);
        // The banner is paused for a minute of looper time, and no refresh may fire in that time.
        idleFor(60000);
        assertEquals(Arrays.asList("success", "show"), heard.events);

        manager.resume(null);
        // After resume, one full refresh period brings the next banner's two events.
        idleFor((long) (manager.config.banner.banRefreshTime * 1000));
        assertEquals(4, heard.events.size());
    }
}
