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
    private static com.fenterex.OaidSupplier supplier;

    // 依次按厂商、品牌、显示版本号和系统属性选择提供者
    private static com.fenterex.OaidSupplier createSupplier(Context context) {
        boolean inFirstGroup = Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}));
        if (inFirstGroup) {
            return new com.fenterex.UnsupportedIdProvider();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.DISPLAY.toUpperCase().contains(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new com.fenterex.ReflectiveIdProvider(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new com.fenterex.OaidProviderReader(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(com.fenterex.AccountStore.getSystemProperty(
                        NativeBridge.decrypt(new byte[]{}, new byte[]{}), ""))
                || Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new com.fenterex.OaidFetcher(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new com.fenterex.ManufacturerIdSupplier(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(com.fenterex.AccountStore.getSystemProperty(
                        NativeBridge.decrypt(new byte[]{}, new byte[]{}), ""))) {
            return new com.fenterex.PropertyIdSupplier(context);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new com.fenterex.UnsupportedIdProvider();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(com.fenterex.AccountStore.getSystemProperty(
                        NativeBridge.decrypt(new byte[]{}, new byte[]{}), ""))) {
            return new com.fenterex.UnsupportedIdProvider();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || !TextUtils.isEmpty(com.fenterex.AccountStore.getSystemProperty(
                        NativeBridge.decrypt(new byte[]{}, new byte[]{}), ""))
                || Build.MANUFACTURER.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(NativeBridge.decrypt(new byte[]{}, new byte[]{}))) {
            return new com.fenterex.UriIdProvider(context);
        }
        return null;
    }

    public static com.fenterex.OaidSupplier getSupplier(Context context) {
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        if (supplier != null) {
            return supplier;
        }
        com.fenterex.OaidSupplier best = createSupplier(context);
        supplier = best;
        if (best != null && best.isSupported()) {
            com.fenterex.OaidLog.log(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + supplier.getClass().getName());
        } else {
            com.fenterex.OaidSupplier fallback = new com.fenterex.ReflectionIdSupplier(context);
            if (fallback.isSupported()) {
                supplier = fallback;
                com.fenterex.OaidLog.log(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + com.fenterex.ReflectionIdSupplier.class.getName());
            } else {
                fallback = new com.fenterex.DeviceServiceClient(context);
                if (fallback.isSupported()) {
                    supplier = fallback;
                    com.fenterex.OaidLog.log(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + com.fenterex.DeviceServiceClient.class.getName());
                } else {
                    supplier = new com.fenterex.UnsupportedIdProvider();
                    com.fenterex.OaidLog.log(NativeBridge.decrypt(new byte[]{}, new byte[]{}) + com.fenterex.UnsupportedIdProvider.class.getName());
                }
            }
        }
        return supplier;
    }
}
