package com.fenterex.lib.core;

import android.content.Context;

import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.platform.CorePlatform;

import java.lang.reflect.InvocationTargetException;

public class LSCore extends GameCore {
    private static volatile LSCore tcs;

    private LSCore() {}

    public static LSCore getInstance() {
        if (tcs == null) {
            synchronized (LSCore.class) {
                if (tcs == null) {
                    tcs = new LSCore();
                }
            }
        }
        return tcs;
    }

    @Override
    public ILSApi getPlatform(Context context, GameData gameData, LSListener lSListener) {
        try {
            if (gameData.getPfc() == null) {
                return new CorePlatform(context, gameData, lSListener);
            }
            Class<?> cls = Class.forName(gameData.getPfc());
            return (ILSApi) cls.getConstructor(
                    Context.class, GameData.class, LSListener.class)
                    .newInstance(context, gameData, lSListener);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InstantiationException | InvocationTargetException unused) {
            return new CorePlatform(context, gameData, lSListener);
        }
    }
}
