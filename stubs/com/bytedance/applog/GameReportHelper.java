/*
 * Formats game events as log lines, dropped before AppLog.init or without a logger; checkout and
 * purchase keep only amount, currency or channel, and success.
 */
package com.bytedance.applog;

/**
 * Stand-in for the Bytedance AppLog SDK's game events (not on Maven Central): each event goes to
 * {@link AppLog}'s logger.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("register " + method + " " + isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.log("create_gamerole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("update_level " + level);
    }

    public static void onEventCheckOut(String contentType, String contentName, String contentId,
                                       int contentNum, boolean isVirtualCurrency, String virtualCurrency,
                                       String currency, boolean isSuccess, int currencyAmount) {
        AppLog.log("check_out " + currencyAmount + " " + currency + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
                                       int contentNum, String paymentChannel, String currency,
                                       boolean isSuccess, int currencyAmount) {
        AppLog.log("purchase " + currencyAmount + " " + paymentChannel + " " + isSuccess);
    }
}
