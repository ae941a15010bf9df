/*
 * Holds one login as plain mutable fields behind getters and setters. AccountListAdapter reads
 * account, password and loginTime from each saved entry to draw rows and to hand the remaining
 * account back to its listener.
 */
package com.fenterex;

/**
 * A signed-in user as the login answer gives it; also one entry of the saved accounts.
 */
public class AccountInfo {
    /**
     * The adapter compares this with the last-login account in AccountStore to highlight a row,
     * and uses it as the key that AccountStorage.removeAccount deletes. It must not be null, since
     * the adapter calls equals on it.
     */
    private String account;
    private String password;
    private String uid;
    private String token;
    private String nick;
    private String phone;
    private String idcard;
    private String money;
    private String appname;
    /**
     * A long passed on unchanged to CoreEventListener.onTimedEvent when another entry is removed.
     */
    private long loginTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
