/*
 * Application entry point that keeps itself in a static field and then starts ads and statistics;
 * other code reaches the config through that field.
 */
package com.weltaria.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.android.volley.toolbox.Volley;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.db.DBTStatisticsAgent;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import java.util.concurrent.Executors;

/**
 * The game's Application: starts the ads and the event statistics.
 */
public class UserApp extends Application {

    private static UserApp app;

    public static UserApp curApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because getConfigParams and isDebugVersion read curApp() and
        // would fail while it is null.
        app = this;
        AdsManager.getInstance().initAds(this);
        DBTStatisticsAgent.init(this, Volley.newRequestQueue(this), Executors.newCachedThreadPool());
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean isDebugVersion() {
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppChannelStatic() {
        // Empty when the manifest has no such meta-data.
        return DBTOnlineConfigAgent.getConfigParams("UMENG_CHANNEL");
    }
}
