/*
 * Chainable event record built on LSLogActionData. Each setter stores one field and returns this,
 * so a caller can build an event in a single expression. toJSONObject writes every string field
 * through the inherited nullIfEmpty helper and writes the three numeric fields only when they are
 * non-zero. The event id is held by the parent class and set through its constructor or through
 * setEid and withEid.
 */
package com.fenterex.lib.bean;

import com.belviren.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class LogActionBean extends LSLogActionData {
    private String eventType;
    private String eventName;
    private String gameId;
    private String productName;
    private String extraData;
    private String accountId;
    private int sceneCode;
    /**
     * Stays 0 until setTimestamp is called, and toJSONObject treats 0 as absent.
     */
    private long timestamp;
    private String channelId;
    private String sourceName;
    private int statusCode;
    private String serverId;
    private String roleId;
    private String platform;
    private String orderId;
    private String deviceId;

    /**
     * Only the event id is passed to the parent; every string field starts null and every number
     * starts at 0.
     */
    public LogActionBean(int eid) {
        super(eid);
    }

    /**
     * The override keeps the parent's return type, so a chain that goes through it can no longer
     * reach this class's setters without a cast.
     */
    @Override
    public LSLogActionData setEid(int eid) {
        super.setEid(eid);
        return this;
    }

    /**
     * Does the same as setEid but returns LogActionBean, so calls to this class's setters can keep
     * chaining.
     */
    public LogActionBean withEid(int eid) {
        super.setEid(eid);
        return this;
    }

    public LogActionBean setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public LogActionBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public LogActionBean setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public LogActionBean setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public LogActionBean setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public LogActionBean setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public LogActionBean setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public LogActionBean setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public LogActionBean setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public LogActionBean setSourceName(String sourceName) {
        this.sourceName = sourceName;
        return this;
    }

    public LogActionBean setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public LogActionBean setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public LogActionBean setSceneCode(int sceneCode) {
        this.sceneCode = sceneCode;
        return this;
    }

    public LogActionBean setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public LogActionBean setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public LogActionBean setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Where nullIfEmpty yields null, org.json's put removes the key instead of storing a
            // null, so unset fields simply do not appear in the output.
            json.put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(accountId))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(channelId))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(gameId))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(deviceId))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(productName))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(platform))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(serverId))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(roleId))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(orderId))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(sourceName))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(eventName))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(eventType))
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), nullIfEmpty(extraData));
            // Zero means unset for timestamp, sceneCode and statusCode, so a real value of 0 is
            // never written; statusCode 0 is left out, while statusCode 200 is written.
            if (timestamp != 0) {
                json.put(NativeBridge.decode(new byte[]{}, new byte[]{}), timestamp);
            }
            if (sceneCode != 0) {
                json.put(NativeBridge.decode(new byte[]{}, new byte[]{}), sceneCode);
            }
            if (statusCode != 0) {
                json.put(NativeBridge.decode(new byte[]{}, new byte[]{}), statusCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
