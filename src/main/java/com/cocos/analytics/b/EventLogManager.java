package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.Event;
import com.cocos.analytics.a.HeartbeatEvent;
import com.cocos.analytics.c.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Buffers events in memory and writes them through addRecordToDataBase. The static lock guards the
 * buffer, so every instance shares that one lock.
 */
public final class EventLogManager
{
  private static final Object lock = new Object();

  private ScheduledExecutorService scheduler = null;

  ExecutorService uploadExecutor = null;
  Future uploadFuture = null;

  private JSONArray userEvents = new JSONArray();

  boolean heartbeatEnabled = false;

  public EventLogManager()
  {
    this.scheduler = Executors.newSingleThreadScheduledExecutor();
    // Both tasks run on the single scheduler thread. The first starts 30 s after construction and
    // the second 60 s after, and each repeats that long after its previous run ends.
    this.scheduler.scheduleWithFixedDelay(new UploadCheckTask(this), 30L, 30L, TimeUnit.SECONDS);
    this.scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 60L, 60L, TimeUnit.SECONDS);

    this.uploadExecutor = Executors.newSingleThreadExecutor();
  }

  // Moves pending events into the database and starts an upload if none is running.
  static void checkAndUploadLog(EventLogManager manager)
  {
    LogUtil.debug("checkAndUploadLog");
    // EventLogStore.open() is tried once when the store is not open. A store still closed aborts
    // before the flush, so the buffer keeps its events.
    if (!EventLogStore.isOpen()) {
      EventLogStore.open();
    }
    if (!EventLogStore.isOpen()) {
      LogUtil.error("checkAndUploadLog, database is not open!");
      return;
    }

    manager.flushUserEvents();
    // Only one UploadTask runs at a time. A new one is submitted only when none was submitted yet
    // or the last one has finished.
    if (EventLogStore.count() != 0 && (manager.uploadFuture == null || manager.uploadFuture.isDone())) {
      manager.uploadFuture = manager.uploadExecutor.submit(new UploadTask(manager));
    }
  }

  private synchronized void addRecordToDataBase(String key, String value)
  {
    if (!EventLogStore.isOpen()) {
      LogUtil.error("addRecordToDataBase, database init failed!");
      return;
    }

    EventLogStore.insert(key, toUtf8Bytes(value));
  }

  private static byte[] toUtf8Bytes(String str)
  {
    // UTF-8 is always supported in Java, so the catch is not reached. Null input returns null.
    byte[] utf8Bytes = null;
    if (str != null) {
      try {
        utf8Bytes = str.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
      }

    }

    return utf8Bytes;
  }

  static void sendHeartbeat(EventLogManager manager)
  {
    // Heartbeats start disabled and stay off until enableHeartbeat. With no context the beat is
    // skipped.
    if (!manager.heartbeatEnabled) {
      return;
    }
    LogUtil.debug("send heartbeat event");
    Context context = CAAgent.sharedInstance().getContext();
    if (context != null) {
      manager.addEvent(new HeartbeatEvent(context));
    }
  }

  final void flushUserEvents()
  {
    if (this.userEvents == null) {
      return;
    }
    synchronized (lock)
    {
      for (int i = 0; i < this.userEvents.length(); ++i)
        try {
          addRecordToDataBase("userEvent", this.userEvents.get(i).toString());
        }
        catch (JSONException e) {
          LogUtil.error(e);
        }
      // The buffer is cleared even if records were skipped, either because the store was not open
      // or because get threw. Those events are not kept.
      this.userEvents = new JSONArray();
    }
  }

  public final void destroy()
  {
    LogUtil.debug("destroy...");
    flushUserEvents();
  }

  public final void addEvent(Event event)
  {
    if (this.userEvents == null) {
      return;
    }
    synchronized (lock)
    {
      this.userEvents.put(event.toJson());

      // An EventUploadCheckTask is queued on the scheduler for every added event, while lock is
      // still held.
      this.scheduler.execute(new EventUploadCheckTask(this));
    }
  }

  public final void disableHeartbeat()
  {
    heartbeatEnabled = false;
  }

  public final void enableHeartbeat()
  {
    heartbeatEnabled = true;
  }
}
