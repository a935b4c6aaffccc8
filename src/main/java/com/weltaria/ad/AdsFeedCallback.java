/*
 * Callback for requestFeedAds: the ad list on success, or an error text and code on failure.
 */
package com.weltaria.ad;

import java.util.List;

public interface AdsFeedCallback {

    void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> adsList);

    void onRequestFeedAdFail(String error, int code);
}
