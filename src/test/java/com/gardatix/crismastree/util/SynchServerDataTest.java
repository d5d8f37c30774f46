/*
 * Runs SynchServerData against QueryServer serving rows.tsv on port 80, and counts its AsyncTask
 * runs through an executor that queues them on one background thread. The first construction syncs
 * and stores version 3 and three images. A second one soon after does not sync but loads the
 * stored list into Images.imageThumbUrls, and clearing the last-update time makes the next one
 * sync again. The static list, server and thread are restored or stopped in finally.
 */
package com.gardatix.crismastree.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gardatix.crismastree.constant.Contstant;
import com.gardatix.crismastree.constant.Images;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import queryserver.QueryServer;

/**
 * Runs against the query server stand-in on port 80, which the test JVM's hosts file names
 * appserver.example.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchServerDataTest {
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final AtomicInteger syncs = new AtomicInteger();

    @Test
    public void syncsAtMostDailyAndLoadsTheStoredList() throws Exception {
        // Every AsyncTask execute passes through here, so syncs counts the sync tasks started.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            syncs.incrementAndGet();
            background.execute(task);
        });
        HttpServer server = QueryServer.start(80, Paths.get("stubs/queryserver/rows.tsv"));
        // Kept so that the static list the test overwrites is put back afterwards.
        JSONArray shipped = Images.imageThumbUrls;
        try {
            Context context = RuntimeEnvironment.getApplication();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            new SynchServerData(context);
            awaitSync(1);
            assertEquals(3, prefs.getInt(Contstant.VESION, 1));
            JSONArray stored = new JSONArray(prefs.getString(Contstant.IMAGES, null));
            Map<String, JSONObject> byId = new HashMap<>();
            for (int i = 0; i < stored.length(); i++) {
                byId.put(stored.getJSONObject(i).getString("id"), stored.getJSONObject(i));
            }
            assertEquals(3, stored.length());
            assertEquals("Diya Lights", byId.get("diya_lights").getString("uitext"));
            assertEquals("Ganesh Chaturthi", byId.get("ganesh").getString("uitext"));
            assertEquals("http://img.appserver.example/ganesh2.png", byId.get("ganesh").getString("url"));
            assertEquals("com.gardatix.holi", byId.get("holi").getString("app_link"));

            new SynchServerData(context);
            awaitSync(1);
            // syncs staying at one shows there was no second request, yet the static list now
            // equals what the first sync stored.
            assertEquals(stored.toString(), Images.imageThumbUrls.toString());

            // A day later the server has nothing new; the time of asking is kept all the same.
            prefs.edit().putLong(Contstant.LAST_UPADATE, 0).commit();
            new SynchServerData(context);
            awaitSync(2);
            assertTrue(prefs.getLong(Contstant.LAST_UPADATE, 0) > 0);
            new SynchServerData(context);
            // Straight after that sync no new one starts, so the count stays at two.
            awaitSync(2);
        } finally {
            Images.imageThumbUrls = shipped;
            server.stop(0);
            background.shutdown();
        }
    }

    private void awaitSync(int expected) throws Exception {
        // The executor has one thread and runs tasks in order, so once this empty task finishes,
        // every sync queued before it has run.
        background.submit(() -> { }).get();
        assertEquals(expected, syncs.get());
    }
}
