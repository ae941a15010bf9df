/*
 * Receives the configuration response requested by SdkInitializer.init and hands it to
 * ConfigHandler. When a status field in the response is 0, it moves on to
 * SdkInitializer.showSplash; any other status stops there. An exception from handling or parsing
 * is reported to the listener as init code -1. Depending on a game-data property, it is also shown
 * as a toast, and it is always queued to ErrorReportWorker with its stack trace.
 */
package com.fenterex;

import android.content.Context;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.belviren.NativeBridge;

import org.json.JSONObject;

class InitCallback implements Callback {
    final SdkInitializer owner;
    final Context context;

    InitCallback(SdkInitializer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void callback(String response) {
        try {
            ConfigHandler.handleResponse(context, response);
            if (new JSONObject(response).getInt(NativeBridge.decode(new byte[]{}, new byte[]{})) == 0) {
                SdkInitializer.showSplash(owner);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CoreData.getInstance().getListener().init(-1, e.getMessage());
            if (!NativeBridge.decode(new byte[]{}, new byte[]{})
                    .equals(CoreData.getInstance().getGameData(context).getProperty(NativeBridge.decode(new byte[]{}, new byte[]{}))))
                ToastUtil.mctoast(context, NativeBridge.decode(new byte[]{}, new byte[]{}));
            ErrorReportWorker.getInstance().enqueue(context, NativeBridge.decode(new byte[]{}, new byte[]{}), null, Log.getStackTraceString(e));
        }
    }
}
