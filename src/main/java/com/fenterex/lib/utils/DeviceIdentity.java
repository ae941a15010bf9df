/*
 * Gathers device, network and app identifiers, caches several of them in AccountStore, and
 * supplies assorted helpers for signatures, time text, screenshots, the clipboard and plugin
 * loading. getDeviceId is the main path: it checks AccountStore, then LocalRecordStore, then
 * combines getImei, getSecondaryDeviceId, getMacAddress and OaidCache and hashes the result with
 * hexDigest. getMacAddress falls back to getLocalMacAddress, which uses the address from
 * getLocalInetAddress. getIpAddress uses ipIntToString for Wi-Fi addresses, loadPluginClassLoader
 * relies on isFileValid before and after copying from assets, and captureView hands a
 * ScreenshotTask to the shared ThreadPool executor.
 */
package com.fenterex.lib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.fenterex.AccountStore;
import com.fenterex.OaidCache;
import com.fenterex.lib.bean.DeviceInfo;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.belviren.NativeBridge;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Declares no fields of its own, so identifiers persist between calls only through AccountStore
 * and LocalRecordStore.
 */
public class DeviceIdentity {

    /**
     * Returns the cached value when one exists. Only when the cache is empty and a stored boolean
     * flag is true does it probe two named interfaces in turn, then getLocalMacAddress. When the
     * flag is false the empty cached value is returned unchanged.
     */
    public static String getMacAddress(Context context) {
        String macAddress = AccountStore.getString(context, NativeBridge.decode(new byte[]{}, new byte[]{}), "");
        if (TextUtils.isEmpty(macAddress) && AccountStore.getBoolean(context, NativeBridge.decode(new byte[]{}, new byte[]{}))) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(NativeBridge.decode(new byte[]{}, new byte[]{}));
                if (networkInterface == null) {
                    networkInterface = NetworkInterface.getByName(NativeBridge.decode(new byte[]{}, new byte[]{}));
                }
                if (networkInterface == null) {
                    macAddress = getLocalMacAddress();
                } else {
                    // A null hardware address makes the loop below throw, and the catch then falls
                    // back to getLocalMacAddress.
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        // Each byte is formatted with the decoded pattern, and the step below
                        // removes only one final character.
                        sb.append(String.format(NativeBridge.decode(new byte[]{}, new byte[]{}), b));
                    }
                    // drop the trailing separator
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    macAddress = sb.toString();
                }
            } catch (Exception e) {
                macAddress = getLocalMacAddress();
            }
            // Stores the probe result even when it is empty, and an empty cache with the flag
            // still set makes the next call probe again.
            AccountStore.putString(context, NativeBridge.decode(new byte[]{}, new byte[]{}), macAddress);
        }
        return macAddress;
    }

    /**
     * Follows the same cache-then-flag pattern as getImei, but reads the identifier by reflection
     * for slot 1. It returns "" when the platform check fails, the permission is missing or the
     * call throws.
     */
    public static String getSecondaryDeviceId(Context context) {
        String cachedId = AccountStore.getString(context, NativeBridge.decode(new byte[]{}, new byte[]{}), "");
        if (TextUtils.isEmpty(cachedId) && AccountStore.getBoolean(context, NativeBridge.decode(new byte[]{}, new byte[]{}))) {
            try {
                // Only runs below Android Q, and on M or later only when the decoded permission
                // has been granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || context.checkSelfPermission(NativeBridge.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    Class<?> cls = telephonyManager.getClass();
                    // reflective telephony lookup for slot 1
                    Method method = cls.getDeclaredMethod(NativeBridge.decode(new byte[]{}, new byte[]{}), Integer.TYPE);
                    // A null result makes toString throw, so the catch turns it into an empty
                    // return.
                    String deviceId = method.invoke(telephonyManager, new Object[]{1}).toString();
                    if (!TextUtils.isEmpty(deviceId)) {
                        AccountStore.putSecondaryDeviceId(context, deviceId);
                        return deviceId;
                    }
                }
            } catch (Exception e) {
                String message = NativeBridge.decode(new byte[]{}, new byte[]{}) + e;
            }
            return "";
        }
        return cachedId;
    }

    /**
     * Never returns null. A failed lookup or a null SSID becomes "", and any exception is printed
     * rather than thrown.
     */
    public static String getWifiSsid(Context context) {
        String ssid;
        try {
            ssid = ((WifiManager) context.getApplicationContext()
                    .getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{})))
                    .getConnectionInfo().getSSID();
        } catch (Exception e) {
            e.printStackTrace();
            ssid = null;
        }
        String fallback = "";
        if (ssid == null) {
            ssid = "";
        }
        // strip the surrounding delimiters
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ssid.startsWith(NativeBridge.decode(new byte[]{}, new byte[]{}))
                && ssid.endsWith(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // An SSID equal to the decoded constant is reported as the empty fallback.
        return !NativeBridge.decode(new byte[]{}, new byte[]{}).equals(ssid) ? ssid : fallback;
    }

    // Compares the file's digest with the expected value from the config properties.
    private static boolean isFileValid(Context context, File file) {
        String str = null;
        // Directories and missing paths skip hashing and leave str null, so the method returns
        // false.
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            try (InputStream fileInputStream = new FileInputStream(file)) {
                MessageDigest instance = MessageDigest.getInstance(NativeBridge.decode(new byte[]{}, new byte[]{}));
                while (true) {
                    int read = fileInputStream.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    instance.update(buffer, 0, read);
                }
                // The signum of 1 reads the digest as non-negative. toString(16) drops leading
                // zero digits: a digest starting 0x00 0x1f yields text starting "1f". The loop
                // then pads on the left until the length reaches 32.
                BigInteger bigInteger = new BigInteger(1, instance.digest());
                StringBuilder stringBuilder = new StringBuilder(bigInteger.toString(16));
                while (stringBuilder.length() < 32) {
                    stringBuilder.insert(0, NativeBridge.decode(new byte[]{}, new byte[]{}));
                }
                str = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true only for a non-empty digest that matches the GameData property, ignoring
        // case. A missing property compares as null and gives false.
        return str == null || str.isEmpty() || !str.equalsIgnoreCase(GameData.get(context).getProperty(NativeBridge.decode(new byte[]{}, new byte[]{}))) ? false : true;
    }

    /**
     * Returns the cached value if present. Otherwise, only when the stored flag is true, it reads
     * the telephony identifier, caches it and returns it. It returns "" and caches nothing when no
     * identifier is found or a call throws.
     */
    public static String getImei(Context context) {
        String cachedImei = AccountStore.getString(context, NativeBridge.decode(new byte[]{}, new byte[]{}), "");
        if (TextUtils.isEmpty(cachedImei) && AccountStore.getBoolean(context, NativeBridge.decode(new byte[]{}, new byte[]{}))) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || context.checkSelfPermission(NativeBridge.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    String imei;
                    // On O and later the MEID is tried when getImei gives an empty value. Older
                    // versions use getDeviceId.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = telephonyManager.getImei();
                        if (TextUtils.isEmpty(imei)) {
                            imei = telephonyManager.getMeid();
                        }
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }
                    if (!TextUtils.isEmpty(imei)) {
                        AccountStore.putString(context, NativeBridge.decode(new byte[]{}, new byte[]{}), imei);
                        return imei;
                    }
                }
            } catch (Exception e) {
                String message = NativeBridge.decode(new byte[]{}, new byte[]{}) + e;
            }
            return "";
        }
        return cachedImei;
    }

    /**
     * Same cache-then-flag pattern, reading one value from Settings.System. Exceptions are
     * swallowed and yield "".
     */
    public static String getSystemSettingId(Context context) {
        String cachedId = AccountStore.getString(context, NativeBridge.decode(new byte[]{}, new byte[]{}), "");
        if (TextUtils.isEmpty(cachedId) && AccountStore.getBoolean(context, NativeBridge.decode(new byte[]{}, new byte[]{}))) {
            try {
                String value = Settings.System.getString(context.getContentResolver(),
                        NativeBridge.decode(new byte[]{}, new byte[]{}));
                if (!TextUtils.isEmpty(value)) {
                    AccountStore.putSystemSettingId(context, value);
                    return value;
                }
            } catch (Exception e) {
            }
            return "";
        }
        return cachedId;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns null when there is no connected active network, when the type is neither mobile nor
     * Wi-Fi, or when anything throws.
     */
    public static String getIpAddress(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}))).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // For mobile data it returns the first non-loopback IPv4 address from any
                // interface, in enumeration order, and null if none is found.
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    while (true) {
                        if (networkInterfaces.hasMoreElements()) {
                            Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                            while (inetAddresses.hasMoreElements()) {
                                InetAddress address = inetAddresses.nextElement();
                                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                    return address.getHostAddress();
                                }
                            }
                        } else break;
                    }
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Wi-Fi reports the address as an int, which ipIntToString turns into text.
                    return ipIntToString(((WifiManager) context.getApplicationContext().getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}))).getConnectionInfo().getIpAddress());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the id in a fixed order: the AccountStore entry, then the dev field of the first
     * LocalRecordStore record (cached back into AccountStore), then a freshly built hash.
     */
    public static String getDeviceId(Context context) {
        String cachedId = AccountStore.getString(context, NativeBridge.decode(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        List<DeviceInfo> infos = LocalRecordStore.loadRecords(context);
        if (infos != null && infos.size() != 0) {
            cachedId = infos.get(0).getDev();
        }
        if (!TextUtils.isEmpty(cachedId)) {
            AccountStore.putString(context, NativeBridge.decode(new byte[]{}, new byte[]{}), cachedId);
            return cachedId;
        }
        // The decoded suffix is appended in both branches, so it always forms part of the hashed
        // input.
        String suffix = NativeBridge.decode(new byte[]{}, new byte[]{});
        StringBuilder sb = new StringBuilder();
        String imei = getImei(context);
        String secondaryId = getSecondaryDeviceId(context);
        String macAddress = getMacAddress(context);
        String oaid = OaidCache.getOaid(context);
        // falls back to a random UUID when no hardware identifier is available
        if (!TextUtils.isEmpty(oaid) || !TextUtils.isEmpty(macAddress) && !NativeBridge.decode(new byte[]{}, new byte[]{}).equals(macAddress)
                && !NativeBridge.decode(new byte[]{}, new byte[]{}).equals(macAddress)
                || !TextUtils.isEmpty(imei) || !TextUtils.isEmpty(secondaryId)) {
            // All four values are concatenated even if some are empty, so the hash changes
            // whenever any of them changes.
            sb.append(imei);
            sb.append(secondaryId);
            sb.append(macAddress);
            sb.append(oaid);
            sb.append(suffix);
        } else {
            sb.append(UUID.randomUUID().toString());
            sb.append(suffix);
        }
        // hexDigest returns "" on an empty input or a digest failure, so the id can be empty.
        String deviceId = hexDigest(sb.toString()).toLowerCase();
        // The id is only persisted while GameCore.sdkCommonParams is set. Until then each call
        // recomputes it, and a random-UUID id differs from call to call.
        if (GameCore.sdkCommonParams != null) {
            AccountStore.putString(context, NativeBridge.decode(new byte[]{}, new byte[]{}), deviceId);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDev(deviceId);
            deviceInfo.setDevImei(imei);
            LocalRecordStore.saveRecord(context, deviceInfo);
        }
        return deviceId;
    }

    /**
     * Returns the first activity in this app's own package that resolves the decoded action and
     * category, or null if none does.
     */
    public static ActivityInfo findOwnActivityInfo(Context context) {
        Intent intent = new Intent(NativeBridge.decode(new byte[]{}, new byte[]{}));
        intent.addCategory(NativeBridge.decode(new byte[]{}, new byte[]{}));
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.equals(context.getPackageName())) {
                return info.activityInfo;
            }
        }
        return null;
    }

    public static String getTimeZoneName() {
        // The short non-daylight display name of the default zone. A name matching the first
        // decoded constant is swapped for the second.
        String displayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        return displayName.contentEquals(NativeBridge.decode(new byte[]{}, new byte[]{}))
                ? NativeBridge.decode(new byte[]{}, new byte[]{}) : displayName;
    }

    /**
     * Falls back to "" when no local address is found, because getByInetAddress or
     * getHardwareAddress then yields null and the resulting exception is caught.
     */
    private static String getLocalMacAddress() {
        try {
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) sb.append(':');
                // Masking with 255 removes sign extension: byte -1 becomes "ff" and byte 10
                // becomes "a", padded to "0a". Upper-casing then gives "FF" and "0A".
                String hexString = Integer.toHexString(hardwareAddress[i] & 255);
                if (hexString.length() == 1) hexString = "0" + hexString;
                sb.append(hexString);
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Copies the bundled dex from assets when the local copy is missing or fails verification.
    public static DexClassLoader loadPluginClassLoader(Context context) {
        // The same relative path names both the copy under getFilesDir and the asset it is copied
        // from.
        String path = NativeBridge.decode(new byte[]{}, new byte[]{}) + File.separator
                + NativeBridge.decode(new byte[]{}, new byte[]{});
        File file = new File(context.getFilesDir(), path);
        // A copy that already passes verification is loaded without touching assets.
        if (isFileValid(context, file)) {
            return new DexClassLoader(file.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
        }
        try (InputStream input = context.getApplicationContext().getAssets().open(path)) {
            File parentFile = file.getParentFile();
            // If the parent directory cannot be created the copy is skipped, and the check below
            // then throws.
            if (parentFile != null && (parentFile.isDirectory() || parentFile.mkdirs())) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        if (read != -1) {
                            fileOutputStream.write(buffer, 0, read);
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An asset that is missing or unreadable gives null rather than an exception.
            return null;
        }
        // Re-verifies after copying, so a written file whose digest does not match raises a
        // RuntimeException instead of being loaded.
        if (!isFileValid(context, file)) {
            throw new RuntimeException(NativeBridge.decode(new byte[]{}, new byte[]{}));
        }
        // The cache directory serves as the optimized-dex directory, no native library path is
        // given, and the app's class loader is the parent.
        return new DexClassLoader(file.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Any Throwable, not just lookup failures, yields "".
     */
    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Returns null only when the asset cannot be opened. A failure while parsing returns the
     * partly filled Properties.
     */
    public static Properties loadAssetProperties(Context context, String fileName) {
        Properties properties = null;
        try {
            InputStream input = context.getResources().getAssets().open(fileName);
            properties = new Properties();
            properties.load(new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8)));
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Reads the int low byte first. For 0x0101A8C0 it emits 192, 168, 1, 1 in that order, joined
     * by the decoded separator.
     */
    public static String ipIntToString(int ip) {
        return (ip & 255) + NativeBridge.decode(new byte[]{}, new byte[]{}) + ((ip >> 8) & 255)
                + NativeBridge.decode(new byte[]{}, new byte[]{}) + ((ip >> 16) & 255)
                + NativeBridge.decode(new byte[]{}, new byte[]{}) + ((ip >> 24) & 255);
    }

    /**
     * Returns length decimal digits, each from 0 to 9, so the text can start with 0. A length of
     * zero or less gives "".
     */
    public static String getRandomNumber(Context context, int length) {
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(secureRandom.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * A zero time means no timestamp and returns its own decoded resource text. Otherwise the
     * elapsed text is inserted into the decoded format resource.
     */
    public static String formatTimeAgo(Context context, long time) {
        String elapsedText;
        if (time == 0) {
            return ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{}, new byte[]{}));
        }
        String format = ResourceHelper.getString2(context, NativeBridge.decode(new byte[]{}, new byte[]{}));
        // Elapsed time in whole seconds, truncated. A future time gives a negative value and takes
        // the first branch.
        long elapsedSeconds = (System.currentTimeMillis() - time) / 1000;
        if (elapsedSeconds < 60) {
            elapsedText = NativeBridge.decode(new byte[]{}, new byte[]{});
        } else if (elapsedSeconds < 3600) {
            elapsedText = (elapsedSeconds / 60) + NativeBridge.decode(new byte[]{}, new byte[]{});
        } else if (elapsedSeconds < 43200) {
            // Covers 1 to under 12 hours. For example, 7200 s gives 7200/60/60 = 2.
            elapsedText = ((elapsedSeconds / 60) / 60) + NativeBridge.decode(new byte[]{}, new byte[]{});
        } else if (elapsedSeconds < 86400) {
            elapsedText = NativeBridge.decode(new byte[]{}, new byte[]{});
        } else if (elapsedSeconds < 604800) {
            // Covers 1 to under 7 days. For example, 432000 s gives 5.
            elapsedText = (((elapsedSeconds / 60) / 60) / 24) + NativeBridge.decode(new byte[]{}, new byte[]{});
        } else {
            if (elapsedSeconds < 2592000) {
                elapsedText = NativeBridge.decode(new byte[]{}, new byte[]{});
            } else {
                // From 30 days to under 365 days one decoded text is used, and at or beyond 365
                // days another.
                elapsedText = elapsedSeconds < 31536000 ? NativeBridge.decode(new byte[]{}, new byte[]{}) : NativeBridge.decode(new byte[]{}, new byte[]{});
            }
        }
        return String.format(format, elapsedText);
    }

    /**
     * Hashes the first signing certificate with the given algorithm and returns upper-case hex, or
     * "" if anything throws.
     */
    public static String getSignatureDigest(Context context, String algorithm) {
        try {
            // From P on, the certificate comes from signingInfo's APK content signers. Earlier
            // versions use the deprecated signatures array.
            byte[] byteArray = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners()[0] : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]).toByteArray();
            byte[] digest = MessageDigest.getInstance(algorithm).digest(byteArray);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Byte -5 becomes 251, which gives "FB". A single-digit value such as 5 gets the
                // decoded prefix first, keeping two characters per byte.
                String hexString = Integer.toHexString(b & 255).toUpperCase();
                if (hexString.length() == 1) {
                    sb.append(NativeBridge.decode(new byte[]{}, new byte[]{}));
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    /**
     * Returns lower-case hex of the decoded digest over the UTF-8 bytes. Both empty input and a
     * digest failure give "".
     */
    public static String hexDigest(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                byte[] digest = MessageDigest.getInstance(NativeBridge.decode(new byte[]{}, new byte[]{})).digest(text.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    int i = b & 255;
                    // Values below 16 print as one hex digit, so the decoded prefix keeps each
                    // byte at two characters.
                    if (i < 16) {
                        sb.append(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    }
                    sb.append(Integer.toHexString(i));
                }
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Reaches a framework object by reflection: a static no-argument method supplies an instance,
     * a map field of it is read, and a field of each map value is cast to Activity.
     */
    public static List<Activity> getRunningActivities() {
        ArrayList<Activity> arrayList = new ArrayList<>();
        try {
            Class<?> cls = Class.forName(NativeBridge.decode(new byte[]{}, new byte[]{}));
            Method method = cls.getDeclaredMethod(NativeBridge.decode(new byte[]{}, new byte[]{}));
            method.setAccessible(true);
            Object instance = method.invoke(null);
            Field declaredField = cls.getDeclaredField(NativeBridge.decode(new byte[]{}, new byte[]{}));
            declaredField.setAccessible(true);
            // An exception partway through stops the loop, and the activities collected so far are
            // still returned.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) declaredField.get(instance)).entrySet()) {
                Object value = entry.getValue();
                Field activityField = value.getClass().getDeclaredField(NativeBridge.decode(new byte[]{}, new byte[]{}));
                activityField.setAccessible(true);
                arrayList.add((Activity) activityField.get(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /** Draws the view into a bitmap when made (on the UI thread) and saves it to the gallery when run. */
    public static class ScreenshotTask implements Runnable {
        /**
         * Filled once in the constructor, so the saved image shows the view as it was when the
         * task was created.
         */
        private final Bitmap bitmap;
        private final Context context;

        public ScreenshotTask(View view, Context context) {
            // Keeps only the application context, so a queued task does not hold a reference to an
            // Activity.
            this.context = context.getApplicationContext();
            // The view must already be laid out. A zero width or height makes createBitmap throw
            // in the constructor.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }

        @Override
        public void run() {
            try {
                // The title is the app name directly followed by the current millisecond time.
                // Insert failures are printed, not rethrown.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                        getAppName(context) + System.currentTimeMillis(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void captureView(Context context, View decorView) {
        // The bitmap is drawn here on the calling thread, and only the gallery insert runs on the
        // executor.
        ThreadPool.getExecutor().execute(new DeviceIdentity.ScreenshotTask(decorView, context));
    }

    /**
     * Null or empty text returns false without a toast. Otherwise the toast is shown and true is
     * returned even when no clipboard service is available.
     */
    public static boolean copyToClipboard(Context context, String text, String toastText) {
        if (text != null && !"".equals(text)) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}));
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
                    if (clipboardManager.hasPrimaryClip()) {
                        clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    }
                }
                ToastUtil.toast(context, toastText);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getNetworkTypeName(Context context) {
        // This decoded default is kept when there is no active network, because getTypeName on the
        // null info throws and is caught.
        String typeName = NativeBridge.decode(new byte[]{}, new byte[]{});
        try {
            typeName = ((ConnectivityManager) context.getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}))).getActiveNetworkInfo().getTypeName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeName;
    }

    /**
     * Returns the first address, interface by interface, that is not loopback and whose text lacks
     * the decoded substring, or null if there is none.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress inetAddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            inetAddress = null;
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (true) {
                    if (inetAddresses.hasMoreElements()) {
                        inetAddress = inetAddresses.nextElement();
                        // The break keeps this address. Rejected addresses are set back to null,
                        // so a null after the inner loop means this interface had no match.
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().contains(NativeBridge.decode(new byte[]{}, new byte[]{}))) {
                            break;
                        }
                        inetAddress = null;
                    } else {
                        break;
                    }
                }
                if (inetAddress != null) {
                    return inetAddress;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inetAddress;
    }

    public static String getPhoneNumber(Context context) {
        String number = "";
        try {
            // Any exception, such as a missing permission, leaves the "" default.
            number = ((TelephonyManager) context.getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}))).getLine1Number();
        } catch (Exception e) {
        }
        return number;
    }

    public static String getVersionName(Context context) {
        // The decoded default is returned when the package lookup fails.
        String versionName = NativeBridge.decode(new byte[]{}, new byte[]{});
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
