/*
 * Static helpers that read device, network and app facts, mostly through the Context held by
 * AdContextProvider, and reduce them to small integer or string values. Many getters catch their
 * own failures and return null, 0 or an empty string instead of throwing, and several check a
 * permission first and return that fallback when it is missing. The shared state is the static
 * operator table, the cached IMEI and the install timestamp kept through PreferenceUtils, which
 * getInstallTime writes on its first call. getMacAddress chains getWifiMacAddress into
 * getMacOfInterface, and getCarrierType chains getSubscriberId into the operator table.
 */
package com.baidu.mobads.action.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.mobads.action.AdContextProvider;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class collect the device info
 *
 */
public class DeviceInfo {

    // 将运营商的 mnc 对应到数字,作为 carrier 字段
    private static final Map<String, Integer> operatorMap = new HashMap<String, Integer>(){{
        // Keys are five-character prefixes matched with startsWith against the subscriber ID in
        // getCarrierType, and each maps to carrier group 1, 2 or 3. All keys have the same length
        // and differ, so none is a prefix of another and HashMap iteration order cannot change
        // which entry matches.
        put("46000", 1);
        put("46002", 1);
        put("46007", 1);
        put("46008", 1);

        put("46001", 2);
        put("46006", 2);
        put("46009", 2);

        put("46003", 3);
        put("46005", 3);
        put("46011", 3);
    }};

    /**
     * 如果没有保存安装时间,将当前时间作为安装时间
     */
    public static long getInstallTime(Context context) {
        // A stored value of zero or below means nothing is recorded yet, so the current time in
        // seconds is saved and every later call returns that first value; for example 12345678 ms
        // is stored as 12345.
        long installTs = PreferenceUtils.getInstallTimestamp(context);
        if (installTs <= 0) {
            installTs = System.currentTimeMillis() / 1000;
            PreferenceUtils.saveInstallTimestamp(context, installTs);
        }
        return installTs;
    }

