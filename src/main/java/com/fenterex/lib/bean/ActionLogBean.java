/*
 * Holds up to fifteen string values for one action-log record and turns them into a JSONObject.
 * Callers build it with the no-argument constructor, chain setters that each store one field and
 * return this, then call toJSONObject. That method reads the fields in order item01 to item15 and
 * pairs each with a key from NativeBridge.decode.
 */
package com.fenterex.lib.bean;

import com.belviren.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogBean extends LSLogActionData {
    /**
     * All fifteen start null, and a setter that is never called leaves its field null when
     * toJSONObject reads it.
     */
    private String item01;
    private String item02;
    private String item03;
    private String item04;
    private String item05;
    private String item06;
    private String item07;
    private String item08;
    private String item09;
    private String item10;
    private String item11;
    private String item12;
    private String item13;
    private String item14;
    private String item15;

    /**
     * Returns this but typed as LSLogActionData, so a chain must cast back to ActionLogBean before
     * calling the item setters.
     */
    @Override
    public LSLogActionData setEid(int eid) {
        super.setEid(eid);
        return this;
    }

    /**
     * This is the only constructor, so every bean passes the same fixed 201 to the base class.
     */
    public ActionLogBean() {
        super(201);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Each value goes through LSLogActionData.nullIfEmpty before put. When a value reaches
            // put as null, org.json removes that key instead of storing it, so such fields are
            // absent from the output rather than present as null.
            json.put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item01)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item02)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item03)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item04)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item05)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item06)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item07)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item08)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item09)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item10)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item11)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item12)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item13)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item14)).put(NativeBridge.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(this.item15));
        } catch (JSONException e) {
            // The puts are chained, so a JSONException stops at the failing key, skips the fields
            // after it and still returns the partly filled object.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Like every setter below, it stores the argument in the field written in its body and returns
     * this for chaining; calling it again overwrites the earlier value.
     */
    public ActionLogBean setItem05(String str) {
        this.item15 = str;
        return this;
    }

    public ActionLogBean setItem14(String str) {
        this.item13 = str;
        return this;
    }

    public ActionLogBean setItem08(String str) {
        this.item06 = str;
        return this;
    }

    public ActionLogBean setItem07(String str) {
        this.item05 = str;
        return this;
    }

    public ActionLogBean setItem06(String str) {
        this.item10 = str;
        return this;
    }

    public ActionLogBean setItem04(String str) {
        this.item11 = str;
        return this;
    }

    public ActionLogBean setItem09(String str) {
        this.item09 = str;
        return this;
    }

    public ActionLogBean setItem12(String str) {
        this.item12 = str;
        return this;
    }

    public ActionLogBean setItem01(String str) {
        this.item01 = str;
        return this;
    }

    public ActionLogBean setItem082(String str) {
        this.item08 = str;
        return this;
    }

    public ActionLogBean setItem092(String str) {
        this.item07 = str;
        return this;
    }

    public ActionLogBean setItem03(String str) {
        this.item14 = str;
        return this;
    }

    public ActionLogBean setItem02(String str) {
        this.item02 = str;
        return this;
    }

    public ActionLogBean setItem13(String str) {
        this.item04 = str;
        return this;
    }

    public ActionLogBean setItem15(String str) {
        this.item03 = str;
        return this;
    }
}
