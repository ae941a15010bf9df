package com.fenterex;

/**
 * Run-time switches of the SDK: debug logging (from the game config) and the debug panel's unlock.
 */
public class AppConfig {
    public static boolean debug;
    public static boolean agreed;
}
