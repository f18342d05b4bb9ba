package com.caltezo.biz.bean.common;

/**
 * The account's profile as the user-info request returns it. It is LoginBean.UserInfo under the
 * name the account and security code use.
 */
public class LoginResp {

    public static class UserInfo extends LoginBean.UserInfo {
    }
}
