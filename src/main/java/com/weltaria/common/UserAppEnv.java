/*
 * Single shared object that answers string commands.
 */
package com.weltaria.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Java replacement for the app's native library, which is not part of this code.
 * Command "3" encodes the statistics upload JSON as Base64 text (UTF-8, no line breaks).
 */
public class UserAppEnv {

    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public String jniCall(String cmd, String data) {
        // Any other command, or null data, gives null, so callers must handle a null result.
        if ("3".equals(cmd) && data != null) {
            return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        return null;
    }
}
