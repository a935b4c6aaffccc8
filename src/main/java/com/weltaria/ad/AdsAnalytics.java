/*
 * Sends one statistics event for each ad show.
 */
package com.weltaria.ad;

import android.content.Context;

import com.weltaria.common.db.DBTStatisticsAgent;

/**
 * Ad events in the game's statistics.
 */
public class AdsAnalytics {

    /**
     * Records an ad show: event "ads_show_" + type, labelled with the game point.
     */
    public static void EventAdsAnalyticsShow(Context ctx, ADSTYPE adsType, String gamePoint) {
        // ctx is not used; INSERT with point "level_1" gives event "ads_show_INSERT" labelled
        // "level_1".
        DBTStatisticsAgent.onEvent("ads_show_" + adsType.name(), gamePoint);
    }
}
