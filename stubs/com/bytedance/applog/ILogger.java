package com.bytedance.applog;

/**
 * Stand-in for the Bytedance AppLog SDK's logger interface (not on Maven Central).
 */
public interface ILogger {
    void log(String message, Throwable error);
}
