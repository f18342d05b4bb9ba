package com.caltezo.biz.bean.common;

/**
 * 重置登录密码, in two steps. No caller fills or reads them yet.
 */
public class ResetLoginPwdBean {

    public static class ResetLoginPwd1Req {
    }

    public static class ResetLoginPwd1Resp {
    }

    public static class ResetLoginPwd2Req {
    }

    public static class ResetLoginPwd2Resp {
    }
}
