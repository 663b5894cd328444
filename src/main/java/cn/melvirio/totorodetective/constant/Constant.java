/*
 * String keys for per-user values, added to the keys from AfConstant; ShareGoodsListDialog passes
 * USER_INVITE_CODE to SpUtils.getData to read the stored invite code.
 */
package cn.melvirio.totorodetective.constant;

import cn.melvirio.aframework.constant.AfConstant;

public final class Constant extends AfConstant {

    // 用户后台token
    public static final String USER_TOKEN = "user_token";
    // 微信openid
    public static final String USER_WX_OPENID = "user_wx_openid";
    // 钱包支付密码
    public static final String USER_PAY_PWD = "user_pay_pwd";
    // 个人用户积分
    public static final String USER_INTEGRAL = "user_integral";
    // 邀请码
    public static final String USER_INVITE_CODE = "user_invite_code";
}
