/*
 * Turns a config value into a boolean, falling back to the default.
 */
package com.weltaria.ad;

import android.text.TextUtils;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

/**
 * Reads the ad constants from the manifest meta-data.
 */
public class AdsContantReader {

    public static boolean getAdsContantValueBool(String key, boolean defaultValue) {
        String value = DBTOnlineConfigAgent.getConfigParams(key);
        // An empty value gives the default; any other text is true only if it reads "true"
        // ignoring case, so "yes" gives false, not the default.
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
    }
}
