package com.caltezo.biz.bean;

import com.caltezo.biz.bean.common.LoginResp;

/**
 * A login done in a web page and handed to the app: the token, the login name and the profile.
 */
public class H5LoginInfoBean {
    public String token;
    public String userName;
    public LoginResp.UserInfo userInfo;
}
