package com.fenterex.lib.ad.analytics;

import android.app.Application;
import android.content.Context;

import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;

import java.util.Map;

/**
 * The SDK's facade over the ad-attribution reporters (Baidu, GDT, AppLog): the SDK calls it at its
 * lifecycle points and events and it hands each on to the managers. A purchase is reported only
 * when the {@link InstallDayGate} lets it through.
 */
public class ActionLogImp {
    private static final ReportGate gate = new InstallDayGate();
    /** The amount of the last order placed, reported with the purchase that pays it. */
    private static int orderAmount;

    private ActionLogImp() {
    }

    public static void onCreate(Context context) {
        Application app = (Application) context.getApplicationContext();
        BaiduAdManager.getInstance().init(app);
        BaiduAdManager.getInstance().setPrivacyStatus(PrivacyPolicyDialog.isAgreedPrivacyPolicy(app) ? 1 : 0);
        GdtActionManager.getInstance().init(app);
        AppLogManager.getInstance().init(app);
        gate.onInit(app);
    }

    public static void onResume(Context context) {
        AppLogManager.getInstance().onResume(context);
        GdtActionManager.getInstance().sendStartEvent();
    }

    public static void onPause(Context context) {
        AppLogManager.getInstance().onPause(context);
        GdtActionManager.getInstance().sendPauseEvent();
    }

    public static void onDestroy(Context context) {
        GdtActionManager.getInstance().cancelPendingEvents();
    }

    public static void onAppExit() {
        BaiduAdManager.getInstance().logExit();
        GdtActionManager.getInstance().sendStopEvent();
    }

    /** The device's OAID, once it is known. */
    public static void setOaid(String oaid) {
        BaiduAdManager.getInstance().setOaid(oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaiduAdManager.getInstance().handlePermissionResult(requestCode, permissions, grantResults);
    }

    /** A game event: role created, entered or updated, or the game's exit. */
    public static void handleEvent(LSEventData event) {
        switch (event.getEid()) {
            case LSEventData.EVENT_CREATE_ROLEINFO:
                AppLogManager.getInstance().createGameRole(event.getDrid());
                break;
            case LSEventData.EVENT_ENTER_ROLEINFO:
            case LSEventData.EVENT_UPDATE_ROLEINFO:
                AppLogManager.getInstance().updateLevel(event.getDrlevel());
                break;
            case LSEventData.EVENT_EXIT:
                onAppExit();
                break;
            default:
                break;
        }
    }

    public static void logRegister(Context context, String method) {
        AppLogManager.getInstance().trackRegister(method, true);
        BaiduAdManager.getInstance().logEvent();
    }

    /** An order placed, its amount in fen. */
    public static void logCompleteOrder(Context context, int amount) {
        orderAmount = amount;
        AppLogManager.getInstance().checkOut(amount);
    }

    /** The last order paid, by the given payment type. */
    public static void logPurchase(Context context, String paymentType) {
        int amount = orderAmount;
        orderAmount = 0;
        if (!gate.checkAllowed(context, LSEventData.EVENT_PAY_DMP)) {
            return;
        }
        BaiduAdManager.getInstance().reportAction(amount);
        GdtActionManager.getInstance().sendPurchaseEvent(amount);
        AppLogManager.getInstance().trackPurchase(null, null, null, 1, paymentType, null, true, amount);
    }

    /** Called back by the managers with the value that they reported. */
    static void reportEvent(int value, Map<String, Object> params) {
        Logger.d("ad report: " + value + (params == null ? "" : " " + params));
    }
}
