/*
 * Logs SDK messages under one tag and, once setLogView has attached an overlay, mirrors each
 * message to it. LogD writes to logcat and then posts the text to the main thread, where a shared
 * list keeps the newest lines for the overlay; LogDByDebug does the same only while IFTEST is
 * true.
 */
package com.lorlatra.adsjh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's log. IFTEST comes from the ad config's test flag; in test mode the debug lines are
 * logged too and can be shown on screen.
 */
public class DAULogger {

    public static final String TAG = "DAU-AdsSdk";

    /**
     * Cap on the lines kept for the overlay; the oldest are dropped first.
     */
    private static final int LOG_VIEW_LINES = 8;

    public static boolean IFTEST = false;

    private static TextView logView;

    private static final List<String> logLines = new ArrayList<>();

    public static void LogD(String msg) {
        Log.d(TAG, msg);
        // Does nothing until setLogView has been called.
        showOnLogView(msg);
    }

    public static void LogDByDebug(String msg) {
        if (IFTEST) {
            LogD(msg);
        }
    }

    /**
     * Puts a small text view over the activity's content; it shows the log lines that follow.
     */
    public static void setLogView(Context ctx) {
        // ctx must be an Activity, since the cast below fails for any other Context.
        TextView view = new TextView(ctx);
        view.setTextSize(10);
        view.setTextColor(Color.YELLOW);
        view.setBackgroundColor(Color.argb(160, 0, 0, 0));
        ((Activity) ctx).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        logView = view;
    }

    private static void showOnLogView(final String msg) {
        // Read once here, so a message logged before a later setLogView still goes to the view
        // that was current when it was logged.
        final TextView view = logView;
        if (view == null) {
            return;
        }
        // Posted to the main looper so callers on any thread can log, and so logLines is only
        // touched on that one thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logLines.add(msg);
                // With a cap of 8, the ninth message removes the first, leaving the newest eight.
                while (logLines.size() > LOG_VIEW_LINES) {
                    logLines.remove(0);
                }
                view.setText(TextUtils.join("\n", logLines));
            }
        });
    }
}
