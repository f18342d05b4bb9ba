package com.caltezo.biz.common

import android.text.TextUtils
import com.caltezo.core.util.SPUtils
import java.util.Locale

/**
 * The language picked in the settings, stored as "language-country" ("zh-CN", "zh-TW", "en-US";
 * a value with no country, such as "zh-", also reads) under sp_lang_setting in lang_config.
 */
object LocaleHelper {

    /**
     * Makes the stored language the process's default locale, which the User-Agent and the
     * locale-formatted texts read. Nothing changes while no language is stored.
     */
    fun refresh() {
        val lang = SPUtils.getString("sp_lang_setting", null, "lang_config")
        if (TextUtils.isEmpty(lang)) {
            return
        }
        val parts = lang.split("-")
        if (TextUtils.isEmpty(parts[0])) {
            return
        }
        Locale.setDefault(if (TextUtils.isEmpty(parts.getOrNull(1))) Locale(parts[0]) else Locale(parts[0], parts[1]))
    }
}
