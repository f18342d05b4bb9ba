package com.caltezo.biz.bean.common;

public class LoginBean {
    public static class LoginReq {
        public String areaCode;
        public String loginName;
        public String password;
        public String passwordHash;//二次登录时使用
        public String challenge; // 极验验证
        /**
         * Starts as 3021, the login action, so only the other actions listed need to set behavior.
         */
        public int behavior = 3021;//什么操作类型 3021 登录动作，3025  action 修改动作，4031 删除子账户
    }

    public static class LoginResp {
        public String currentBid;//业务id
        public int behavior;//具体操作动作
        public long pastDue;//验证token失效的时间毫秒值
        public String token;
        public String phone;
        public int step2Type;//验证类型 2=二次登录 0=普通登录 1=只使用短信登录
        public String areaCode;
        /**
         * tk is a String, so the 1 or 0 it carries must be compared as text, not as a number.
         */
        public String tk;//验证成功后返回的tk信息  区分菜单权限：1子账户 0主账号
        public long userId;//刷新使用
    }

    public static class UserInfo {
        public String realName;//身份证姓名
        public int authTrade;//期货认证结果 1期货认证通过 其他未通过
        public boolean isSubUser;//当前登录的是否是子账号 true 子账号 false 主账号
        public boolean isBindPhone;

        public boolean isVerifyEmail;// 已验证邮箱

        public boolean isSetTradePwd;//是否设置过交易密码

        public String email;
        public String phone;
        public boolean isBindGoogle;
        public boolean authLogin;
        public String antiPhishingCode;
        public int tradeFrequency;
        public int userLevel;
    }
}
