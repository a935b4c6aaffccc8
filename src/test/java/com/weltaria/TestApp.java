/*
 * The Robolectric tests use these helpers in a fixed pattern. They call useProxy before the app
 * sends HTTP, and metaData to change manifest values before the code under test reads them.
 * pumpUntil waits for work that finishes off the main thread, and resetSingletons runs in
 * tearDown.
 */
package com.weltaria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.weltaria.common.UserApp;
import com.weltaria.common.db.DBTStatisticsAgent;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the app's meta-data, main-looper pumping, and the reset of the singletons that
 * outlive one test's application.
 */
public class TestApp {

    public static Bundle metaData() {
        UserApp app = UserApp.curApp();
        // Returns the live meta-data Bundle, not a copy. A put or remove on it changes what later
        // reads of the app's meta-data see.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Keeps the main looper running until the condition holds (Volley delivers there). */
    public static void pumpUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 seconds of wall-clock time, not looper time, because the awaited work
        // runs on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs what is already queued on the main looper, then sleeps 20 ms so the background
            // threads can move on before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Nulls every static field whose declared type is exactly the class itself. Fields typed as a
     * supertype, an interface or another class are left unchanged.
     */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * These are Java's standard HTTP proxy properties. They stay set for the rest of the JVM,
     * because nothing here clears them.
     */
    public static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }
}
