/*
 * Process-wide singleton that holds the SDK's current activity, context, game data, listener,
 * order and account through plain accessors. It also offers two helpers: a network-type lookup and
 * a map-to-JSON conversion. getNetWrokType reads the stored context, so refreshSDKActivity or
 * setContext must run first; otherwise it returns a fixed fallback string.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fenterex.AccountInfo;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.belviren.NativeBridge;

import java.util.HashMap;

import org.json.JSONObject;

public class CoreData {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CoreData ourInstance = new CoreData();

    public static CoreData getInstance() {
        return ourInstance;
    }

    private Activity activity;
    private Context context;
    private GameData gameData;
    private LSListener listener;
    private LSOrder order;
    private AccountInfo user;
    
    public String getNetWrokType() {
        int connectType;
        // Without a context there is no system service to query.
        if (this.context == null) {
            return NativeBridge.decode(new byte[]{}, new byte[]{});
        }
        // 0 stands for no active network, or a type other than Wi-Fi or mobile. It keeps the
        // default string set before the switch.
        connectType = 0;
        
        ConnectivityManager connectMgr = (ConnectivityManager) this.context.getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}));
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            int nType = networkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == nType) {
                connectType = 1;
            } else if (ConnectivityManager.TYPE_MOBILE == nType) {
                nType = networkInfo.getSubtype();
                TelephonyManager mTelephonyManager = (TelephonyManager) this.context.getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}));
                // LTE while roaming matches neither this branch nor the next, so it ends up as 2.
                if (nType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephonyManager.isNetworkRoaming()) {
                    connectType = 4;
                } else if (nType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || (nType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTelephonyManager.isNetworkRoaming())) {
                    // UMTS and HSDPA give 3 even while roaming, but EVDO_0 gives 3 only when not
                    // roaming.
                    connectType = 3;
                } else {
                    // all other mobile subtypes are reported as type 2
                    connectType = 2;
                }
            }
        }
        String netType = NativeBridge.decode(new byte[]{}, new byte[]{});
        switch (connectType) {
            case 1:
            	netType = NativeBridge.decode(new byte[]{}, new byte[]{});
                break;
            case 2:
            	netType = NativeBridge.decode(new byte[]{}, new byte[]{});
                break;
            case 3:
            	netType = NativeBridge.decode(new byte[]{}, new byte[]{});
                break;
            case 4:
            	netType = NativeBridge.decode(new byte[]{}, new byte[]{});
                break;
        }
        
        return netType;
    }

    public String mapToJsonData(HashMap<String, String> map) {
        // An empty map serializes as "{}".
        JSONObject object = new JSONObject(map);
        return object.toString();
    }

    private CoreData() {
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public GameData getGameData() {
        return gameData;
    }

    public GameData getGameData(Context context) {
        // Loads the data through GameData.get instead of returning the field set by setGameData,
        // so the two results can differ.
        return GameData.get(context);
    }

    public LSListener getListener() {
        return listener;
    }

    public LSOrder getOrder() {
        return order;
    }

    public AccountInfo getUser() {
        return user;
    }

    @Deprecated
    public boolean isLogin(Context context) {
        // Delegates to LSCore; the stored user is not consulted.
        return LSCore.getInstance().isLogin(context);
    }

    public void refreshSDKActivity(Activity activity) {
        // The activity also becomes the context, keeping both in step. setActivity alone leaves
        // the context unchanged.
        this.activity = activity;
        this.context = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public void setListener(LSListener listener) {
        this.listener = listener;
    }

    @Deprecated
    public void setLogin(boolean p_isLogin) {
        // do nothing
    }

    public void setOrder(LSOrder order) {
        this.order = order;
    }

    public void setUser(AccountInfo user) {
        this.user = user;
    }
}
