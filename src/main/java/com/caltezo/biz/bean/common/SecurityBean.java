/*
 * Request and response bodies for the security settings channel: binding and checking an email,
 * sending email codes, changing passwords, validating a phone, the security page summary, login
 * validity and exchange rates. Each request carries the user's input, plus a TOTP code or a phone
 * code where the action needs a second factor. Each response carries an int resultCode that the
 * caller compares against the constants declared in that same nested class. Codes such as 114, 602
 * to 605, 10008, 100 and 10216 are declared again in every class that can return them, so a caller
 * only needs the class it received.
 */
package com.caltezo.biz.bean.common;

import java.util.ArrayList;

/**
 * Language: 中文
 * <p/>
 * Description:  安全频道的请求体和相应体
 */
public class SecurityBean {

    /**
     * Holds the email to bind, together with the trade password and two verification codes. The
     * explicit no-arg constructor creates an instance with every String field null until it is
     * set.
     */
    public static class BindEmailReq {
        public String email;
        public String tradePwd;
        public String totpCode;
        public String phoneCode;
        public BindEmailReq(){}
    }
    /**
     * resultCode is matched against these constants, and 0 (REFERER_SUCCESSR) means the email was
     * bound. Codes 168 to 171 share one message, so code-to-text mapping can treat the four as one
     * group. The CHECK_EMAIL codes repeat the check-step results, so this single response class
     * can report either step.
     */
    public static class BindEmailResp {
        public static final int CHECK_EMAIL_114 = 114; //邮箱已被使用
        public static final int CHECK_EMAIL_601 = 601; //发送验证邮件失败
        public static final int CHECK_EMAIL_602 = 602; //该邮箱未绑定
        public static final int CHECK_EMAIL_603 = 603; //该邮箱已绑定，请更换邮箱
        public static final int CHECK_EMAIL_604 = 604; //该邮箱从未绑定
        public static final int CHECK_EMAIL_605 = 605; //邮箱已绑定，无法重复绑定
        public static final int CHECK_EMAIL_185 = 185; //邮箱可使用
        public static final int BIND_EMAIL_166 = 166; //邮箱绑定无邮箱验证码错误
        public static final int BIND_EMAIL_167 = 167; //邮箱绑定无邮箱验证码
        public static final int BIND_EMAIL_168 = 168; //邮箱绑定无邮箱验证码不存在（已失效）
        public static final int BIND_EMAIL_169 = 169; //邮箱绑定无邮箱验证码不存在（已失效）
        public static final int BIND_EMAIL_170 = 170; //邮箱绑定无邮箱验证码不存在（已失效）
        public static final int BIND_EMAIL_171 = 171; //邮箱绑定无邮箱验证码不存在（已失效）
        public static final int BIND_EMAIL_172 = 172; //邮箱绑定验证码次数已达上限，请24小时之后再试
        public static final int BIND_EMAIL_173 = 173; //邮箱绑定验证码已过期，请重新获取验证码
        public static final int BIND_EMAIL_174 = 174; //邮箱绑定码已经绑定邮箱
        public static final int BIND_EMAIL_177 = 177; //邮箱该邮箱即将冻结，请1-2天之后进行绑定
        public static final int BIND_EMAIL_179 = 179; //email为空
        public static final int REFERER_ERROR = 10008;//访问过于频繁，请稍后再试
        public static final int REFERER_SUCCESSR = 0;//邮箱绑定成功
        public static final int COMMIT_ERROR = 100; //500 错误
        public static final int REQUEST_ERROR = 10216;//请求异常 一般参数错误

        public int errorNum;
        public int resultCode;
        public BindEmailResp(){}
    }
    public static class CheckEmailReq {
        public String email;
        public CheckEmailReq(){}
    }
    /**
     * Reports only resultCode. 0 means the email is available, and the other constants give the
     * reason it is not.
     */
    public static class CheckEmailResp {
        public static final int CHECK_EMAIL_114 = 114; //邮箱已被使用
        public static final int CHECK_EMAIL_602 = 602; //该邮箱未绑定
        public static final int CHECK_EMAIL_603 = 603; //该邮箱已绑定，请更换邮箱
        public static final int CHECK_EMAIL_604 = 604; //该邮箱从未绑定
        public static final int CHECK_EMAIL_605 = 605; //邮箱已绑定，无法重复绑定
        public static final int REFERER_ERROR = 10008;//访问过于频繁，请稍后再试
        public static final int REFERER_SUCCESSR = 0;//邮箱可用
        public static final int COMMIT_ERROR = 100; //500 错误
        public static final int REQUEST_ERROR = 10216;//请求异常 一般参数错误

        public int resultCode;
        public CheckEmailResp(){}

    }

