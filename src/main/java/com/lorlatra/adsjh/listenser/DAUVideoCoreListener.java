/*
 * Events a video adapter sends to the manager, from loading through start, completion, reward and
 * close; each carries the adapter so the manager can finish it.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUVideoAdapter;

public interface DAUVideoCoreListener {

    void onVideoAdLoaded(DAUVideoAdapter adapter);

    void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String reward);

    void onVideoAdClosed(DAUVideoAdapter adapter);
}
