/*
 * Reads an ID string by loading a class by name, creating it with its no-argument constructor and
 * calling one of its methods reflectively with the Context. The constructor does the loading once,
 * init reads the ID and reports it to OaidCallback, and isSupported reflects whether creation
 * succeeded.
 */
package com.fenterex;

import android.content.Context;

import com.belviren.NativeBridge;

import java.lang.reflect.InvocationTargetException;

/**
 * 通过反射实例化ID提供类，并通过init方法传递回调
 */
class ReflectiveIdProvider implements OaidSupplier {
    private Object provider;
    private Class<?> providerClass;
    private final Context context;

    public ReflectiveIdProvider(Context context) {
        this.context = context;
        try {
            providerClass = Class.forName(NativeBridge.decode(new byte[]{}, new byte[]{}));
            provider = providerClass.newInstance();
        } catch (Exception e) {
            OaidLog.log(e);
        }
    }

    private String readId() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (String) providerClass
                .getMethod(NativeBridge.decode(new byte[]{}, new byte[]{}), Context.class)
                .invoke(provider, context);
    }

    @Override
    public void init(OaidCallback callback) {
        if (providerClass == null || provider == null) {
            callback.onError(new OaidException(NativeBridge.decode(new byte[]{}, new byte[]{})));
            return;
        }
        try {
            String oaid = readId();
            // A null or empty ID is thrown as OaidException, so it reaches onError through the
            // same catch as reflection failures.
            if (oaid == null || oaid.length() == 0) {
                throw new OaidException(NativeBridge.decode(new byte[]{}, new byte[]{}));
            }
            OaidLog.log(NativeBridge.decode(new byte[]{}, new byte[]{}) + oaid);
            callback.onSuccess(oaid);
        } catch (Exception e) {
            OaidLog.log(e);
            callback.onError(e);
        }
    }

    @Override
    public boolean isSupported() {
        return provider != null;
    }
}
