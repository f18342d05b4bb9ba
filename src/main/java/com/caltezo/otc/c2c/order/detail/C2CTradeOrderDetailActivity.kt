/*
 * Shows the detail screen for one C2C trade order. onCreate sets a data-bound layout and
 * immediately requests the order identified by publicOrderId, so that field must hold its value
 * before onCreate runs. A response with code 0 reveals the container, binds the detail and formats
 * the commission rate as a percentage. Code 5000 shows the message and hides the container, and
 * any other code only shows the message. onDestroy calls SubHelper.unsubscribe with this activity.
 */
package com.caltezo.otc.c2c.order.detail

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import com.caltezo.core.base.OKBaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.toSafeBigDecimal
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.R
import com.caltezo.otc.binding.TradeOrderDetailBinding
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.math.BigDecimal

class C2CTradeOrderDetailActivity : OKBaseActivity(), SecurityScreen {

    companion object {

    }

    lateinit var mBinding: TradeOrderDetailBinding

    /**
     * Read once by loadOrderDetail during onCreate; if it is never assigned, the request is made
     * for order id 0.
     */
    @JvmField
    var publicOrderId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.fg_c2c_trade_order_detail)
        loadOrderDetail()
    }

    private fun loadOrderDetail() {
        RequestManager.createService(C2CApiService::class.java)
                .loadTradeOrderDetail(publicOrderId)
                .subscribe(object : BaseHttpCallback<BaseResp<C2CTradeOrderDetail>>(this) {
                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }

                    // A null response returns before any view is touched.
                    override fun onResponse(resp: BaseResp<C2CTradeOrderDetail>?): Boolean {
                        if (resp == null) return true
                        when (resp.code) {
                            0 -> {
                                mBinding.llContainer.visibility = View.VISIBLE
                                mBinding.setDetail(resp.data)
                                // The service rate row is shown only for a non-zero commission rate
                                if (resp.data.platformCommissionRate.isNotEmpty() && resp.data.platformCommissionRate != "0") {
                                    // The rate is a fraction: "0.015" times 100 gives 1.500, which
                                    // stripTrailingZeros reduces to 1.5, so the row shows "1.5%".
                                    mBinding.tvServiceRate.text = "${resp.data.platformCommissionRate.toSafeBigDecimal().multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString()}%"
                                    mBinding.llServiceRate.visibility = View.VISIBLE
                                } else {
                                    mBinding.llServiceRate.visibility = View.GONE
                                }
                            }
                            // Unlike the other error codes, 5000 also hides the container that
                            // code 0 makes visible.
                            5000 -> {
                                toast(resp.msg)
                                mBinding.llContainer.visibility = View.GONE
                            }
                            else -> {
                                toast(resp.msg)
                            }
                        }
                        return true
                    }

                })

    }

    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(this)
    }

}
