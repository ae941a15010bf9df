package com.baidu.mobads.action.device;

/**
 * Stand-in for the Baidu action SDK's string helper (not on Maven Central).
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
