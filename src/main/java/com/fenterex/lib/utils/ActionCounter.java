/*
 * Counts active seconds for the whole process and reports them. start and stop switch a flag that
 * a background one-second tick checks before incrementing. report sends the count and resets it to
 * zero, but only once more than 10 seconds have built up.
 */
package com.fenterex.lib.utils;

import com.fenterex.ConfigLoader;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.bean.ReportInfo;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.http.HttpClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ActionCounter {
  private static class InstanceHolder {
    private static final ActionCounter INSTANCE = new ActionCounter();
  }

  private final static ThreadFactory threadFactory = Executors.defaultThreadFactory();

  public static ActionCounter getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private ActionCounter() {
    // The single scheduler thread is never shut down; it ticks every second for the life of the
    // process.
    final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(threadFactory);
    // counts seconds while running
    scheduler.scheduleWithFixedDelay(new Runnable() {
      @Override
      public void run() {
        if (running.get()) {
          counter.incrementAndGet();
        }
      }
    }, 0, 1, TimeUnit.SECONDS);
  }

  public void start() {
    running.set(true);
  }

  public void report(int type) {
    // When the context or sdkapi is missing, or the count is 10 or less, nothing is sent and the
    // seconds keep building up.
    if (CoreData.getInstance().getContext() != null && GameCore.sdkapi != null && counter.get() > 10) {
      final ReportInfo reportInfo = new ReportInfo()
        .setUserId(GameCore.getUserId(CoreData.getInstance().getContext()))
        .setType(type)
        .setDuration(counter.getAndSet(0));

      // The endpoint path is pageBase followed by the report's eid.
      HttpClient.getInstance().postWithDeviceInfo(CoreData.getInstance().getContext(), ConfigLoader.pageBase + reportInfo.getEid(), reportInfo.toJSONObject(), true);
    }
  }

  public void stop() {
    running.set(false);
  }

  private final AtomicBoolean running = new AtomicBoolean();
  public AtomicInteger counter = new AtomicInteger();
}
