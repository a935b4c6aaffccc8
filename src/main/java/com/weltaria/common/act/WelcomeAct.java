/*
 * Welcome activity that sets up ads, starts the splash, then polls bIsInitReady every 100 ms on
 * the main thread and finishes once it reads 1.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weltaria.ad.AdsManager;
import com.weltaria.game.R;

/**
 * The welcome screen: shows the splash and closes once bIsInitReady is 1.
 */
public class WelcomeAct extends Activity {

    /**
     * Poll interval in milliseconds; a flag set at 250 ms is seen at the 300 ms poll.
     */
    private static final int WATCH_PERIOD = 100;

    /**
     * Set to 1 when the splash failed, was refused or closed.
     */
    public int bIsInitReady = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable initReadyWatcher = new Runnable() {
        @Override
        public void run() {
            if (bIsInitReady == 1) {
                finish();
            } else {
                handler.postDelayed(this, WATCH_PERIOD);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        AdsManager.getInstance().initAds(this);
        // If the activity is already finishing after initAds, neither the splash nor the poll
        // starts.
        if (isFinishing()) {
            return;
        }
        AdsManager.getInstance().initSplash(this);
        handler.post(initReadyWatcher);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending poll so it cannot call finish after destruction.
        handler.removeCallbacks(initReadyWatcher);
        super.onDestroy();
    }
}
