/*
 * Turns a config value into an int, falling back to the default.
 */
package com.weltaria.common;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

/**
 * Reads the app's constants from its manifest meta-data.
 */
public class ContantReader {

    public static int getAdsContantValueInt(String key, int defaultValue) {
        try {
            // A missing key gives "", which fails to parse and returns the default; "30" gives 30.
            return Integer.parseInt(DBTOnlineConfigAgent.getConfigParams(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
