/*
 * Lazily created singleton that gates Baidu action reporting. The constructor checks by reflection
 * whether the SDK class can be loaded. init reads an id, a key and a sampling threshold from
 * GameData, then starts the SDK only for sampled devices. Every reporting method first checks
 * isReady, so reports do nothing until init has succeeded. The sampling decision is cached in
 * memory and saved through AccountStore, so a device stays in or out across launches.
 */
package com.fenterex.lib.ad.analytics;

import android.app.Application;

import com.baidu.mobads.action.BaiduAction;
import com.fenterex.AccountStore;
import com.fenterex.lib.app.LSApplication;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.belviren.NativeBridge;

import java.util.Random;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

class BaiduAdManager {
    /**
     * Preference key under which the sampling result is saved, made unique by prefixing this class
     * name.
     */
    private static final String prefKey = BaiduAdManager.class.getName() + NativeBridge.decode(new byte[]{}, new byte[]{});

    private boolean sdkPresent;
    private boolean initialized;
    /**
     * Percentage threshold parsed in init; zero or below turns sampling off, so every device
     * counts as sampled.
     */
    private short threshold;
    /**
     * 0 means not yet worked out in this process, 1 means sampled in, 2 means sampled out.
     */
    private int sampleBucket = 0;

    /**
     * 百分比采样
     */
    private boolean isSampled() {
        if (threshold > 0) {
            if (sampleBucket == 0) {
                // A saved value of 0 means nothing has been stored yet; otherwise it holds the 1
                // or 2 written below.
                long bucket = AccountStore.getLong(LSApplication.getInstance(), prefKey, 0);
                if (bucket == 0) {
                    try {
                        CRC32 crc32 = new CRC32();
                        crc32.update(DeviceIdentity.getDeviceId(LSApplication.getInstance()).getBytes());
                        // CRC32 of the device id modulo 100 gives a stable bucket from 0 to 99;
                        // with threshold 20, bucket 37 is at or above 20 and is sampled in, so
                        // about 80 percent of devices report.
                        bucket = crc32.getValue() % 100;
                    } catch (Exception e) {
                        try {
                            // If the device id cannot be hashed, a random bucket is drawn instead;
                            // if that also fails, the bucket stays 0, which is below any positive
                            // threshold, so the device is sampled out.
                            bucket = new Random().nextInt(100);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    boolean yes = bucket >= threshold;
                    sampleBucket = yes ? 1 : 2;
                    // Only 1 or 2 is ever saved, never 0, so later launches take the stored-value
                    // branch.
                    AccountStore.putLong(LSApplication.getInstance(), prefKey, sampleBucket);
                    return yes;
                } else {
                    // Any stored value other than 1 is treated as sampled out.
                    sampleBucket = bucket == 1 ? 1 : 2;
                    return bucket == 1;
                }
            } else {
                return sampleBucket == 1;
            }
        } else {
            return true;
        }
    }

    void reportAction(int amount) {
        if (isReady()) {
            try {
                JSONObject extended = new JSONObject();
                extended.put(NativeBridge.decode(new byte[]{}, new byte[]{}), amount);
                BaiduAction.logAction(NativeBridge.decode(new byte[]{}, new byte[]{}), extended);
                ActionLogImp.reportEvent(amount, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private BaiduAdManager() {
        try {
            Class.forName(NativeBridge.decode(new byte[]{}, new byte[]{}));
            sdkPresent = true;
        } catch (ClassNotFoundException e) {
            sdkPresent = false;
        }
    }

    static class InstanceHolder {
        /**
         * The holder class is initialised only when getInstance is first called, and the JVM's
         * class initialisation makes that single construction thread-safe.
         */
        static final BaiduAdManager INSTANCE = new BaiduAdManager();
    }

    public static BaiduAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean isReady() {
        // The cheap field checks run first, so isSampled, which may read storage, is reached only
        // once the SDK is loaded and initialised.
        return sdkPresent && initialized && AppState.reportEnabled && isSampled();
    }

    void logEvent() {
        if (isReady()) {
            BaiduAction.logAction(NativeBridge.decode(new byte[]{}, new byte[]{}));
        }
    }

    public void enableDebugLog() {
        if (sdkPresent) {
            BaiduAction.setPrintLog(true);
        }
    }

    void logExit() {
        if (isReady()) {
            BaiduAction.logAction(NativeBridge.decode(new byte[]{}, new byte[]{}));
        }
    }

    void setPrivacyStatus(int status) {
        if (isReady()) {
            BaiduAction.setPrivacyStatus(status);
            if (status == 1) {
                BaiduAction.enableClip(true);
            }
        }
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isReady()) {
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    void init(Application context) {
        if (sdkPresent) {
            GameData properties = GameData.get(context);
            String idc = properties.getProperty(NativeBridge.decode(new byte[]{}, new byte[]{}));
            String key = properties.getProperty(NativeBridge.decode(new byte[]{}, new byte[]{}));
            if (idc != null && key != null) {
                // A threshold value that is not a number makes Short.parseShort throw
                // NumberFormatException; nothing here catches it, so it reaches the caller of init
                // and the SDK stays uninitialised.
                String th = properties.getProperty(NativeBridge.decode(new byte[]{}, new byte[]{}), NativeBridge.decode(new byte[]{}, new byte[]{}));
                threshold = Short.parseShort(th);
                // The threshold must be assigned before this call, because isSampled caches its
                // first answer for the rest of the process.
                if (isSampled()) {
                    BaiduAction.setPrintLog(properties.getDebug() == 1);
                    BaiduAction.init(context, Long.parseLong(idc.trim()), key.trim());
                    initialized = true;
                    // Until the privacy policy has been agreed, enableClip is switched off right
                    // after init; setPrivacyStatus(1) switches it on later.
                    if (!PrivacyPolicyDialog.isAgreedPrivacyPolicy(context)) {
                        BaiduAction.enableClip(false);
                    }
                }
            }
        }
    }

    void setOaid(String oaid) {
        if (isReady()) {
            BaiduAction.setOaid(oaid);
        }
    }
}
