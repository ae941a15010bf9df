/*
 * Holds the channel-side fields of a purchase order on top of BaseOrder: role, server, item and
 * price data, each with a plain getter and setter. Several deprecated accessors map old names onto
 * current fields: dmoney onto money, doid onto dsn, dosn onto osn, and the int drLevel onto the
 * string drlevel. Old and new names therefore read and write the same storage. getDrLevel turns
 * the stored level text back into an int by keeping only its digits.
 */
package com.fenterex.lib.model.order;

import com.fenterex.lib.model.BaseOrder;

import java.io.Serializable;

/**
 * 渠道订单实体
 */
public class LSOrder extends BaseOrder implements Serializable {

    // 角色信息
    private String drlevel; // 角色等级
    private String dpid; // 帐号id

    private String osn; // 订单号

    private String dpdesc; // 道具描述
    private String dpname; // 道具名称
    @Deprecated
    private String dunit; // 货币类型
    private String dext; // 扩展数据
    private long drce; // 角色创建时间
    private String dsid; // 服务器id
    private String drmoney; // 角色当前余额
    /**
     * Whole-number total price. setDmoney truncates float input into it, so 9.99f is stored as 9.
     */
    private int money; // 订单的总价

    private String dsname; // 区服名称
    private String drname; // 角色名称
    private String drvip;  // 角色vip等级
    private int dradio; // 订单总价与道具单价比例（整数）

    /**
     * Also read and written through the deprecated getDoid and setDoid.
     */
    private String dsn;
    private String drid;


    /**
     * Keeps only the ASCII digits of the input and parses them, so "Lv.12" gives 12 and "-3" gives
     * 3. Null, blank or digit-free input gives 0. More digits than an int can hold make
     * Integer.parseInt throw NumberFormatException.
     */
    private int getNum(String num) {
        String ret = "0";
        if (num != null && !num.trim().isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < num.length(); i++) {
                char c = num.charAt(i);
                if (c >= '0' && c <= '9') {
                    builder.append(num.charAt(i));
                }
            }
            // Returns 0 here because a builder that collected nothing has nothing to parse.
            if (builder.length() == 0) {
                return 0;
            }
            ret = builder.toString();
        }
        return Integer.parseInt(ret);
    }


    public String getDext() {
        return dext;
    }

    /**
     * Widens the int money to float, so any fraction passed to setDmoney is not returned.
     */
    @Deprecated
    public float getDmoney() {
        return getMoney();
    }

    @Deprecated
    public String getDoid() {
        return getDsn();
    }

    @Deprecated
    public String getDosn() {
        return getOsn();
    }

    public String getDpdesc() {
        return dpdesc;
    }

    public String getDpid() {
        return dpid;
    }

    public String getDpname() {
        return dpname;
    }

    /**
     * Derived from the level text through getNum each time it is called; the stored string is not
     * changed.
     */
    @Deprecated
    public int getDrLevel() {
        return getNum(getDrlevel());
    }

    public int getDradio() {
        return dradio;
    }

    public long getDrce() {
        return drce;
    }

    public String getDrid() {
        return drid;
    }

    public String getDrlevel() {
        return drlevel;
    }

    public String getDrmoney() {
        return drmoney;
    }

    public String getDrname() {
        return drname;
    }

    public String getDrvip() {
        return drvip;
    }

    public String getDsid() {
        return dsid;
    }

    public String getDsn() {
        return dsn;
    }

    public String getDsname() {
        return dsname;
    }

    @Deprecated
    public String getDunit() {
        return dunit;
    }

    public int getMoney() {
        return money;
    }

    public String getOsn() {
        return osn;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }

    @Deprecated
    public void setDmoney(float dmoney) {
        // The cast drops the fraction toward zero, and getDmoney then returns the truncated value.
        setMoney((int) dmoney);
    }

    @Deprecated
    public void setDoid(String doid) {
        setDsn(doid);
    }

    public void setDpdesc(String dpdesc) {
        this.dpdesc = dpdesc;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public void setDpname(String dpname) {
        this.dpname = dpname;
    }

    @Deprecated
    public void setDrLevel(int drLevel) {
        // Stores the decimal text, so setDrLevel(7) followed by getDrlevel() gives "7".
        setDrlevel(String.valueOf(drLevel));
    }

    public void setDradio(int dradio) {
        this.dradio = dradio;
    }

    public void setDrce(long drce) {
        this.drce = drce;
    }

    @Deprecated
    public void setDrce(String drce) {
        // Long.parseLong throws NumberFormatException on null or non-numeric text. In that case
        // the earlier drce value is kept.
        this.drce = Long.parseLong(drce);
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public void setDrlevel(String drlevel) {
        this.drlevel = drlevel;
    }

    public void setDrmoney(String drmoney) {
        this.drmoney = drmoney;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public void setDrvip(String drvip) {
        this.drvip = drvip;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    @Deprecated
    public void setDunit(String dunit) {
        this.dunit = dunit;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOsn(String osn) {
        this.osn = osn;
    }
}
