package com.caltezo.biz.bean

/**
 * The entries of the settings and "mine" lists.
 */
enum class SettingType {
    PROFILE_SETTING,
    KYC,
    POINT_CARD,
    ONLINE_SERVICE,
    HELP_CENTER,
    ABOUT,
    ISSUE_FEEDBACK,
    VERSION,
    COMMUNITY,
    RECOMMEND,
    CHAT_ROOT,
    FIAT_SWITCH,
    EXCHANGE_RATE,
    RATE_DETAIL,
    NIGHT_MODE,
    BANK_CARD,
    SELECT_LANG
}
