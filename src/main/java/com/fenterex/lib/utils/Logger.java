/*
 * Static logging helpers that write to android.util.Log under one fixed tag. Every level except i
 * logs only when AppConfig.debug is set, and d logs at info level.
 */
package com.fenterex.lib.utils;

import android.util.Log;

import com.fenterex.AppConfig;
import com.belviren.NativeBridge;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
  private static final String TAG = NativeBridge.decodeString(new byte[]{}, new byte[]{});

  public static void d(String message) {
    privateD(message);
  }

  public static void e(String message) {
    privateE(message);
  }

  public static void i(String message) {
    privateI(message);
  }

  public static void e(Throwable throwable) {
    privateE(throwable);
  }

  public static void w(String message) {
    privateW(message);
  }

  private static void privateD(String message) {
    if (AppConfig.debug) {
      Log.i(TAG, message);
    }
  }

  private static void privateE(String message) {
    if (AppConfig.debug) {
      Log.e(TAG, message);
    }
  }

  private static void privateW(String message) {
    if (AppConfig.debug) {
      Log.w(TAG, message);
    }
  }

  private static void privateI(String message) {
    // Info messages are logged even when debug is off.
    Log.i(TAG, message);
  }

  private static void privateE(Throwable throwable) {
    if (AppConfig.debug) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      // Each throwable in the cause chain is printed in turn into one buffer, which is then logged
      // as a single error entry.
      do {
        throwable.printStackTrace(pw);
        throwable = throwable.getCause();
      } while (throwable != null);
      pw.close();
      Log.e(TAG, sw.toString());
    }
  }
}
