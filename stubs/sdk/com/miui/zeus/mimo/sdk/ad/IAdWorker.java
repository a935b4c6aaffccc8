/*
 * Stand-in for the Mimo ad SDK (not part of this code), made for the Mimo adapters of this code.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

public interface IAdWorker {

    void load(String positionId, int count);

    boolean isReady();

    /**
     * The banner's view once loaded.
     */
    View getAdView();

    /**
     * Shows a loaded interstitial over the activity.
     */
    void show();

    /**
     * Cancels what is pending and removes a shown interstitial.
     */
    void recycle();
}
