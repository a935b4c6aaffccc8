/*
 * Turns any object into text, with null giving an empty string.
 */
package com.weltaria.common.utils;

public class TypeUtil {

    public static String ObjectToString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }
}
