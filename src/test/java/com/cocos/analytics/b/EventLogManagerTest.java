/*
 * Tests the event log under Robolectric against a Collector listening at the configured collector
 * URL. Each test controls timing: hold blocks an executor with a latch, runScheduled drains the
 * scheduler with an empty task, and the test waits on uploadFuture. CAAgent and EventLogStore are
 * process-wide, so manager() switches off heartbeats that another test may have left on.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.*;

import android.app.Application;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.HeartbeatEvent;
import com.cocos.analytics.collector.Collector;
import com.newgames.funny.word.android.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EventLogManagerTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Collector mCollector;

    @After
    public void stopCollector() {
        // Only tests that started a collector have one to stop.
        if (mCollector != null) {
            mCollector.stop();
        }
    }

    // Stored, uploaded and removed while resumed; paused adds nothing; destroy writes the buffer.
    @Test
    public void appActivityStoresUploadsAndFlushesHeartbeats() throws Exception {
        startCollector();
        // setup runs create, start and resume, so the activity has started the log and enabled
        // heartbeats.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        EventLogManager manager = CAAgent.sharedInstance().getEventLogManager();
        // While the upload executor is blocked, the heartbeat stays in the store and counts as 1
        // until the latch opens.
        CountDownLatch uploads = hold(manager.uploadExecutor);
        EventLogManager.sendHeartbeat(manager);
        runScheduled(manager);
        assertEquals(1, EventLogStore.count());
        uploads.countDown();
        // Waits for the upload the check queued; afterwards the store is empty and the collector
        // holds the record.
        manager.uploadFuture.get();
        assertEquals(0, EventLogStore.count());
        assertEquals("heartbeat", mCollector.records.get(0).getJSONObject("value").getString("event"));

        // With the scheduler blocked, heartbeats stay buffered. The second one is sent after
        // pause, so destroy writes only the first, giving a count of 1. The upload afterwards
        // brings the collector to 2 records.
        CountDownLatch checks = hold(scheduler(manager));
        EventLogManager.sendHeartbeat(manager);
        controller.pause();
        EventLogManager.sendHeartbeat(manager);
        controller.stop().destroy();
        assertEquals(1, EventLogStore.count());
        checks.countDown();
        settle(manager);
        assertEquals(2, mCollector.records.size());
    }

    @Test
    public void storeThatDoesNotOpenKeepsTheBufferButDestroyDropsIt() throws Exception {
        // A directory at the database path makes openOrCreateDatabase fail, so the store stays
        // closed.
        File path = mApp.getDatabasePath(EventLogStore.NAME);
        assertTrue(path.mkdirs());
        EventLogManager manager = manager();
        assertFalse(EventLogStore.isOpen());
        manager.addEvent(new HeartbeatEvent(mApp));
        EventLogManager.checkAndUploadLog(manager);
        manager.destroy();
        manager.addEvent(new HeartbeatEvent(mApp));
        settle(manager);
        // Once the directory is removed the store can be created, and exactly one record arrives:
        // the event added after destroy.
        assertTrue(path.delete());
        EventLogManager.checkAndUploadLog(manager);
        settle(manager);
        assertEquals(1, EventLogStore.count());
    }

    @Test
    public void onlyOneUploadRunsAtATime() throws Exception {
        startCollector();
        EventLogManager manager = manager();
        // An unfinished FutureTask in uploadFuture looks like a running upload, so the check must
        // not replace it, as assertSame verifies.
        FutureTask<Object> running = new FutureTask<>(() -> null);
        manager.uploadFuture = running;
        manager.addEvent(new HeartbeatEvent(mApp));
        runScheduled(manager);
        assertSame(running, manager.uploadFuture);
        // Finishing it frees the slot, so the next check uploads the buffered record.
        running.run();
        upload(manager);
        assertEquals(0, EventLogStore.count());
        assertEquals(1, mCollector.records.size());
    }

    @Test
    public void recordsStayWhenTheCollectorIsDownOrRefusesAndGoUpLater() throws Exception {
        EventLogManager manager = manager();
        manager.addEvent(new HeartbeatEvent(mApp));
        // No collector is listening yet, so the upload settle waits for fails and the record
        // stays.
        settle(manager);
        assertEquals(1, EventLogStore.count());
        // With refuse set, the upload must still leave the record stored.
        startCollector().refuse = true;
        upload(manager);
        assertEquals(1, EventLogStore.count());
        mCollector.refuse = false;
        upload(manager);
        assertEquals(1, mCollector.records.size());
        assertEquals(0, EventLogStore.count());
    }

    private Collector startCollector() throws Exception {
        return mCollector = new Collector(mApp.getString(R.string.analytics_collector_url));
    }

    // The log started for this test's application, no heartbeat left on by another test.
    private EventLogManager manager() {
        // init reopens the store only when mApp differs from the agent's current context.
        CAAgent.sharedInstance().init(mApp);
        EventLogManager manager = CAAgent.sharedInstance().getEventLogManager();
        manager.disableHeartbeat();
        return manager;
    }

    private static void upload(EventLogManager manager) throws Exception {
        EventLogManager.checkAndUploadLog(manager);
        manager.uploadFuture.get();
    }

    // Runs the checks queued on the log's scheduler, then waits for the upload they started.
    private static void settle(EventLogManager manager) throws Exception {
        runScheduled(manager);
        manager.uploadFuture.get();
    }

    private static void runScheduled(EventLogManager manager) throws Exception {
        // Waiting on an empty task submitted now also waits for the tasks queued ahead of it, as
        // the tests rely on.
        scheduler(manager).submit(() -> { }).get();
    }

    private static CountDownLatch hold(ExecutorService executor) {
        CountDownLatch latch = new CountDownLatch(1);
        // The task holds the executor until countDown, keeping back everything queued after it.
        executor.submit(() -> {
            latch.await();
            return null;
        });
        return latch;
    }

    private static ExecutorService scheduler(EventLogManager manager) throws Exception {
        // scheduler is private to EventLogManager, so it is read by reflection; renaming that
        // field breaks these tests.
        Field field = EventLogManager.class.getDeclaredField("scheduler");
        field.setAccessible(true);
        return (ExecutorService) field.get(manager);
    }
}
