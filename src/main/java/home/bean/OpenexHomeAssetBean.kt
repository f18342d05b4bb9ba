package home.bean

import android.support.annotation.StringRes
import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.bean.TotalAssetResp

/**
 * An asset card of the exchange home page (wallet, spot, c2c). updateAsset keeps the latest
 * valuation of the card's account; the totals are those of HomeBean.HomeAssetBean.
 */
class OpenexHomeAssetBean(val type: Int, @StringRes val nameRes: Int) {
    private val asset = HomeBean.HomeAssetBean(type, nameRes, 0)

    fun updateAsset(target: Int, resp: TotalAssetResp) = asset.putAsset(target, resp)

    val totalValuation: Double
        get() = asset.totalValuation

    val legalTenderTotalValuation: Double
        get() = asset.legalTenderTotalValuation
}
