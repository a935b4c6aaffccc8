/*
 * Single shared holder for the start, over and big feed ad codes.
 */
package com.weltaria.game.feed;

/**
 * Keeps the game's three feed ad codes.
 */
public class FeedAdsGameUtils {

    /**
     * Created on the first getInstance call.
     */
    private static FeedAdsGameUtils instance;

    private String startCode;
    private String overCode;
    private String bigCode;

    public static FeedAdsGameUtils getInstance() {
        if (instance == null) {
            instance = new FeedAdsGameUtils();
        }
        return instance;
    }

    /**
     * Each call replaces all three codes; before the first call they are null.
     */
    public void init(String startCode, String overCode, String bigCode) {
        this.startCode = startCode;
        this.overCode = overCode;
        this.bigCode = bigCode;
    }
}
