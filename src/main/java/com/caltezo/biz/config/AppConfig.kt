package com.caltezo.biz.config

/**
 * The app's configuration: the defaults of every KEY_* value the app reads. The hosts of the
 * app's own servers come only from these keys (KEY_OKEX_API_URL, KEY_OKEX_IMMUTABLE_API_URL,
 * KEY_BROKER_API_URL, KEY_COINALL_API_URL, KEY_OKEX_WS_URL, KEY_OKEX_WS_V3_URL, and the news
 * API's KEY_INFO_API_URL), so setting one of them with setConfigValue points every request or
 * socket that uses it at another host.
 * Keys the callers read with a default of their own (KEY_LOCKING_EXCHANGE, KEY_IS_C2C_ENABLE,
 * KEY_OTC_FAQ_URL, KEY_C2C_MERCHANT_APPLY) are left out until something sets them.
 */
object AppConfig : AbsBizConfig() {

    override fun initConfig(map: MutableMap<String, Any?>) {
        // servers
        map["KEY_OKEX_API_URL"] = "https://web.example"
        map["KEY_OKEX_IMMUTABLE_API_URL"] = "https://web.example"
        map["KEY_BROKER_API_URL"] = "https://web.example"
        map["KEY_COINALL_API_URL"] = "https://web.example"
        map["KEY_OKEX_WS_URL"] = "wss://realtime.example:10442/ws/v2"
        map["KEY_OKEX_WS_V3_URL"] = "wss://realtime.example:10442/ws/v3"
        map["KEY_HOST_URL"] = "https://www.exchange.example"
        map["KEY_OKEX_REFER_URL"] = "https://www.exchange.example"
        // the news API of the info tabs' feeds
        map["KEY_INFO_API_URL"] = "https://api.bizhihui.info"

        // modules and features
        map["KEY_SUPPORT_DYNAMIC_EXCHANGE"] = false
        map["KEY_IS_OKCOIN_INTL"] = false
        map["KEY_ENABLE_HOME_MODULE"] = true
        map["KEY_ENABLE_MARKET_MODULE"] = true
        map["KEY_ENABLE_OTC_MODULE"] = true
        map["KEY_ENABLE_SPOT_MODULE"] = true
        map["KEY_ENABLE_FUTURES_MODULE"] = true
        map["KEY_ENABLE_INFO_MODULE"] = false
        map["KEY_ENABLE_INFO_MINE_MODULE"] = false
        map["KEY_ENABLE_GLOBAL_MARKET"] = true
        map["KEY_SUPPORT_EU_PROTOCOL_URL"] = true

        // valuation
        map["KEY_EXCHANGE_CURRENCY_UNIT"] = "usdt"
        map["KEY_DEFAULT_USD_CNY_EXCHANGE_RATE"] = 6.8

        // pages opened in the web view
        map["KEY_SERVICE_TERMS_URL"] = "https://www.exchange.example/pages/terms"
        map["KEY_RISK_DISCLOSURES_URL"] = "https://www.exchange.example/pages/risk-disclosures"
        map["KEY_PRIVACY_POLICY_URL"] = "https://www.exchange.example/pages/privacy"
        map["KEY_MINE_FEE_DETAILS_URL"] = "https://www.exchange.example/pages/fees"
        map["KEY_MINE_HELP_URL"] = "https://www.exchange.example/support"
        map["KEY_OTC_CUSTOMER_HELP_URL"] = "https://www.exchange.example/support/c2c"
        map["KEY_MARGIN_DESC_URL"] = "https://www.exchange.example/pages/margin"
        map["KEY_FUTURE_AGREEMENT_URL"] = "https://www.exchange.example/pages/futures-agreement"
        map["KEY_FUTURE_SWAP_ARGEEMENT_URL"] = "https://www.exchange.example/pages/swap-agreement"
        map["KEY_FUTURE_STRATEGY_ARGEEMENT_URL"] = "https://www.exchange.example/pages/strategy-agreement"
        map["KEY_FUTURES_ONCE_URL"] = "https://www.exchange.example/pages/futures-once"
        map["KEY_FUTURES_GRADIENT_URL"] = "https://www.exchange.example/pages/futures-gradient"
        map["KEY_FUTURE_BILL_URL"] = "https://www.exchange.example/pages/futures-bills"

        // paths on the API host (made absolute with toFullAPIUrl or the broker's domain)
        map["KEY_KYC_FACE_URL"] = "/kyc/face"
        map["KEY_FUTURE_ASSESSMENT_URL"] = "/futures/assessment"
        map["KEY_FUTURE_SWAP_ASSESSMENT_URL"] = "/swap/assessment"
        map["KEY_C2C_OSS_UPLOAD_URL"] = "/v3/c2c/upload"
    }
}
