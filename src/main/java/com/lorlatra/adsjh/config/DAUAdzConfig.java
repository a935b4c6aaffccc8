/*
 * Plain data for one zone: the platform list that a rotation walks from index 0.
 */
package com.lorlatra.adsjh.config;

import java.util.List;

/**
 * One ad zone: its platforms in rotation order.
 */
public class DAUAdzConfig {

    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
}
