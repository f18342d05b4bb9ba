package com.caltezo.okex.ui.mine.security

/**
 * The rows of the security settings pages and the choices of their bottom dialogs.
 */
enum class SecurityType {
    /** 手势密码 */
    GESTURES_PASSWORD,
    NEED_GESTURE,
    MODIFY_GESTURE,
    FINGERPRINT_UNLOCK,
    LOGIN_PASSWORD,
    LOGIN_GOOGLE_VERIFY,
    GOOGLE_VERIFY,
    SMS_VERIFY,
    EMAIL_VERIFY,
    PHISHING_CODE,
    /** 资金密码 */
    ASSETS_PASSWORD,
    ASSETS_PASS_TIME,
    PLACE_ORDER_CONFIRM,
    /** 资金密码输入频率: 每次输入 / 每两小时输入 / 不输入 */
    EACH_INPUT,
    EVERY_TWO_INPUT,
    NO_INPUT,
    /** 谷歌验证与手机验证的二级页面 */
    GOOGLE_VERIFY_RESET,
    GOOGLE_VERIFY_SWITCH,
    BIND_PHONE_RESET,
    BIND_PHONE_SWITCH
}
