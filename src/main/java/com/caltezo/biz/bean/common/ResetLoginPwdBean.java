package com.caltezo.biz.bean.common;

/**
 * 重置登录密码, in two steps: the code sent to the account proves it (first step, which answers
 * a token), then the new password goes with that token (second step).
 */
public class ResetLoginPwdBean {

    public static class ResetLoginPwd1Req {
        public String areaCode;     // 手机号的国家区号, null for an e-mail account
        public String validateCode; // 短信或邮件验证码
    }

    public static class ResetLoginPwd1Resp {
        public String token;        // 第二步使用的凭证
    }

    public static class ResetLoginPwd2Req {
        public String token;
        public String password;
        public String passwordHash;
        public String passwordConfirm;
    }

    public static class ResetLoginPwd2Resp {
    }
}
