package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;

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
    this.scheduler.scheduleWithFixedDelay(new b(this), 30L, 30L, TimeUnit.SECONDS);
    this.scheduler.scheduleWithFixedDelay(new c(this), 60L, 60L, TimeUnit.SECONDS);

    this.uploadExecutor = Executors.newSingleThreadExecutor();
  }

  // Moves pending events into the database and starts an upload if none is running.
  static void checkAndUploadLog(EventLogManager manager)
  {
    com.cocos.analytics.c.b.c("checkAndUploadLog");
    // f.a() is tried once when f.b() is false. A second false aborts before the flush, so the
    // buffer keeps its events.
    if (!f.b()) {
      f.a();
    }
    if (!f.b()) {
      com.cocos.analytics.c.b.b("checkAndUploadLog, database is not open!");
      return;
    }

    manager.flushUserEvents();
    // Only one d task runs at a time. A new one is submitted only when none was submitted yet or
    // the last one has finished.
    if (f.c() != 0 && (manager.uploadFuture == null || manager.uploadFuture.isDone())) {
      manager.uploadFuture = manager.uploadExecutor.submit(new d(manager));
    }
  }

  private synchronized void addRecordToDataBase(String key, String value)
  {
    if (!f.b()) {
      com.cocos.analytics.c.b.b("addRecordToDataBase, database init failed!");
      return;
    }

    f.a(key, toUtf8Bytes(value));
  }

  private static byte[] toUtf8Bytes(String str)
  {
    // UTF-8 is always supported in Java, so the catch is not reached. Null input returns null.
    byte[] utf8Bytes = null;
    if (str != null) {
      try {
        utf8Bytes = str.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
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
    com.cocos.analytics.c.b.c("send heartbeat event");
    Context context = CAAgent.sharedInstance().getContext();
    if (context != null) {
      manager.addEvent(new com.cocos.analytics.a.e(context));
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
        catch (JSONException localJSONException) {
          com.cocos.analytics.c.b.a(localJSONException);
        }
      // The buffer is cleared even if records were skipped, either because f.b() was false or
      // because get threw. Those events are not kept.
      this.userEvents = new JSONArray();
    }
  }

  public final void destroy()
  {
    com.cocos.analytics.c.b.c("destroy...");
    flushUserEvents();
  }

  public final void addEvent(com.cocos.analytics.a.c event)
  {
    if (this.userEvents == null) {
      return;
    }
    synchronized (lock)
    {
      this.userEvents.put(event.b());

      // An e task is queued on the scheduler for every added event, while lock is still held.
      this.scheduler.execute(new e(this));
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
