/*
 * Picks one identifier supplier for the process and caches it in a static field. createSupplier
 * tests Build.MANUFACTURER, Build.BRAND, Build.DISPLAY and some system properties against names
 * from NativeBridge.decrypt, group by group, and the first group that matches decides the supplier
 * class. getSupplier calls it only while nothing is cached and keeps its result if it reports
 * support. Otherwise it tries ReflectionIdSupplier, then DeviceServiceClient, then settles on
 * UnsupportedIdProvider, logging the chosen class through OaidLog.
 */
package com.fenterex;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belviren.NativeBridge;

/**
 * ID 提供者工厂
 */
public final class SupplierFactory {
    /**
     * Set on the first getSupplier call and never cleared here, so every later call returns this
     * same instance.
     */
    private static OaidSupplier supplier;

    // 依次按厂商、品牌、显示版本号和系统属性选择提供者
    private static OaidSupplier createSupplier(Context context) {
        // Groups are checked top to bottom and the first hit returns, so a device matching two
        // groups gets the earlier one; reordering groups changes the result for such devices.
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new UnsupportedIdProvider();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.DISPLAY.toUpperCase().contains(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new ReflectiveIdProvider(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new OaidProviderReader(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(AccountStore.getSystemProperty(
                        NativeBridge.decrypt(new byte[]{}, new byte[]{}), ""))
                || Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new OaidFetcher(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new ManufacturerIdSupplier(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(AccountStore.getSystemProperty(
                        NativeBridge.decrypt(new byte[]{}, new byte[]{}), ""))) {
            return new PropertyIdSupplier(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new UnsupportedIdProvider();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(AccountStore.getSystemProperty(
                        NativeBridge.decrypt(new byte[]{}, new byte[]{}), ""))) {
            return new UnsupportedIdProvider();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(AccountStore.getSystemProperty(
                        NativeBridge.decrypt(new byte[]{}, new byte[]{}), ""))
                || Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new UriIdProvider(context);
        }
        // No group matched; getSupplier treats null like an unsupported supplier and moves on to
        // its fallbacks.
        return null;
    }

    public static OaidSupplier getSupplier(Context context) {
        // Any non-Application context is swapped for its application context, so the cached
        // supplier is built from a process-wide context rather than one tied to a single
        // component.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Once a supplier is cached, the argument context plays no part: a second caller gets the
        // first result.
        if (supplier != null) {
            return supplier;
        }
        OaidSupplier best = createSupplier(context);
        // Stored before the support check so the log below can read its class; the fallback branch
        // overwrites it.
        supplier = best;
        if (best != null && best.isSupported()) {
            OaidLog.log(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + supplier.getClass().getName());
        } else {
            // Fallbacks are tried in a fixed order, and each is kept only if its own isSupported
            // returns true.
            OaidSupplier fallback = new ReflectionIdSupplier(context);
            if (fallback.isSupported()) {
                supplier = fallback;
                OaidLog.log(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + ReflectionIdSupplier.class.getName());
            } else {
                fallback = new DeviceServiceClient(context);
                if (fallback.isSupported()) {
                    supplier = fallback;
                    OaidLog.log(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + DeviceServiceClient.class.getName());
                } else {
                    // Last resort, so after the first call supplier is never null.
                    supplier = new UnsupportedIdProvider();
                    OaidLog.log(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + UnsupportedIdProvider.class.getName());
                }
            }
        }
        return supplier;
    }
}
