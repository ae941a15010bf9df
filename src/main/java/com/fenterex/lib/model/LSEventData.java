/*
 * Builds and reads analytics event records as a JSONObject subclass. Constructors write server,
 * role and extension values into the object itself, under keys obtained from NativeBridge.decode.
 * Getters read those values back with the opt accessors, so a missing key yields a default instead
 * of an exception. The JSON-taking constructor rebuilds an event from another object by routing it
 * through the primary constructor. The nested Build class collects values through chained setters
 * and adds its extra fields after the primary constructor has run.
 */
package com.fenterex.lib.model;

import com.belviren.NativeBridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every value lives in the inherited JSON map. There are no instance fields, so that map is the
 * only state and callers can still put further keys on it.
 */
public class LSEventData extends JSONObject {

    /**
     * These are plain int constants with no behavior in this class. Nothing here checks that an
     * eid passed to a constructor or to setEid is one of them.
     */
    public static final int EVENT_CREATE_ROLEINFO = 31;
    public static final int EVENT_UPDATE_ROLEINFO = 35;
    public static final int EVENT_EXIT = 41;
    public static final int EVENT_ENTER_ROLEINFO = 32;
    public static final int EVENT_PAY_DMP = 27;


//    角色级的eid
    public static final int LOG_EID_BATTLE = 402; // 战斗
    public static final int LOG_EID_PARTY   = 403; // 工会或组队
    public static final int LOG_EID_FRIEND = 404; // 好友相关
    public static final int LOG_EID_ROLE   = 405;  // 角色相关

    /**
     * SOURCE retention means the compiler drops this annotation, so it cannot be read at run time
     * or by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface eid {}

    /**
     *
     * @param eid    事件ID
     * @param dsid   服务器ID
     * @param dsname 服务器名字
     * @param drid   角色ID
     * @param drname 角色名称
     * @param drlevel 角色等级
     * @param drbalance 角色余额
     * @param drvip 角色vip
     * @param dcountry 国家
     * @param dparty 公会 / party
     * @param dext   扩展字段
     */

