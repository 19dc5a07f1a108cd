/*
 * A bean for one saved login, built with all of its column values at once in constructor order.
 * Only the password can change afterwards. id and lastLoginTime are stored but have no getters, so
 * they cannot be read back from this class.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 登录历史，字段顺序与 login_history 表的列相同
 */
public class LoginHistory {

    private Integer id;
    private String uid;
    private String account;
    private String password;
    private String p2;
    private String gameName;
    private String lastLoginTime;

    public LoginHistory(Integer id, String uid, String account, String password, String p2,
                        String gameName, String lastLoginTime) {
        this.id = id;
        this.uid = uid;
        this.account = account;
        this.password = password;
        this.p2 = p2;
        this.gameName = gameName;
        this.lastLoginTime = lastLoginTime;
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getP2() {
        return p2;
    }

    public String getGameName() {
        return gameName;
    }
}
