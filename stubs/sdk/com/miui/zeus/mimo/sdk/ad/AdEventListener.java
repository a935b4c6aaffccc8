/*
 * Stand-in for the Mimo ad SDK (not part of this code), made for the Mimo adapters of this code.
 */
package com.miui.zeus.mimo.sdk.ad;

import java.util.List;

public interface AdEventListener {

    /**
     * contents holds one text per ad loaded.
     */
    void onAdLoaded(List<String> contents);

    void onAdFailed(String error);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();
}
