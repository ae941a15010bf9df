/*
 * Loads the game's configuration from a properties asset and keeps it in a static singleton. get
 * reads the asset, maps selected keys into typed fields, and registers the result with CoreData.
 * Later calls return the cached object without reading the context or the asset again. Keys that
 * are not mapped to fields stay reachable through the two getProperty methods, which read the same
 * Properties instance, and public fields and setters let other code change values after loading.
 */
package com.fenterex.lib.model.init;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ZipString;
import com.belviren.NativeBridge;

import java.io.File;
import java.util.Properties;

/**
 * 从配置文件读取的游戏配置数据。
 */
public class GameData {


    /** 单例 */
    private static GameData gameData;

    /** 读取到的配置内容 */
    private Properties properties;

    /**
     * Like appkey, filled only after passing through ZipString.zipString2Json, and an empty string
     * when the key is missing from the configuration.
     */
    public String appid;

    public String appkey;

    public String gameId;

    public String serverId;

    public String merchantId;
    /**
     * Trimmed on load, with a decoded fallback used when the key is missing.
     */
    public String refer;

    public String gameName;

    /**
     * 屏幕方向
     */
    public int landScape;

    /**
     * 是否显示debug面板
     */
    public int logDebug;

    /**
     * 是否显示自带平台闪屏
     */
    public int isSplashShow;

    /**
     * 是否启用平台退出面板
     */
    public int usePlatformExit;


    /**
     * 未配置时为null
     */
    public String pfc;

    /**
     * Both flags are true only when the configured value equals a decoded constant, so a missing
     * key or any other value gives false.
     */
    private boolean useQuietLogin;

    private boolean doNotShowExit;

    /**
     * Private so that get is the only way to obtain an instance.
     */
    private GameData() {}

    /**
     *  读取配置文件，首次调用时创建单例
     * @param context
     * @return
     */
    public static GameData get(Context context) {
        // Loading runs only while gameData is null; when no asset is found, the throw below leaves
        // it null, so a later call tries again. Once it is set, calls return the cached object and
        // ignore their context.
        if (gameData == null) {
            // The primary asset path joins two decoded segments with File.separator and is read
            // through the application context.
            Properties properties = DeviceIdentity.loadAssetProperties(context.getApplicationContext(), NativeBridge.decodeString(new byte[]{},new byte[]{}) + File.separator + NativeBridge.decodeString(new byte[]{},new byte[]{}));
            // Falls back to a second asset name when the first path yields null.
            if (properties == null) {
                properties = DeviceIdentity.loadAssetProperties(context.getApplicationContext(), NativeBridge.decodeString(new byte[]{},new byte[]{}));
            }
            if (properties == null) {
                // With neither asset available there is no configuration, so loading stops with a
                // NullPointerException carrying a decoded message.
                throw new NullPointerException(NativeBridge.decodeString(new byte[]{},new byte[]{}));
            }

            gameData = new GameData();
            gameData.properties = properties;

            // A present value passes through ZipString.zipString2Json before it is stored; a
            // missing key gives an empty string here, while pfc below gives null instead.
            gameData.setAppid(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{})) != null ? ZipString.zipString2Json(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}))) : "");

            gameData.setAppkey(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{})) != null ? ZipString.zipString2Json(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}))) : "");

            gameData.setRefer(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}), NativeBridge.decodeString(new byte[]{},new byte[]{})).trim());

            gameData.setMerchantId(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{})));

            gameData.setGameId(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{})));

            gameData.setServerId(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{})));

            gameData.setGameName(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{})));

            // Integer.parseInt runs on the configured value or a decoded fallback, so a
            // non-numeric value throws NumberFormatException out of get; the next three settings
            // are parsed the same way.
            gameData.setLandScape(Integer.parseInt(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}), NativeBridge.decodeString(new byte[]{},new byte[]{}))));

            gameData.setDebug(Integer.parseInt(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}), NativeBridge.decodeString(new byte[]{},new byte[]{}))));

            gameData.setIsSplashShow(Integer.parseInt(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}), NativeBridge.decodeString(new byte[]{},new byte[]{}))));

            gameData.setUsePlatformExit(Integer.parseInt(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}), NativeBridge.decodeString(new byte[]{},new byte[]{}))));

            gameData.setPfc(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{})) != null ? ZipString.zipString2Json(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}))) : null);

            // The decoded constant is the receiver of equals, so a missing key, which yields null,
            // compares false rather than throwing.
            gameData.setUseQuietLogin(NativeBridge.decodeString(new byte[]{},new byte[]{}).equals(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}))));

            gameData.setDoNotShowExit(NativeBridge.decodeString(new byte[]{},new byte[]{}).equals(properties.getProperty(NativeBridge.decodeString(new byte[]{},new byte[]{}))));

            // 赋值到单例模型CoreData中
            CoreData.getInstance().setGameData(gameData);

        }
        return gameData;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getDebug() {
        return logDebug;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public int getIsSplashShow() {
        return isSplashShow;
    }

    public int getLandScape() {
        return landScape;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getPfc() {
        return pfc;
    }

    /**
     * Reads any raw key from the loaded configuration, including keys not mapped to fields; values
     * come back as stored, without the zipString2Json step or trimming.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Returns value when the key is absent, following Properties.getProperty.
     */
    public String getProperty(String key, String value) {
        return properties.getProperty(key, value);
    }

    public String getRefer() {
        return refer;
    }

    public String getServerId() {
        return serverId;
    }

    public int getUsePlatformExit() {
        return usePlatformExit;
    }

    public boolean isDoNotShowExit() {
        return doNotShowExit;
    }

    public boolean isUseQuietLogin() {
        return useQuietLogin;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }


    public void setDebug(int logDebug) {
        this.logDebug = logDebug;
    }

    public void setDoNotShowExit(boolean doNotShowExit) {
        this.doNotShowExit = doNotShowExit;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIsSplashShow(int isSplashShow) {
        this.isSplashShow = isSplashShow;
    }

    public void setLandScape(int landScape) {
        this.landScape = landScape;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPfc(String pfc) {
        this.pfc = pfc;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUsePlatformExit(int usePlatformExit) {
        this.usePlatformExit = usePlatformExit;
    }

    public void setUseQuietLogin(boolean useQuietLogin) {
        this.useQuietLogin = useQuietLogin;
    }
}