    public LSEventData(int eid, String dsid, String dsname, String drid,
                       String drname, String drlevel, String drbalance ,
                       String drvip, String dcountry, String dparty, long drce, Object dext) {
        // Each put returns this object, which lets the calls chain. In org.json, put with a null
        // value removes the key, so null arguments leave their key absent. The int eid and long
        // drce are stored as numbers.
        try {
            put(NativeBridge.decode(new byte[]{}, new byte[]{}), eid)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dsid)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dsname)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drid)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drname)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drlevel)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drbalance)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drvip)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dcountry)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dparty)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drce)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dext);
        } catch (JSONException e) {
            // A JSONException stops the chain at the failing put. The event then keeps only the
            // keys written before it, and the constructor still completes normally.
            e.printStackTrace();
        }
    }

    /**
     * @param eid    事件ID
     * @param dsid   服务器ID
     * @param dsname 服务器名字
     * @param drid   角色ID
     * @param drname 角色名称
     * @param drlevel 角色等级
     * @param drbalance  角色余额
     * @param drvip 角色vip
     * @param dcountry 国家
     * @param dparty 公会 / party
     * @param dext   扩展字段
     */
    @Deprecated
    public LSEventData(int eid, String dsid, String dsname, String drid,
                       String drname, String drlevel, String drbalance ,
                       String drvip,  String dcountry,String dparty, Object dext){
        // Forwards to the primary constructor with drce fixed at 0L.
        this(eid, dsid, dsname, drid, drname, drlevel, drbalance, drvip, dcountry, dparty,0L, dext);
    }

    @Deprecated
    public LSEventData(int eid, String dsid, String dsname, String drid,
                       String drname, String drlevel, String drbalance ,
                       String drvip, String dcountry, String dparty,String rolectime,
                       String rolelevelmtime, Object dext) {
        // Writes rolectime and rolelevelmtime as strings instead of the numeric drce. A failed put
        // again leaves a partly filled object, because the exception is only printed.
        try {
            put(NativeBridge.decode(new byte[]{}, new byte[]{}), eid)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dsid)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dsname)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drid)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drname)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drlevel)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drbalance)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), drvip)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dcountry)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dparty)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), rolectime)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), rolelevelmtime)
                    .put(NativeBridge.decode(new byte[]{}, new byte[]{}), dext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * getInt makes the eid key mandatory: it throws JSONException when the key is absent or not
     * numeric, and that exception reaches the caller. The other values use opt accessors, some
     * with an explicit fallback, so missing keys fall back instead of failing. optLong gives 0 for
     * a missing drce, and opt gives null for dext, which the primary constructor's put then leaves
     * out. Values the primary constructor does not accept, such as rolectime, are not carried
     * over.
     */
    public LSEventData(JSONObject json) throws JSONException {
        this(json.getInt(NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                     NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optString(NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                     NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optString(NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                     NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                     NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                     NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optString(NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optString(NativeBridge.decode(new byte[]{}, new byte[]{})),
             json.optLong(NativeBridge.decode(new byte[]{}, new byte[]{})),
            json.opt(NativeBridge.decode(new byte[]{}, new byte[]{}))
        );

    }

    public String getDcountry() {
        // optString without a fallback returns the library default rather than null when the key
        // is missing, and it converts a non-string value to its text form.
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public Object getDext() {
        // Returns the stored object as it is, or null when the key is missing.
        return opt(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public String getDparty() {
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrbalance() {
        // The second argument is returned only when the key is absent; a present value of any type
        // comes back as its text form.
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    @Deprecated
    public String getDrce() {
        // Reads the value as text through optString, so a stored number comes back in its decimal
        // form.
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public long getDrceLong() {
        // optLong returns 0 when the key is missing or its value cannot be converted to a number,
        // so a stored 0 cannot be told apart from an absent value.
        return optLong(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }


    public String getDrid() {
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrlevel() {
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrname() {
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrvip() {
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public String getDsid() {
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public String getDsname() {
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public int getEid() {
        // optInt returns 0 for a missing or non-numeric value, and 0 is not one of the event
        // constants declared above.
        return optInt(NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    @Deprecated
    public String getRolectime() {
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    @Deprecated
    public String getRolelevelmtime() {
        return optString(NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}));
    }

    public JSONObject toJSONObject() {
        // Returns this instance itself, not a copy, so puts made through the result change the
        // event.
        return this;
    }



    /**
     * Mutable builder in which each setter stores one value and returns the same builder so calls
     * chain. Fields that are never set keep Java defaults: null for objects and 0 for int and
     * long.
     */
    public static class Build {
        private String dbattle;
        private String drate;
        private int dst;
        private String dptxt;
        private String drfriend;
        private int type;
        private String dsid;
        private String dsname;
        private String drid;
        private String drname;
        private String drlevel;
        private String drbalance;
        private String drvip;
        private String dcountry;
        private long drce;
        private Object dext;
        private String dparty;
        @Deprecated
        private String rolectime;
        @Deprecated
        private String rolelevelmtime;
        private int eid;

        public LSEventData build(){
            // The event is created through the primary constructor first, and then the
            // builder-only values are added to it. Example: new
            // Build().setEid(LOG_EID_BATTLE).setDbattle("win").build() gives an event with eid
            // 402, with drce, dst and type stored as 0. Unset string fields such as dsid are left
            // out because their value is null.
            LSEventData eventInfo = new LSEventData(eid, dsid, dsname, drid, drname, drlevel, drbalance
                    , drvip, dcountry, dparty, drce, dext);
            // All six puts share one try block. A JSONException from one of them skips the puts
            // after it, and build still returns the partly filled event.
            try {
                eventInfo.put(NativeBridge.decode(new byte[]{}, new byte[]{}), dbattle);
                eventInfo.put(NativeBridge.decode(new byte[]{}, new byte[]{}), drate);
                // dst and type are ints, so they are always written, as 0 if never set.
                eventInfo.put(NativeBridge.decode(new byte[]{}, new byte[]{}), dst);
                eventInfo.put(NativeBridge.decode(new byte[]{}, new byte[]{}), dptxt);
                eventInfo.put(NativeBridge.decode(new byte[]{}, new byte[]{}), drfriend);
                eventInfo.put(NativeBridge.decode(new byte[]{}, new byte[]{}), type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return eventInfo;
        }
        public Build setDbattle(String dbattle){
            this.dbattle = dbattle;
            return this;
        }
        public Build setDrate(String drate){
            this.drate = drate;
            return this;
        }
        public Build setDst(int dst){
            this.dst = dst;
            return this;
        }
        public Build setDptxt(String dptxt){
            this.dptxt = dptxt;
            return this;
        }
        public Build setDrfriend(String drfriend){
            this.drfriend = drfriend;
            return this;
        }
        public Build setType(int type){
            this.type = type;
            return this;
        }
        public Build setDsid(String dsid) {
            this.dsid = dsid;
            return this;
        }

        public Build setDsname(String dsname) {
            this.dsname = dsname;
            return this;

        }

        public Build setDrid(String drid) {
            this.drid = drid;
            return this;

        }

        public Build setDrname(String drname) {
            this.drname = drname;
            return this;

        }

        public Build setDrlevel(String drlevel) {
            this.drlevel = drlevel;
            return this;

        }

        public Build setDrbalance(String drbalance) {
            this.drbalance = drbalance;
            return this;

        }

        public Build setDrvip(String drvip) {
            this.drvip = drvip;
            return this;

        }

        public Build setDcountry(String dcountry) {
            this.dcountry = dcountry;
            return this;

        }
        @Deprecated
        public Build setDrce(String drce){
            // Long.parseLong throws NumberFormatException for null or non-numeric text, and this
            // setter does not catch it. For example, "12a" fails while "120" stores 120.
            this.drce = Long.parseLong(drce);
            return  this;
        }
        /**
         * Takes the number directly, so no parsing or exception is involved.
         */
        public Build setDrce(long drce){
            this.drce = drce;
            return  this;
        }
        public Build setDext(Object dext){
            this.dext = dext;
            return  this;
        }
        public Build setDparty(String dparty) {
            this.dparty = dparty;
            return this;
        }
        @Deprecated
        public Build setRolectime(String rolectime){
            this.rolectime = rolectime;
            return this;
        }
        @Deprecated
        public Build setRolelevelmtime(String rolelevelmtime) {
            this.rolelevelmtime = rolelevelmtime;
            return this;
        }

        public Build setEid(int eid) {
            this.eid = eid;
            return this;
        }
    }

}
