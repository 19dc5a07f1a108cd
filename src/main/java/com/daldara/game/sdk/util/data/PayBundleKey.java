/*
 * Defines string constants, each equal to its own name, used as keys for a payment's product name,
 * amount, extra field, server, role ID and role name.
 */
package com.daldara.game.sdk.util.data;

public class PayBundleKey {

    public final static String KEY_PRDUCTNAME = "KEY_PRDUCTNAME"; //商品名称
    public final static String KEY_MONEY = "KEY_MONEY"; //充值金额
    public final static String KEY_EXTINFO = "KEY_EXTINFO"; //扩展字段
    public final static String KEY_SERVERID = "KEY_SERVERID"; //服务器
    public final static String KEY_ROLEID = "KEY_ROLEID"; //角色ID
    public final static String KEY_ROLENAME = "KEY_ROLENAME"; //角色名称

}
