/*
 * Splash zone data; adds showMaxTime to the shared platform list.
 */
package com.lorlatra.adsjh.config;

public class DAUSplashConfig extends DAUAdzConfig {

    /**
     * Seconds that a splash stays on screen.
     */
    public double showMaxTime;
}
