/*
 * What happened to a feed ad, as given to trackFeedAds.
 */
package com.weltaria.ad;

public enum TrackType {
    TRACK_SHOW, TRACK_CLICK, TRACK_CLOSE
}
