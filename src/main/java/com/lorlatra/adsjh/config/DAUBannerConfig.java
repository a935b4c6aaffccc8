/*
 * Banner zone data; the manager falls back to banRefreshTime when no adapter gives a refresh time.
 */
package com.lorlatra.adsjh.config;

public class DAUBannerConfig extends DAUAdzConfig {

    /**
     * Seconds between two banner requests while a banner is shown.
     */
    public double banRefreshTime;
}
