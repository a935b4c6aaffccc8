/*
 * Carries one feed ad's content and its index.
 */
package com.weltaria.ad;

/**
 * One feed ad for the game; index is what the game passes back to trackFeedAds.
 */
public class FeedAdsInfo {

    public int index;

    /**
     * Null until setContent is called.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
