/*
 * Sends GDT action conversion events without blocking the caller by posting numbered messages to
 * an ActionHandler on a background HandlerThread that init creates. Each send method is dropped
 * unless the SDK class was found, GDTAction.init succeeded and AppState.enabled is true. The
 * availability and success flags are static, while the handler and test flag belong to the single
 * instance.
 */
package com.fenterex.lib.ad.analytics;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fenterex.lib.model.AppState;
import com.fenterex.lib.model.init.GameData;
import com.belviren.NativeBridge;
import com.qq.gdt.action.GDTAction;

/**
 * GDT Action 转化追踪管理器
 *
 * 事件通过后台线程上的 Handler 处理。
 */
class GdtActionManager {

  /**
   * Set by the constructor's class probe.
   */
  private static boolean gdtAvailable;
  /**
   * Set only after GDTAction.init returns without throwing.
   */
  private static boolean initSucceeded;
  private static volatile GdtActionManager instance;

  /**
   * Starts true and changes only after a successful GDTAction.init.
   */
  boolean testMode = true;
  /**
   * Null until init gets past its config checks, which is why each send method checks it.
   */
  private Handler handler;

  private GdtActionManager() {
    try {
      Class.forName(NativeBridge.readString(new byte[] {}, new byte[] {}));
      gdtAvailable = true;
    } catch (ClassNotFoundException e) {
      gdtAvailable = false;
    }
  }

  public static GdtActionManager getInstance() {
    if (instance == null) {
      synchronized (GdtActionManager.class) {
        if (instance == null) {
          instance = new GdtActionManager();
        }
      }
    }
    return instance;
  }

  /**
   * 初始化 SDK
   *
   * @param app Application 实例
   */
  public void init(Application app) {
    if (!gdtAvailable || !AppState.enabled) {
      return;
    }
    GameData gameData = GameData.get(app);
    String appId = gameData.getProperty(NativeBridge.readString(new byte[] {}, new byte[] {}));
    String appKey = gameData.getProperty(NativeBridge.readString(new byte[] {}, new byte[] {}));
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
      return;
    }
    // Test mode is on only when the configured property equals a fixed string.
    boolean isTestMode =
        NativeBridge.readString(new byte[] {}, new byte[] {}).equals(gameData.getProperty(NativeBridge.readString(new byte[] {}, new byte[] {})));
    // The thread and handler are created before GDTAction.init, so they exist even if init fails,
    // but sends stay blocked by initSucceeded.
    HandlerThread ht = new HandlerThread(NativeBridge.readString(new byte[] {}, new byte[] {}));
    ht.start();
    handler = new ActionHandler(this, ht.getLooper());

    try {
      GDTAction.init(app, appId, appKey);
      initSucceeded = true;
      testMode = isTestMode;
    } catch (Exception ignored) {
      // 初始化失败时静默
    }
  }

  /**
   * 向处理线程发送消息 0
   */
  public void sendStartEvent() {
    if (!gdtAvailable || !initSucceeded || !AppState.enabled) {
      return;
    }
    if (handler != null) {
      // Code 0 is what ActionHandler receives for start; pause, stop and purchase use 1, 2 and 3.
      handler.sendEmptyMessage(0);
    }
  }

  /**
   * 向处理线程发送消息 1
   */
  public void sendPauseEvent() {
    if (!gdtAvailable || !initSucceeded || !AppState.enabled) {
      return;
    }
    if (handler != null) {
      handler.sendEmptyMessage(1);
    }
  }

  /**
   * 取消待处理事件
   */
  public void cancelPendingEvents() {
    if (handler != null) {
      // A null token removes every pending message and callback. This is not gated by the flags,
      // so it works even while disabled.
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * 向处理线程发送消息 3
   * @param money 金额，同时作为消息的 arg1 和 arg2
   */
  public void sendPurchaseEvent(int money) {
    if (!gdtAvailable || !initSucceeded || !AppState.enabled) {
      return;
    }
    if (handler != null) {
      // Both message args carry the same amount.
      handler.obtainMessage(3, money, money).sendToTarget();
    }
  }

  /**
   * 向处理线程发送消息 2
   */
  public void sendStopEvent() {
    if (!gdtAvailable || !initSucceeded || !AppState.enabled) {
      return;
    }
    if (handler != null) {
      handler.sendEmptyMessage(2);
    }
  }
}
