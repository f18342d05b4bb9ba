package com.caltezo.biz.bean.common;

/**
 * 注册: the SMS code request of the registration form. No caller fills it yet.
 */
public class RegisterBean {

    public static class SendMsgCodeReqNew {
    }
}