   /**
    * Uses the same shared codes as CheckEmailResp, plus 183 and 606 for a failed send.
    */
   public static class SendEmailResp {
       public static final int CHECK_EMAIL_114 = 114; //邮箱已被使用
       public static final int CHECK_EMAIL_602 = 602; //该邮箱未绑定
       public static final int CHECK_EMAIL_603 = 603; //该邮箱已绑定，请更换邮箱
       public static final int CHECK_EMAIL_604 = 604; //该邮箱从未绑定
       public static final int CHECK_EMAIL_605 = 605; //邮箱已绑定，无法重复绑定
       public static final int REFERER_ERROR = 10008;//访问过于频繁，请稍后再试
       public static final int REFERER_SUCCESSR = 0;//成功
       public static final int COMMIT_ERROR = 100; //500 错误
       public final static int REQUEST_ERROR = 10216;//请求异常 一般参数错误
       public final static int SEND_EMAIL_183 = 183;    //HTTP错误
       public final static int SEND_EMAIL_606 = 606;    //邮箱验证码发送异常
       public int resultCode;
       public SendEmailResp(){}
   }

    public static class Behavior {
        public int behavior;
        public int type;
        public Behavior() {

        }
    }

    /**
     * One point of a rate series: the pair's current rate, the reference rate, and createTime as a
     * long timestamp.
     */
    public static class RateBean {
        public double pairAvg;//当前交易对汇率
        public double rateParities;//参考汇率
        public long createTime;//插入时间
    }

    public static class ExRateRes {
        public boolean result;
        /**
         * Starts as an empty list rather than null, so iterating it before it is filled simply
         * does nothing.
         */
        public ArrayList<RateBean> usd_rates = new ArrayList<>();
    }

    public static class SetValidTimeResp {
        public int resultCode;
    }

    /**
     * Summary for the security page. The booleans tell which protections the account has, and
     * loginValidity is in minutes, so a value of 1440 means one day.
     */
    public static class SecurityPageResp{
        public boolean result;
        public String email;                // 用户邮箱
        public boolean isVerifyEmail;       // 是否已经认证邮箱
        public boolean isSetTradePwd;       // 是否设置了取现密码
        public boolean isBindPhone;         // 是否绑定手机号码
        public int loginValidity;           // 登陸有效期（min为單位）不设置为 -1 (未设置)
        public int emailTime;
        public int userFrom;
        public int authTrade;
        public int errorCode;
    }

    public static class ModifyPwdRes {
        public static final int RC_SUCCESS = 0;
        public int resultCode;
        public int errorNum;
    }

    /**
     * pwdType takes one of the three TYPE_ constants, 0 to 2, and selects whether the login
     * password or the money password is changed, or the money password is set.
     */
    public static class ModifyPwdReq {
        public static final int TYPE_MODIFY_LOGIN_PWD = 0;
        public static final int TYPE_MODIFY_MONEY_PWD = 1;
        public static final int TYPE_SET_MONEY_PWD = 2;

        public int pwdType;
        public String originPwd;
        public String newPwd;
        public String reNewPwd;
        public String totpCode;         //谷歌验证
        public String phoneCode;        //手机和邮箱只要1个就可以
    }
    /**
     * The number and its area code are sent as separate fields. The response codes 301 and 302
     * report how the number failed the mainland format check.
     */
    public static class ValidatePhoneReq {
        public String phone;
        public String areaCode;
        public String phoneCode;
        public String totpCode;
    }
    /**
     * Several values here (168 to 174, 10008, 10216) are the same numbers as in BindEmailResp.
     * Compare resultCode against this class's constants, where 0 (SUCCESS) means the phone was
     * validated.
     */
    public static class ValidatePhoneRes {
        public static final int BIND_PHONE_ERROR_100 = 100; //500错误
        public static final int BIND_PHONE_ERROR_102 = 102; //服务器错误
        public static final int BIND_PHONE_ERROR_175 = 175; //您的手机已绑定,无需绑定
        public static final int BIND_PHONE_ERROR_174 = 174; //您的手机已绑定,无需绑定
        public static final int BIND_PHONE_ERROR_173 = 173; //验证码已经过期，请重新获取
        public static final int BIND_PHONE_ERROR_172 = 172; //验证码次数已达上限，请24小时之后再试
        public static final int BIND_PHONE_ERROR_171 = 171; //对不起，该验证码已不存在(已失效)
        public static final int BIND_PHONE_ERROR_170 = 170; //对不起，该验证码已不存在(已失效)
        public static final int BIND_PHONE_ERROR_169 = 169; //对不起，该验证码已不存在(已失效)
        public static final int BIND_PHONE_ERROR_168 = 168; //对不起，该验证码已不存在(已失效)
        public static final int BIND_PHONE_ERROR_314 = 314; //短信验证码错误
        public static final int BIND_PHONE_ERROR_315 = 315; //短信验证码错误
        public static final int BIND_PHONE_ERROR_311 = 311; //短信验证码错误
        public static final int BIND_PHONE_ERROR_301 = 301; //非中国大陆手机号码
        public static final int BIND_PHONE_ERROR_302 = 302; //中国大陆手机号码格式有误
        public static final int BIND_PHONE_ERROR_10008 = 10008; //访问过于频繁，请稍后再试
        public static final int BIND_PHONE_ERROR_10216 = 10216; //请求异常
        public static final int SUCCESS = 0;
        public int resultCode;
        public int errorNum;
    }
}
