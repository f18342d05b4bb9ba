/*
 * Maps settings and security entries to drawables, loading each one through the application's
 * Resources. getSystemIcon chooses one drawable resource for each SettingType and loads it with a
 * single getDrawable call. getStatusDrawable reads the current account from AccountManager and
 * picks a gray, green or red dot from its binding flags and authTrade value.
 */
package com.caltezo.okex.util

import android.graphics.drawable.Drawable
import com.caltezo.biz.bean.SettingType
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.mine.security.SecurityType

object MineSettingUtil {

    fun getSystemIcon(type: SettingType): Drawable {
        // Holds the resource id that the when below sets, for the one getDrawable call at the end.
        var res = 0
        when (type) {
            SettingType.PROFILE_SETTING ->{res = R.drawable.icon_mine_security_center}
            SettingType.KYC ->{res =R.drawable.icon_mine_identity_verification}
            SettingType.POINT_CARD ->
                res = R.drawable.icon_point_card
            SettingType.ONLINE_SERVICE ->{ res = R.drawable.icon_service }

            SettingType.HELP_CENTER -> res = R.drawable.icon_mine_help

            // ABOUT uses the same drawable as POINT_CARD.
            SettingType.ABOUT -> res = R.drawable.icon_point_card
            SettingType.ISSUE_FEEDBACK -> res = R.drawable.icon_feedback
            SettingType.VERSION -> res =R.drawable.icon_update

            SettingType.COMMUNITY ->res = R.drawable.icon_community
            SettingType.RECOMMEND -> res = R.drawable.icon_recommend
            SettingType.CHAT_ROOT -> res = R.drawable.icon_chat

            SettingType.FIAT_SWITCH -> res = R.drawable.icon_fiat_to_token
            SettingType.EXCHANGE_RATE -> res = R.drawable.icon_exchange_rate
            SettingType.RATE_DETAIL -> res = R.drawable.icon_rate

            SettingType.NIGHT_MODE -> res = R.drawable.icon_night_mode
            SettingType.BANK_CARD -> res = R.drawable.icon_bank_card
            SettingType.SELECT_LANG ->res = R.drawable.icon_language
        }
        return OKexApp.getApplication().getResources().getDrawable(res)
    }


    fun getStatusDrawable(type: SecurityType): Drawable? {
        // The account is read on every call, so the dot follows the current binding and authTrade
        // values.
        val currentAccount = AccountManager.getInstance().currentAccount
        when (type) {

            SecurityType.GOOGLE_VERIFY -> {
                // Gray while Google is not bound. Once bound, green when authTrade is 1 or 3,
                // otherwise red.
                return if (currentAccount.isBindGoogle) {
                    if (currentAccount.authTrade == 1 || currentAccount.authTrade == 3) {
                        OKexApp.getApplication().resources.getDrawable(R.drawable.green_circle_6dp)
                    } else {
                        OKexApp.getApplication().resources.getDrawable(R.drawable.red_circle_6dp)
                    }
                } else {
                    OKexApp.getApplication().resources.getDrawable(R.drawable.gray_circle_6dp)
                }
            }
            SecurityType.SMS_VERIFY -> {

                return if (currentAccount.isBindPhone) {
                    // authTrade 3 turns both dots green. With Google and phone both bound and
                    // authTrade 1, Google shows green and SMS shows red.
                    if (currentAccount.authTrade == 2 || currentAccount.authTrade == 3) {
                        OKexApp.getApplication().resources.getDrawable(R.drawable.green_circle_6dp)
                    } else {
                        OKexApp.getApplication().resources.getDrawable(R.drawable.red_circle_6dp)
                    }
                } else {
                    OKexApp.getApplication().resources.getDrawable(R.drawable.gray_circle_6dp)
                }

            }
            else -> {}
        }
        // Any other SecurityType has no status dot and gets null.
        return null
    }
}
