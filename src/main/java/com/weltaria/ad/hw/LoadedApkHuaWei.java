/*
 * On Huawei devices, reads private fields by reflection to add the app's package name to a
 * receiver white list. Each step can fail on other system builds; any failure is logged and the
 * app goes on.
 */
package com.weltaria.ad.hw;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Huawei devices limit how many broadcast receivers an app may register unless the package is on
 * the white list of the LoadedApk's receiver resource; this puts the app on it.
 */
public class LoadedApkHuaWei {

    private static final String TAG = "LoadedApkHuaWei";

    @SuppressWarnings("unchecked")
    public static void hookHuaWeiVerifier(Application application) {
        // The check ignores case, so "HUAWEI" also matches.
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            Object loadedApk = field(application, "mLoadedApk");
            Object receiverResource = field(loadedApk, "mReceiverResource");
            Object whiteList = field(receiverResource, "mWhiteList");
            // If the field holds no List, nothing is added; a second call adds the name again.
            if (whiteList instanceof List) {
                ((List<String>) whiteList).add(application.getPackageName());
            }
        } catch (Exception e) {
            Log.d(TAG, "hookHuaWeiVerifier failed: " + e);
        }
    }

    /**
     * Walks up from the object's own class, so fields declared in a superclass are found too;
     * throws NoSuchFieldException when no class in the chain has the name.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
