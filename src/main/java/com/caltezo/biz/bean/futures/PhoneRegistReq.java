package com.caltezo.biz.bean.futures;

/**
 * Registration with a phone number. areaCode is the country calling code as a number (86).
 */
public class PhoneRegistReq {
    public int areaCode;
    public String loginName;
    public String password;
    public String passwordHash;
    public String passwordConfirm;
    public String validateCode;
}
