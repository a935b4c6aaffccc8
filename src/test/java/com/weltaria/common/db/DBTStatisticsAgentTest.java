/*
 * Robolectric tests of DBTStatisticsAgent's store-then-upload cycle. Events are written to the
 * statistics SQLite table, and the first sync fires after FIRST_DELAY of looper time. Uploads
 * reach a local EventStatServer through the HTTP proxy. The upload runs off the main thread, so
 * the tests wait with pumpUntil rather than idleFor. Meta-data changed before init, or before a
 * repeated init, sets the sync period and the host. tearDown stops the server and clears the
 * agent's singleton.
 */
package com.weltaria.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.weltaria.TestApp;
import com.weltaria.common.UserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;

import eventstat.EventStatServer;

@RunWith(RobolectricTestRunner.class)
public class DBTStatisticsAgentTest {

    private EventStatServer server;

    @Before
    public void setUp() throws Exception {
        server = new EventStatServer(0);
        TestApp.useProxy(server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestApp.resetSingletons(DBTStatisticsAgent.class);
    }

    private List<StatisticsBean> rows() {
        // Opens a separate helper on the app's database and reads up to 100 rows that are still in
        // STATUS_NEW.
        StatisticSQLiteHelper helper = new StatisticSQLiteHelper(UserApp.curApp(), null);
        helper.init(helper.getWritableDatabase(), new StatisticsDao());
        return helper.queryBuilder(DBTStatisticsAgent.STATUS_NEW, 100);
    }

    private void runFirstSync() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DBTStatisticsAgent.FIRST_DELAY));
    }

    private JsonObject received(String event, String label) {
        for (JsonObject e : server.events) {
            // A missing label is compared as the string null. For example, received("login", null)
            // builds "loginnull" and matches only a login event that has no label.
            if ((event + label).equals(e.get("event").getAsString() + (e.has("label") ? e.get("label").getAsString() : null))) {
                return e;
            }
        }
        throw new AssertionError("not received: " + event);
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DBTStatisticsAgent.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mergedEventsAreStoredUploadedAndDeleted() throws Exception {
        // Repeats of the same event and label are expected to merge into one row. login gets times
        // 2. play/lvl1 gets times 2 and a du of 500 + 700 = 1200. play/lvl2 keeps its times of 3.
        DBTStatisticsAgent.onEvent("login");
        DBTStatisticsAgent.onEvent("login");
        DBTStatisticsAgent.onEventDuration("play", "lvl1", 500);
        DBTStatisticsAgent.onEventDuration("play", "lvl1", 700);
        DBTStatisticsAgent.onEvent("play", "lvl2", 3);
        runFirstSync();

        // The test waits for three uploads and an empty table, so rows must be deleted after a
        // successful upload.
        TestApp.pumpUntil(() -> server.events.size() == 3 && rows().isEmpty());
        assertEquals(2, received("login", null).get("times").getAsInt());
        assertEquals(3, received("play", "lvl2").get("times").getAsInt());
        JsonObject play = received("play", "lvl1");
        assertEquals(2, play.get("times").getAsInt());
        assertEquals(1200, play.get("du").getAsLong());
        assertEquals("event-stat-cn.example", server.hosts.get(0));
    }

    @Test
    public void rowsStayWhenTheServerRefuses() throws Exception {
        // Without the app-key entry the server refuses the upload. One request reaches it, the
        // agent logs its failure line, and the row stays in the table.
        TestApp.metaData().remove("UMENG_APPKEY");
        DBTStatisticsAgent.onEvent("login");
        runFirstSync();

        TestApp.pumpUntil(() -> logged("同步失败"));
        assertEquals(1, server.hosts.size());
        assertEquals("login", rows().get(0).getEvent());
    }

    @Test
    public void eventfreqSetsThePeriodInMinutes() throws Exception {
        // eventfreq is read in minutes: 5 gives 5 × 60 000 = 300 000 ms.
        TestApp.metaData().putString("eventfreq", "5");
        runFirstSync();
        assertTrue(logged("频率：300000"));

        TestApp.metaData().putString("eventfreq", "often");
        // init runs again so that the new value is read. A value that is not a number is expected
        // to fall back to 180 000 ms.
        DBTStatisticsAgent.init(UserApp.curApp(), Volley.newRequestQueue(UserApp.curApp()), Executors.newCachedThreadPool());
        runFirstSync();
        assertTrue(logged("频率：180000"));

        // With 0, the stored event must still be uploaded after the first sync.
        TestApp.metaData().putString("eventfreq", "0");
        DBTStatisticsAgent.onEvent("login");
        DBTStatisticsAgent.init(UserApp.curApp(), Volley.newRequestQueue(UserApp.curApp()), Executors.newCachedThreadPool());
        runFirstSync();
        TestApp.pumpUntil(() -> !server.events.isEmpty());
    }

    @Test
    public void appLocationAndDebugBuildPickTheHost() throws Exception {
        // AppLocation 1 is expected to send uploads to the global host.
        TestApp.metaData().putInt("AppLocation", 1);
        DBTStatisticsAgent.onEvent("login");
        runFirstSync();
        TestApp.pumpUntil(() -> server.hosts.size() == 1);
        assertEquals("event-stat-global.example", server.hosts.get(0));

        // A debuggable build is expected to send to a fixed debug host whatever AppLocation says.
        // init runs again so that the flag is read.
        UserApp.curApp().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DBTStatisticsAgent.onEvent("login");
        DBTStatisticsAgent.init(UserApp.curApp(), Volley.newRequestQueue(UserApp.curApp()), Executors.newCachedThreadPool());
        runFirstSync();
        TestApp.pumpUntil(() -> server.hosts.size() == 2);
        assertEquals("192.168.10.9:8080", server.hosts.get(1));
    }
}
