/*
 * Video zone data; adds no fields, only a type for the video adapters' constructors.
 */
package com.lorlatra.adsjh.config;

public class DAUVideoConfig extends DAUAdzConfig {
}
