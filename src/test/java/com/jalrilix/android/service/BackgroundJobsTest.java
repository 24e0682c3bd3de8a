/*
 * Runs the log sync worker and MyRemoteIntentService against a local ApiServer, then reads the
 * server's stored log entries to check what arrived. Both tests share the one server, whose URL
 * goes out through the jalrilix.server property.
 */
package com.jalrilix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;

import com.google.gson.JsonObject;
import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.util.SyncLogWork;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.LogEntry;
import app.util.Logger2;
import server.ApiServer;

/**
 * The background pieces as the Application joins them: the log worker and the remote log intent
 * service, against the server stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("jalrilix.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("jalrilix.server");
        server.stop();
    }

    @Test
    public void workerSendsLoggedRowAndMarksItSynced() throws Exception {
        JalriLixApplication app = (JalriLixApplication) RuntimeEnvironment.getApplication();
        // The Application has already enqueued exactly one unique work named SyncLogWork; get()
        // blocks on the query's future.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("SyncLogWork").get().size());
        Logger2.log("SyncTest", "row to sync");

        // TestWorkerBuilder runs the worker's doWork() on the test thread, so its result can be
        // checked directly.
        SyncLogWork worker = TestWorkerBuilder.from(app, SyncLogWork.class).build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());

        assertTrue(server.logs().stream().anyMatch(e -> "row to sync".equals(e.get("message").getAsString())
                && "SyncTest".equals(e.get("tag").getAsString())));
        // Once the upload succeeds, the row must be gone from the unsynced list.
        for (LogEntry entry : Logger2.getUnsyncedLogs()) {
            assertFalse("row to sync".equals(entry.getMessage()));
        }
    }

    @Test
    public void intentServicePostsItsEntry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRemoteIntentService.class)
                .putExtra("tag", "RemoteTest").putExtra("message", "remote entry").putExtra("installId", "install-1");
        // The entry may be posted off the test thread, so the server's log is polled below.
        Robolectric.buildService(MyRemoteIntentService.class, intent).create().startCommand(0, 1);

        JsonObject entry = null;
        // Up to 100 polls of 50 ms, about 5 s; if nothing arrives, entry stays null and the next
        // line throws.
        for (int i = 0; i < 100 && entry == null; i++) {
            for (JsonObject e : server.logs()) {
                if ("remote entry".equals(e.get("message").getAsString())) entry = e;
            }
            if (entry == null) Thread.sleep(50);
        }
        assertEquals("RemoteTest", entry.get("tag").getAsString());
        assertEquals("install-1", entry.get("install_id").getAsString());
        // Both install_id and platform come through in the posted entry, along with tag and
        // message.
        assertEquals("Android", entry.get("platform").getAsString());
    }
}
