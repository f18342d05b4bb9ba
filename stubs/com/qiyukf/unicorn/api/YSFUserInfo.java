// Stand-in for the QiYu (Unicorn) customer-service SDK, which no registry serves. It is a service
// this app only opens; without it there is no service screen to open.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
}
