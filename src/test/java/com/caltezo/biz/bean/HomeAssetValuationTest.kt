package com.caltezo.biz.bean

import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The home page's asset cards: each valuation reply is parsed as the app does, and a card shows the
 * sum over the accounts it gathers (spot card = spot target 1 + margin target 5).
 */
class HomeAssetValuationTest {

    private fun valuation(reply: String): TotalAssetResp =
            JSON.parseObject(reply).getJSONObject("data").toJavaObject(TotalAssetResp::class.java)

    @Test
    fun spotCardSumsSpotAndMarginAndARefreshReplaces() {
        val spot = valuation("""{"code":0,"msg":"","data":{"totalValuation":"0.1","legalTenderTotalValuation":"700.5"}}""")
        val margin = valuation("""{"code":0,"data":{"totalValuation":0.2,"legalTenderTotalValuation":1400,
            "debtValuation":"0.05","legalTenderDebtValuation":"350"}}""")
        assertEquals(0.05, margin.debtValuation, 0.0)
        assertEquals(350.0, margin.legalTenderDebtValuation, 0.0)

        val card = HomeBean.HomeAssetBean(1, 0, 0)
        card.putAsset(1, spot)
        card.putAsset(5, margin)
        assertEquals(0.3, card.totalValuation, 0.0)
        assertEquals(2100.5, card.legalTenderTotalValuation, 0.0)

        card.putAsset(1, valuation("""{"code":0,"data":{"totalValuation":"1","legalTenderTotalValuation":"7000"}}"""))
        assertEquals(1.2, card.totalValuation, 0.0)
        assertEquals(8400.0, card.legalTenderTotalValuation, 0.0)
    }
}
