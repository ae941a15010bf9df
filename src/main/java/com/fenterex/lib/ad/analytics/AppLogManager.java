/*
 * Forwards game analytics events to the AppLog SDK through one lazily created instance. The
 * constructor probes once whether a class can be loaded, and init sets up the SDK from GameData
 * properties. Every event method, from lifecycle and level through role, registration, checkout
 * and purchase, does nothing until init has finished and AppState.enabled is true. Exceptions from
 * the SDK calls are printed and dropped, so a failed report never reaches the caller.
 */
package com.fenterex.lib.ad.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.fenterex.AppConfig;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.Logger;
import com.belviren.NativeBridge;

import java.util.HashMap;

/*
 * AppLog SDK 的封装
 *
 * 功能：
 * 1. SDK 初始化
 * 2. 用户注册和创建角色
 * 3. 等级更新
 * 4. 支付/充值追踪
 * 5. 生命周期管理（resume/pause）
 */
class AppLogManager {

  /**
   * Volatile, so the double-checked locking in getInstance never hands out a half-built instance.
   */
  private static volatile AppLogManager instance;
  /**
   * Set only as the last step of init, so it stays false if init returns early (unavailable,
   * disabled, empty app id) or AppLog.init throws.
   */
  private boolean initialized = false;
  private boolean available;

  private AppLogManager() {
    try {
      // If this class cannot be loaded, available stays false, and init and every event method
      // return before touching any AppLog class.
      Class.forName(NativeBridge.readString(new byte[] {}, new byte[] {}));
      available = true;
    } catch (ClassNotFoundException e) {
      available = false;
    }
  }

  private boolean isEnabled() {
    // AppState.enabled is read on every call, so turning it off mutes events at once without a new
    // init.
    return available && initialized && AppState.enabled;
  }

  public static AppLogManager getInstance() {
    if (instance == null) {
      synchronized (AppLogManager.class) {
        // Checked again inside the lock so two threads racing on the first call build only one
        // instance.
        if (instance == null) {
          instance = new AppLogManager();
        }
      }
    }
    return instance;
  }

  // ==================== 基础生命周期 ====================

  public void onResume(Context context) {
    if (isEnabled()) {
      AppLog.onResume(context);
    }
  }

  public void onPause(Context context) {
    if (isEnabled()) {
      AppLog.onPause(context);
    }
  }

  public void updateLevel(String level) {
    if (isEnabled()) {
      try {
        // The level must be a decimal integer string, e.g. "12" gives 12; a null or non-numeric
        // value throws NumberFormatException, which the catch below swallows, and the event is
        // dropped.
        GameReportHelper.onEventUpdateLevel(Integer.parseInt(level));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // ==================== 支付追踪 ====================


  public void checkOut(int huobi) {
    if (isEnabled()) {
      try {
        // Integer division truncates the amount, e.g. 1999 gives 19.
        GameReportHelper.onEventCheckOut("", "", "", 1, true, "", NativeBridge.readString(new byte[] {}, new byte[] {}), true, huobi / 100);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // ==================== 初始化 ====================

  public void init(Context context) {
    // Returns without setting initialized, so every event method stays a no-op.
    if (!available || !AppState.enabled) return;

    GameData gameData = GameData.get(context);
    String appId = gameData.getProperty(NativeBridge.readString(new byte[] {}, new byte[] {}));
    // A missing app id property leaves the manager disabled.
    if (TextUtils.isEmpty(appId)) return;

    // 渠道取配置值，缺省为 refer
    InitConfig config = new InitConfig(appId, gameData.getProperty(NativeBridge.readString(new byte[] {}, new byte[] {}), GameCore.getRefer(context)));
    config.setUriConfig(0).setLogger(new ILogger() {

      @Override
      public void log(String s, Throwable throwable) {
        // Every SDK log line writes a fixed message, and the SDK text and throwable go to Logcat
        // only when AppConfig.debug is true.
        Logger.i(NativeBridge.readString(new byte[] {}, new byte[] {}));
        if (AppConfig.debug) {
          Log.d(NativeBridge.readString(new byte[] {}, new byte[] {}), s, throwable);
        }
      }
    }).setEnablePlay(true).setAutoStart(true);
    AppLog.init(context, config);

    // Reached only if AppLog.init returned normally.
    initialized = true;
  }

  // ==================== 游戏事件 ====================

  public void createGameRole(String role) {
    if (isEnabled()) {
      try {
        GameReportHelper.onEventCreateGameRole(role);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void trackPurchase(String orderId, String productId, String productName,
      int count, String paymentType, String currency, boolean isSuccess, int paidAmount) {
    if (isEnabled()) {
      try {
        // Order and product fields go as null and the amount is integer-divided by 100, e.g. 2550
        // gives 25. The undivided paidAmount goes to ActionLogImp below.
        GameReportHelper.onEventPurchase(null, null, null, count, paymentType, currency, isSuccess, paidAmount / 100);

        HashMap<String, Object> params = new HashMap<>();
        // The SDK identifiers read here are sent along with the second report.
        params.put(NativeBridge.readString(new byte[] {}, new byte[] {}), AppLog.getSsid());
        params.put(NativeBridge.readString(new byte[] {}, new byte[] {}), AppLog.getDid());
        params.put(NativeBridge.readString(new byte[] {}, new byte[] {}), AppLog.getIid());

        // Shares the try with onEventPurchase, so if that call throws, this report is skipped too.
        ActionLogImp.reportEvent(paidAmount,params);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void trackRegister(String method, boolean isSuccess) {
    if (isEnabled()) {
      try {
        GameReportHelper.onEventRegister(method, isSuccess);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