    /**
     * Returns null when ACCESS_NETWORK_STATE is not granted or when any step throws, including a
     * missing context, and getNetworkType treats null as no network.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        try{
            Context context = AdContextProvider.getInstance().getContext();
            // check permission
            boolean granted = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
            if(granted){
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                return cm.getActiveNetworkInfo();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * get network type
     * 获取网络类型，0=无网络,1=未知网络,2=2G,3=3G,4=4G,100=WiFi,101=以太网
     */
    public static int getNetworkType() {
        // A null or unavailable network gives 0, Wi-Fi 100 and Ethernet 101, while mobile subtypes
        // map to generation codes 2, 3 or 4. Any other connection type is reported as 1.
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo();

        // 判断网络连接情况
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            // wifi网络状态
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 100;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络状态下取得当前网络类型
                switch (activeNetworkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return 4;
                default:
                    // An unlisted subtype code falls back to the subtype name, so a device with an
                    // unknown code but the name WCDMA still counts as 3, while any other name
                    // gives 1.
                    String subtypeName = activeNetworkInfo.getSubtypeName();
                    if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                            || subtypeName.equalsIgnoreCase("WCDMA")
                            || subtypeName.equalsIgnoreCase("CDMA2000")) {
                        return 3;
                    }
                    return 1;
                }
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return 101;
            }
            // 其他网络类型视为未知网络
            return 1;
        }
        // 无网络或者失败
        return 0;
    }

    /**
     * No exception is caught here, so failures reach the try block in getMacAddress and leave null
     * there. Without ACCESS_WIFI_STATE this returns null.
     */
    private static String getWifiMacAddress() {
        String macAddress = null;
        Context context = AdContextProvider.getInstance().getContext();
        // check permission
        boolean granted = context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED;
        if(granted){
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            if (null != info) {
                macAddress = info.getMacAddress();
            }
        }
        return macAddress;
    }

    /**
     * Reads the ID only when PermissionUtils allows phone state; on denial or any exception it
     * returns null, which getCarrierType turns into carrier 0.
     */
    private static String getSubscriberId() {
        try{
            Context context = AdContextProvider.getInstance().getContext();
            if (PermissionUtils.hasPhoneStatePermission(context, true)) {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            }
        } catch (Throwable e) {
            Logger2.error("Get operator encounter exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * @return 运营商类型 1/2/3, 未知时为 0
     */
    public static Integer getCarrierType() {
        // 0 is the result for an empty subscriber ID, no matching prefix or an exception.
        // Otherwise the table key that prefixes the ID decides, so an ID starting with 46001 gives
        // 2.
        Integer carrier = 0;
        try {
            String operator = getSubscriberId();
            if (StringUtils.isEmpty(operator)) {
                return carrier;
            }

            Iterator<Map.Entry<String, Integer>> iterator = operatorMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> operatorType = iterator.next();
                if (operator.startsWith(operatorType.getKey())) {
                    return operatorType.getValue();
                }
            }
            return carrier;
        } catch (Throwable e) {
            Logger2.error("Get carrier encounter exception: " + e.getMessage());
        }
        return carrier;
    }

    /**
     * @param context
     * @return application version name or null if version name not found
     */
    public static String getAppVersionName(Context context) {
        // Any failure, such as a missing package entry, leaves null here, whereas the version-code
        // getter below returns 0 in the same case.
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Throwable e) {
        }
        return versionName;
    }

    /**
     * @param context
     * @return application version code or 0 if version code not found
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Throwable e) {
        }
        return versionCode;
    }

    /**
     * @return application name or "" if not found
     */
    public static String getAppName(Context context) {
        try {
            Context app = context.getApplicationContext();
            PackageManager pm = app.getPackageManager();
            // Any failure, including the cast of the label to String, produces the empty string.
            return (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * @return Mac address string
     */
    public static String getMacAddress() {
        String macAddress = null;
        try {
            // Exceptions from getWifiMacAddress, which has no catch of its own, land in this block
            // and leave the result null.
            String wifiMacAddr = getWifiMacAddress();
            // no wifi MAC or placeholder value: read from wlan0
            if (StringUtils.isEmpty(wifiMacAddr) || "02:00:00:00:00:00".equals(wifiMacAddr)) {
                macAddress = getMacOfInterface("wlan0");
            } else {
                macAddress = wifiMacAddr;
            }
        } catch (Throwable e) {
            Logger2.error("Get Android id encounter exception: " + e.getMessage());
        }
        return macAddress;
    }

    // cached IMEI
    private static String imei;

    /**
     * A fresh read happens only while the cache is null or empty and PermissionUtils allows phone
     * state. Otherwise, or after an error, the cached value is returned, which may still be null.
     */
    public static String getImei() {
        if (!StringUtils.isEmpty(imei)) {
            return imei;
        }

        Context context = AdContextProvider.getInstance().getContext();
        if (PermissionUtils.hasPhoneStatePermission(context, true)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                Logger2.error("Get imei encounter error: " + e.getMessage());
            }
        }
        return imei;
    }

    /**
     * @param context
     * @see DisplayMetrics
     * @return Pair<Integer, Integer> 宽度是 first，高度是 second
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        // Without a WindowManager the metrics are never filled, so the pair holds whatever a
        // freshly constructed DisplayMetrics contains.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            // From API 17 the real metrics include system decorations such as the navigation bar;
            // older versions use getMetrics, which reports the area available to the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(dm);
            } else {
                display.getMetrics(dm);
            }
        }
        return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
    }

    /**
     * @return Android Id
     */
    public static String getAndroidId() {
        try {
            // Reads the Settings.Secure.ANDROID_ID key through the Settings.System accessor;
            // failures are logged and give null.
            return Settings.System.getString(AdContextProvider.getInstance().getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Logger2.error("Get Android id encounter exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * @param useIpv4 true 取 IPv4 地址, false 取 IPv6 地址
     * @return IP的字符形式,null表示未找到或出错
     */
    public static String getIpAddress(boolean useIpv4) {
        try {
            // Interfaces and their addresses are walked in the order the platform lists them, and
            // the first address of the requested family that is neither loopback nor link-local
            // wins. If none matches, or the lookup throws, the result is null.
            final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                final List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                        if (useIpv4) {
                            if (addr instanceof Inet4Address) {
                                return addr.getHostAddress();
                            }
                        } else {
                            if (addr instanceof Inet6Address) {
                                String sAddr = addr.getHostAddress();
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // IPv6 results are cut at the zone separator and uppercased with
                                // Locale.US, so 2001:db8::a%2 becomes 2001:DB8::A.
                                return delim < 0 ? sAddr.toUpperCase(Locale.US) : sAddr.substring(0, delim).toUpperCase(Locale.US);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("get IP address error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Finds the first interface whose name matches case-insensitively and formats its hardware
     * address as colon-separated uppercase hex pairs. It returns null when no interface matches,
     * when the match has no hardware address, or when an exception occurs.
     */
    private static String getMacOfInterface(String interfaceName) {
        NetworkInterface ni;
        byte[] macBytes;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                ni = nis.nextElement();
                if (ni.getName().equalsIgnoreCase(interfaceName)) {
                    macBytes = ni.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two hex digits plus a colon; bytes 0x0A and 0xFF give
                        // 0A:FF: before the trailing colon is removed below.
                        sb.append(String.format("%02X:", b));
                    }
                    // An empty address array leaves the builder empty, so this guard keeps
                    // deleteCharAt from failing and an empty string is returned.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Throwable e) {
            Logger2.error("Get Hardware Address exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * 取package name，纯Java API
     *
     * @return package name，如果失败，返回""
     */
    public static String getPackageName() {
        try {
            Context context = AdContextProvider.getInstance().getContext();
            return context.getPackageName();
        } catch (Throwable e) {
            Logger2.error("Get package name encountered exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * Calling this early records the first-call timestamp through getInstallTime and discards the
     * returned value.
     */
    public static void ensureInstallTime(Context context) {
        getInstallTime(context);
    }
}
