/*
 * Obtains the OAID through the MdidSdkHelper SDK and hands it to an OaidCallback. init loads a
 * certificate from assets once per instance, sets a timeout and starts the SDK with this object as
 * its listener. For failure codes init calls onSupport itself with a new IdSupplierImpl, and for
 * the delayed and ok codes it returns without doing so. certLoaded is the only state carried
 * between init calls, and debugMode only takes effect if it is set before init.
 */
package com.baidu.mobads.action.device;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidProvider implements IIdentifierListener {

    private final OaidCallback callback;
    private boolean certLoaded = false;
    public boolean debugMode = false;

    public interface OaidCallback{
        void onOaidObtained(String oaid);
    }

    /**
     * The version check only logs, so a mismatch or a missing SDK class never stops construction.
     */
    public OaidProvider(OaidCallback callback) {
        try{
            if (MdidSdkHelper.SDK_VERSION_CODE != 20211214){
                Logger2.debug("SDK version not match.");
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
            Logger2.debug("SDK version not match.");
        }
        this.callback = callback;
    }

    /**
     * Appends a newline after every line read, so non-empty text always ends in one. An IO
     * failure, such as a missing asset, gives the empty string.
     */
    public static String readAssetText(Context context, String filename) {
        try (InputStream is = context.getAssets().open(filename);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine())!=null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Logger2.warn("加载证书失败，检查assets下证书是否正确配置");
        }
        return "";
    }

    public void init(Context context){
        if (!certLoaded) {
            try{
                // The asset name is the package name plus .cert.pem, for example
                // com.example.app.cert.pem. If loading fails, certLoaded stays false and the next
                // init call tries again.
                String pemStr = readAssetText(context, DeviceInfo.getPackageName() + ".cert.pem");
                certLoaded = MdidSdkHelper.InitCert(context, pemStr);
            }catch (Error e){
                e.printStackTrace();
            }
            if (!certLoaded) {
                Logger2.warn("初始化证书失败，检查assets下证书是否正确配置");
            }
        }
        try{
            // The 5000 ms global timeout is set on every init call, before InitSdk runs.
            MdidSdkHelper.setGlobalTimeout(5 * 1000);
        }catch (Error e){
            e.printStackTrace();
        }
        // ret stays 0 if InitSdk throws an Error, and 0 then falls through to the unknown-code log
        // at the end.
        int ret = 0;
        try{
            ret = MdidSdkHelper.InitSdk(context, debugMode, this);
        }catch (Error e){
            e.printStackTrace();
        }

        // For each failure code below, this supplier is passed to onSupport so the callback still
        // fires. The delayed and ok codes return without calling it.
        IdSupplierImpl supplier = new IdSupplierImpl();
        if (ret == 1008616) {
            Logger2.debug("cert not init or check not pass");
            onSupport(supplier);
            return;
        }

        if (ret == 1008612) {
            Logger2.debug("device not supported");
            onSupport(supplier);
            return;
        }

        if (ret == 1008613) {
            Logger2.debug("failed to load config file");
            onSupport(supplier);
            return;
        }

        if (ret == 1008611) {
            Logger2.debug("manufacturer not supported");
            onSupport(supplier);
            return;
        }

        if (ret == 1008614) {
            Logger2.info("result delay (async)");
            return;
        }

        if (ret == 1008615) {
            Logger2.debug("sdk call error");
            onSupport(supplier);
            return;
        }

        if (ret == 1008610) {
            Logger2.info("result ok (sync)");
            return;
        }

        Logger2.debug("getDeviceIds: unknown code: " + ret);
    }

    /**
     * A null supplier or callback is logged and ignored; otherwise whatever getOAID returns goes
     * straight to the callback.
     */
    public void onSupport(IdSupplier supplier) {
        if (supplier == null) {
            Logger2.debug("onSupport: supplier is null");
            return;
        }

        if (callback == null) {
            Logger2.debug("onSupport: callbackListener is null");
            return;
        }

        String oaid = supplier.getOAID();
        callback.onOaidObtained(oaid);
    }
}
