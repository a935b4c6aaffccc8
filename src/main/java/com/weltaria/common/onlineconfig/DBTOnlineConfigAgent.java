/*
 * Reads configuration values from the app's manifest meta-data on every call, without caching.
 */
package com.weltaria.common.onlineconfig;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

/**
 * Online parameters; their local values are the manifest's meta-data.
 */
public class DBTOnlineConfigAgent {

    /**
     * Returns "" when the key is absent.
     */
    public static String getConfigParams(String key) {
        try {
            // Needs UserApp.curApp() to be set, so this works only after UserApp.onCreate has run.
            ApplicationInfo ai = UserApp.curApp().getPackageManager()
                    .getApplicationInfo(UserApp.curApp().getPackageName(), PackageManager.GET_META_DATA);
            // Non-string values are turned into text, so an integer 30 gives "30".
            return ai.metaData == null ? "" : TypeUtil.ObjectToString(ai.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
