/*
 * Shows the recharge guide screen and gives its button a way to open the external app whose
 * package is held in okcoin. initView picks region-specific images and wires the button. If
 * isPkgInstalled finds the package, its launch intent is started. Otherwise getTheFirstMarket
 * names an installed app-market package and a market details link is sent to it. A web page opens
 * instead when no market is found or the market launch throws. The button's enabled state comes
 * from AppConfig2.isRechargeInterClickable.
 */
package com.caltezo.okex.ui.mine.login

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.NetworkUtils
import com.caltezo.okex.R
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isRechargeInterClickable

class RechargeInterFragment : BaseFragment() {
    val okcoin = "com.okcoin.trader"

    val img_2: ImageView by bindView(R.id.img_2)

    val img_3: ImageView by bindView(R.id.img_3)

    val tv_start_okcoin: TextView by bindView(R.id.tv_start_okcoin)

    override val layoutId: Int = R.layout.fg_recharge_inter

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Any region other than CN, as judged by NetworkUtils.isRegion, gets the _en images.
        if (NetworkUtils.isRegion(activity, "CN")) {
            img_2.setImageDrawable(activity.resources.getDrawable(R.drawable.bg_recharge_inter2_zh))
            img_3.setImageDrawable(activity.resources.getDrawable(R.drawable.bg_recharge_inter3_zh))
        } else {
            img_2.setImageDrawable(activity.resources.getDrawable(R.drawable.bg_recharge_inter2_en))
            img_3.setImageDrawable(activity.resources.getDrawable(R.drawable.bg_recharge_inter3_en))
        }

        tv_start_okcoin.setOnClickListener {
            if (isPkgInstalled(okcoin)) {
                val packageManager = activity.packageManager
                // getLaunchIntentForPackage can return null when the package has no launcher
                // activity; in that case the click does nothing.
                val intent = packageManager.getLaunchIntentForPackage(okcoin)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            } else {
                val theFirstMarket = getTheFirstMarket()
                // An empty result means no market activity answered the query, so the page opens
                // through ACTION_VIEW instead.
                if (TextUtils.isEmpty(theFirstMarket)) {
                    val uri = Uri.parse("https://www.trader.example")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }else{
                    try {
                        val uri = Uri.parse("market://details?id=$okcoin")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // Setting package limits the intent to that market app; if it cannot
                        // handle the link, startActivity throws and the catch below opens the web
                        // page.
                        intent.`package` = theFirstMarket
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e: Exception) {
                        val uri = Uri.parse("https://www.trader.example")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                }
            }
        }
        // Disabling the view keeps the listener attached but stops clicks from reaching it.
        tv_start_okcoin.isEnabled = AppConfig2.isRechargeInterClickable()
    }

    /**
     * getPackageInfo throws when the package is not installed; the empty catch leaves packageinfo
     * null, so the result is false.
     */
    fun isPkgInstalled(pkgName: String): Boolean {
        var packageinfo: PackageInfo? = null
        try {
            packageinfo = activity.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: Exception) {
        }

        return packageinfo != null
    }

    /**
     * Returns the package name of the first activity handling ACTION_MAIN with
     * CATEGORY_APP_MARKET, or an empty string when none qualifies.
     */
    fun getTheFirstMarket(): String {
        val intent = Intent()
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_APP_MARKET)
        val lst = activity.packageManager.queryIntentActivities(intent, 0)
        if (lst == null || lst.size == 0) {
            return ""
        }
        // An entry whose name is empty or whose access throws is skipped, so a later market can
        // still be returned.
        for (resolveInfo in lst) {
            try {
                val packageName = resolveInfo.activityInfo.packageName
                if (!TextUtils.isEmpty(packageName)) {
                    return packageName
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return ""
    }

}
