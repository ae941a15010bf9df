/*
 * Keeps a periodic online-status report running for the current session. onCreate derives the
 * report interval from the stored group number and registers a receiver for three actions.
 * onStartCommand stores the JSON payload and, on the enter-role event, records the start time,
 * reports at once and schedules reportTask. uploadStatus adds the group number, start time and
 * current time to that same params object and posts it. The receiver and the handler's message
 * callback switch the online flag, reschedule or cancel the task, and trigger extra uploads; all
 * of them share startTime, currentTime, params and online.
 */
package com.fenterex.lib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fenterex.AccountStore;
import com.fenterex.ConfigLoader;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.http.HttpClient;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.utils.ActionCounter;
import com.fenterex.lib.utils.Logger;
import com.belviren.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public boolean online = false;
  private long intervalMillis = 0;
  private int intervalMinutes;
  private String payload = "";

  private StateReceiver receiver = null;

  @Override
  public void onCreate() {
    super.onCreate();
    String groupNumberStr = AccountStore.getGroupNumber(this);
    if (!"".equals(groupNumberStr)) {
      // A group number of 40 or less keeps intervalMillis at 0, so nothing is ever scheduled and
      // onStartCommand ignores payloads.
      level = Integer.parseInt(groupNumberStr);
      if (level > 40) {
        // Each step above 40 adds 5 minutes: level 41 gives 5 minutes (300000 ms), and level 45
        // gives (45-41)*5+5 = 25 minutes.
        intervalMinutes = (level - 41) * 5 + 5;
        intervalMillis = intervalMinutes * 60 * 1000;
      }
    }

    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    intentFilter.addAction(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    intentFilter.addAction(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    receiver = new StateReceiver();
    // This receiver stays registered until onDestroy unregisters it.
    registerReceiver(receiver, intentFilter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
    // Removing the pending reportTask ends the self-rescheduling chain.
    getHandler().removeCallbacks(reportTask);
  }

  private JSONObject params;

  private long startTime = 0;
  private long prevTime = 0;
  private long currentTime = 0;

  /**
   * Each run reports and then re-posts itself, so the chain continues only while online is true at
   * the moment it runs.
   */
  private final Runnable reportTask = new Runnable() {
    @Override
    public void run() {
      if (online) {
        currentTime = System.currentTimeMillis() / 1000;

        uploadStatus();

        if (intervalMillis > 0) {
          getHandler().postDelayed(reportTask, intervalMillis);
        }
      }
    }
  };

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      // A null extras bundle throws here, and the outer catch swallows it, so the service just
      // starts with no change.
      payload = intent.getExtras().getString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), "");
      if (null != payload && !"".equals(payload)) {
        if (intervalMillis > 0) {
          online = true;
          try {
            // params is replaced on every valid start; later uploads add their fields to this
            // object.
            params = new JSONObject(payload);
            final int operate = params.getInt(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
            // Only the enter-role event sets startTime and restarts scheduling; other operations
            // only store params and set online.
            if (LSEventData.EVENT_ENTER_ROLEINFO == operate) {
              startTime = System.currentTimeMillis() / 1000;
              uploadStatus();

              // Removing first leaves a single pending reportTask, even when the event arrives
              // again.
              getHandler().removeCallbacks(reportTask);
              getHandler().postDelayed(reportTask, intervalMillis);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception ignored) {
    }
    return super.onStartCommand(intent, flags, startId);
  }

  private void uploadStatus() {
    if (params != null) {
      // json is the same object as params, so each call overwrites the same keys.
      final JSONObject json = params;
      final String sTime = "" + currentTime;
      final String sStartTime = "" + startTime;
      final Callback callback = new Callback() {
        @Override
        public void callback(String response) {
          Logger.i(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
        }
      };

      try {
        json.put(NativeBridge.decodeString(new byte[]{}, new byte[]{}), AccountStore.getGroupNumber(this));
        json.put(NativeBridge.decodeString(new byte[]{}, new byte[]{}), sStartTime);
        json.put(NativeBridge.decodeString(new byte[]{}, new byte[]{}), sTime);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      HttpClient.getInstance().postJson(this, ConfigLoader.onlineReportUrl, json, callback, false, 0);
    }
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    ActionCounter.getInstance().report(4);
  }

  /**
   * Two actions mark the service offline, and only one of those also cancels the schedule; the
   * third marks it online again. It restarts the schedule only if an enter-role event has already
   * set startTime.
   */
  class StateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (NativeBridge.decodeString(new byte[]{}, new byte[]{}).equals(intent.getAction()) ||
        NativeBridge.decodeString(new byte[]{}, new byte[]{}).equals(intent.getAction())) {
        online = false;

        if (NativeBridge.decodeString(new byte[]{}, new byte[]{}).equals(intent.getAction())) {
          getHandler().removeCallbacks(reportTask);
        }

        // The empty message goes to the handler callback, which may upload once more.
        getHandler().sendEmptyMessage(0);
      } else if (NativeBridge.decodeString(new byte[]{}, new byte[]{}).equals(intent.getAction())) {
        online = true;
        if (startTime > 0) {
          getHandler().removeCallbacks(reportTask);
          getHandler().postDelayed(reportTask, intervalMillis);
        }
      }
    }
  }

  private Handler handler;
  private int level = 5;

  /**
   * The handler is created lazily on the looper of the first calling thread.
   */
  public Handler getHandler() {
    if (handler == null) {
      handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
          prevTime = currentTime;
          currentTime = System.currentTimeMillis() / 1000;

          // Example: if currentTime was 1000 and it is now 1090, the gap is 90 > 60, so an upload
          // happens. reportTask also updates currentTime, so a message shortly after a scheduled
          // report does not upload again.
          if (currentTime - prevTime > 60) {
            uploadStatus();
          }
          return false;
        }
      });
    }
    return handler;
  }
}
