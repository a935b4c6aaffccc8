/*
 * Ad kinds that AdsAnalytics names in its show event; INSERT is the only one.
 */
package com.weltaria.ad;

public enum ADSTYPE {
    INSERT
}
