/*
 * Holds one game role's information as a JSON object: the class extends JSONObject, so every value
 * lives in the inherited map under keys produced by NativeBridge.decodeString rather than in
 * fields. The thirteen-argument constructor writes all entries in one chained put. The JSONObject
 * constructor reads an existing object through getInt, optString and opt and then delegates to it,
 * and the nested Build collects values before calling that same constructor. Getters read the same
 * keys back with opt-style lookups, so they return defaults instead of throwing, and toJSONObject
 * hands out the instance itself.
 */
package com.fenterex.lib.model;

import com.belviren.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色信息的json对象
 */
@Deprecated
public class LSGameData extends JSONObject {

    public final static int EVENT_CREATE_ROLEINFO = 31;

    public final static int EVENT_ENTER_ROLEINFO = 32;

    public final static int EVENT_UPDATE_ROLEINFO = 35;


    /**
     * Each argument is stored under its own decoded key, eid as an int and dext as any JSON value.
     * The puts are chained, so if one throws a JSONException the rest are skipped and the object
     * keeps only the entries written before it. The exception is printed, not rethrown, so the
     * caller still receives an instance. A null argument is passed to put as is; org.json removes
     * the key in that case, so the entry ends up absent rather than stored as null.
     */
    public LSGameData(int eid, String dsid, String dsname, String drid, String drname, String drlevel, String drbalance, String drvip, String dcountry, String dparty, String rolectime, String rolelevelmtime, Object dext) {
        try {
            this.put(
                    NativeBridge.decodeString(new byte[]{}
                            , new byte[]{})
                    , eid
            ).put(
                    NativeBridge.decodeString(new byte[]{}
                            , new byte[]{})
                    , dsid
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , dsname
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , drid
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , drname
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , drlevel
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , drbalance
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , drvip
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , dcountry
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , dparty
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , rolectime
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , rolelevelmtime
            ).put(
                    NativeBridge.decodeString(
                            new byte[]{}
                            , new byte[]{})
                    , dext
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 从已有的json对象读取角色信息创建。
     *
     * @param opt 含有角色信息的json对象
     * @throws JSONException 缺少eid或eid不是整数时
     */
    public LSGameData(JSONObject opt) throws JSONException {
        // eid is the only required value: getInt throws before any put runs, so construction fails
        // instead of producing a partial object. The other strings come from optString, which
        // gives the decoded fallback where two arguments are passed and the empty string where one
        // is passed, so none of them reaches the delegate as null. dext comes from opt, which
        // yields null when absent. The arguments are positional, so their order must match the
        // thirteen-argument constructor exactly.
        this(
                opt.getInt(NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* dsid */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* dsname */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* drid */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* drname */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* drlevel */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* drbalance */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* drvip */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* dcountry */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* dparty */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* rolectime */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* rolelevelmtime */, opt.optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}))
                /* dext */, opt.opt(NativeBridge.decodeString(new byte[]{}, new byte[]{}))
        );
    }

    /**
     * optInt yields 0 when the entry is missing or not numeric, so a result of 0 does not tell
     * whether eid was ever stored.
     */
    public int getEid() {
        return optInt(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getDsid() {
        // Returns the decoded fallback when the entry is absent; getDrid, getDrlevel, getDrvip,
        // getDrbalance, getRolectime and getRolelevelmtime follow the same two-argument pattern.
        return optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getDsname() {
        // The one-argument optString returns an empty string when the entry is absent; getDrname,
        // getDcountry and getDparty behave the same way.
        return optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getDrid() {
        return optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getDrname() {
        return optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getDrlevel() {
        return optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getDrvip() {
        return optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getDcountry() {
        return optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getDparty() {
        return optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getDrbalance() {
        return optString(NativeBridge.decodeString(new byte[]{}, new byte[]{}), NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public String getRolectime() {
        return optString(NativeBridge.decodeString(new byte[]{},new byte[]{}), NativeBridge.decodeString(new byte[]{},new byte[]{}));
    }

    public String getRolelevelmtime() {
        return optString(NativeBridge.decodeString(new byte[]{},new byte[]{}), NativeBridge.decodeString(new byte[]{},new byte[]{}));
    }

    public Object getDext() {
        // Returns whatever object was stored under the key, or null when no value was stored for
        // it.
        return opt(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }


    /**
     * 建造者方法创建，可选择创建。
     */
    public static class Build {
        /**
         * Unset fields keep Java defaults, so build passes eid 0 and null for every other value
         * unless a setter was called; those nulls end up as absent entries in the built object.
         */
        private int eid;

        private String dsid;

        private String dsname;

        private String drid;

        private String drname;

        private String drlevel;

        private String drbalance;

        private String drvip;

        private String dcountry;

        private String dparty;

        private String rolectime;

        private String rolelevelmtime;

        private Object dext;


        /**
         * Each call creates a fresh LSGameData from the current field values, so one Build can be
         * reused and later setter calls do not affect objects already built.
         */
        public LSGameData build() {

            return new LSGameData(eid, dsid, dsname, drid, drname, drlevel, drbalance, drvip, dcountry, dparty, rolectime, rolelevelmtime, dext);
        }

        /**
         * Each setter assigns and returns this so calls chain, for example new
         * Build().setEid(LSGameData.EVENT_ENTER_ROLEINFO).setDsid(id).build().
         */
        public Build setEid(int eid) {
            this.eid = eid;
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

        public Build setDparty(String dparty) {
            this.dparty = dparty;
            return this;
        }

        public Build setRolectime(String rolectime) {
            this.rolectime = rolectime;
            return this;
        }

        public Build setRolelevelmtime(String rolelevelmtime) {
            this.rolelevelmtime = rolelevelmtime;
            return this;
        }

        public Build setDext(Object dext) {
            this.dext = dext;
            return this;
        }
    }


    /**
     * Returns the same instance, not a copy, so changes made through the returned JSONObject are
     * seen by every getter of this object.
     */
    public JSONObject toJSONObject() {
        return this;
    }


}
