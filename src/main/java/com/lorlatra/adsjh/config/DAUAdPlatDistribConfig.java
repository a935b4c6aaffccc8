/*
 * Plain data for one platform entry of a zone, filled from the JSON config; the adapters read
 * platId and adIdVals.
 */
package com.lorlatra.adsjh.config;

/**
 * One platform of a zone.
 */
public class DAUAdPlatDistribConfig {

    public int platId;

    /**
     * "appid,slotId"
     */
    public String adIdVals;

    /**
     * Seconds between banner requests on this platform; above zero it overrides the zone's.
     */
    public double banShowTime;
}
