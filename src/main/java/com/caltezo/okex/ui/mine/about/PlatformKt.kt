/*
 * Maps the platform type codes used by the join-group list to an icon and a display name,
 * resolving both through the application's resources.
 */
package com.caltezo.okex.ui.mine.about

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

/**
 * Codes other than 1 to 5 and 7 get an empty BitmapDrawable, so callers always receive a Drawable.
 */
fun Int.platformImage(): Drawable {
    val resources = OKexApp.getApplication().resources
    return when(this) {
        1 -> resources.getDrawable(R.drawable.icon_twitter)
        2 -> resources.getDrawable(R.drawable.icon_facebook)
        3 -> resources.getDrawable(R.drawable.icon_telegram_small)
        4 -> resources.getDrawable(R.drawable.icon_weibo)
        5 -> resources.getDrawable(R.drawable.icon_wechat_join_group)
        7 -> resources.getDrawable(R.drawable.icon_wechat_group)
        else -> BitmapDrawable()
    }
}

/**
 * Code 6 has a name but no icon, code 7 reuses the group description string, and unknown codes
 * give an empty string.
 */
fun Int.platformName(): String {
    val app = OKexApp.getApplication()
    return when(this) {
        1 -> app.getString(R.string.twitter)
        2 -> app.getString(R.string.facebook)
        3 -> app.getString(R.string.telegram)
        4 -> app.getString(R.string.weibo)
        5 -> app.getString(R.string.wechat)
        6 -> app.getString(R.string.medium)
        7 -> app.getString(R.string.offcial_wechat_group_desc)
        else -> ""
    }
}
