/*
 * Process-wide GameCore singleton that chooses the ILSApi implementation. It builds the class
 * named by GameData.getPfc reflectively through its (Context, GameData, LSListener) constructor,
 * and uses CorePlatform when no name is given or reflection fails.
 */
package com.fenterex.lib.core;

import android.content.Context;

import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.platform.CorePlatform;

import java.lang.reflect.InvocationTargetException;

public class LSCore extends GameCore {
    private static volatile LSCore instance;

    private LSCore() {}

    public static LSCore getInstance() {
        // Double-checked locking, where volatile makes the fully built instance visible to threads
        // that skip the lock.
        if (instance == null) {
            synchronized (LSCore.class) {
                if (instance == null) {
                    instance = new LSCore();
                }
            }
        }
        return instance;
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
            // Reflection errors fall back to CorePlatform, including exceptions thrown by the
            // chosen constructor; a ClassCastException for a class that is not an ILSApi is not
            // caught here.
            return new CorePlatform(context, gameData, lSListener);
        }
    }
}
