/*
 * A header card for one asset account, inflated from view_assets_header, whose title, background
 * and visible action buttons depend on an integer mode passed to setMode. The click handlers set
 * up in the constructor read that same mode field at click time, so spot bills, transfer and other
 * actions route to different ORouter destinations and extras per account type. The card also holds
 * the BTC and fiat totals given to setAssets and can mask them with asterisks. A toggle from the
 * eye icon or from hideAssets switches between the masked text and the stored values.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.kyc.manager.KycManager
import com.caltezo.okex.R
import com.caltezo.okex.util.AssetUtil
import com.caltezo.orouter.ORouter

/**
 * assets头部view
 */

class SwapAssetsHeaderView : FrameLayout {
    companion object

    private val iv_assets_hide by ViewFinder.bindView<ImageView>(this, R.id.iv_assets_hide)//眼睛按钮
    private val tv_btc_asset by ViewFinder.bindView<TextView>(this, R.id.tv_btc_asset)//btc资产总数
    private val tv_legal_asset by ViewFinder.bindView<TextView>(this, R.id.tv_legal_asset)//法币资产总数
    val btn_gone by ViewFinder.bindView<Button>(this, R.id.btn_gone)//小箭头按钮
    val tv_assets_title by ViewFinder.bindView<TextView>(this, R.id.tv_assets_title)//资产标题
    val tv_recharge by ViewFinder.bindView<TextView>(this, R.id.tv_recharge)
    val tv_withdrawal by ViewFinder.bindView<TextView>(this, R.id.tv_withdrawal)
    val tv_transfer by ViewFinder.bindView<TextView>(this, R.id.tv_transfer)
    val tv_spot_order_entrust by ViewFinder.bindView<TextView>(this, R.id.tv_spot_bill_entrust)
    val tv_borrow by ViewFinder.bindView<TextView>(this, R.id.tv_borrow)
    val ll_spot_detail by ViewFinder.bindView<LinearLayout>(this, R.id.ll_spot_detail)
    val line_spot_detail by ViewFinder.bindView<View>(this, R.id.line_spot_detail)//spot detail的细线
    val ll_hide by ViewFinder.bindView<LinearLayout>(this, R.id.ll_hide)//杠杆账户下隐藏
    val tv_future_his by ViewFinder.bindView<TextView>(this, R.id.tv_future_his)//futures交割历史
    val tv_futures_order_entrust by ViewFinder.bindView<TextView>(this, R.id.tv_futures_bill_entrust)//合约订单
    val tv_payment_setting by ViewFinder.bindView<TextView>(this, R.id.tv_payment_setting)//otc支付方式设置
    val ll_rect by ViewFinder.bindView<RelativeLayout>(this, R.id.ll_rect)//资产卡片背景

    /**
     * Read by the tv_spot_order_entrust and tv_transfer click handlers when clicked, so a later
     * setMode call changes where those buttons navigate without re-registering listeners. It stays
     * 0 until setMode is called.
     */
    private var mode: Int = 0
    private var isHideAssets: Boolean = false
    /**
     * Placeholders shown on unmask if setAssets has not yet been called. After that they always
     * hold the latest real values, even while the display is masked.
     */
    private var btcAssets = "--.--"
    private var legalAssets = "≈ --.--"

    constructor(context: Context?) : super(context) {

        // Inflation must come before setListeners and the text assignment below, because both
        // touch views that only exist in the inflated layout.
        View.inflate(getContext(), R.layout.view_assets_header, this)
        setListeners()
        tv_futures_order_entrust.text = resources.getString(R.string.future_order_bill_swap_tilte)

    }

    /**
     * Each branch only sets views to VISIBLE, plus a few set to GONE, so any view it does not list
     * keeps whatever visibility the layout gave it. Mode values other than 0 to 6 and 9 match no
     * branch and leave the card unchanged.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        when (mode) {
            0 -> { //币币账户
                tv_assets_title.text = context.getString(R.string.assets_spot_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_spot_asset_bg)
                showViews(tv_recharge, tv_withdrawal, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
                // These two lines run after showViews listed the same views, so in mode 0 recharge
                // and withdrawal end up GONE.
                tv_recharge.visibility = View.GONE
                tv_withdrawal.visibility = View.GONE
            }
            1 -> { //合约账户
                tv_assets_title.text = context.getString(R.string.assets_futures_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_future_asset_bg)
                showViews(tv_transfer, tv_futures_order_entrust)
            }
            2 -> { //C2C账户
                tv_assets_title.text = context.getString(R.string.assets_c2c_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_fiat_asset_bg)
                showViews(tv_transfer, tv_payment_setting)
            }
            3 -> { //OTC账户
                tv_assets_title.text = context.getString(R.string.assets_otc_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_fiat_asset_bg)
                showViews(tv_transfer, tv_payment_setting)

            }
            4 -> { //杠杆账户
                tv_assets_title.text = context.getString(R.string.assets_spot_margin_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_spot_asset_bg)
                // Only mode 4 sets ll_hide to GONE. It also relabels the spot-order button, which
                // its click handler sends to the leverage bill route.
                ll_hide.visibility = View.GONE
                tv_spot_order_entrust.text = this@SwapAssetsHeaderView.context.getString(R.string.margin_trading)
                showViews(tv_borrow, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
            }
            5 -> { //钱包账户
                tv_assets_title.text = context.getString(R.string.assets_wallet_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_wallet_asset_bg)
                tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                showViews(tv_recharge, tv_withdrawal, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
            }

            6 -> { //钱包账户，无充提
                tv_assets_title.text = context.getString(R.string.assets_wallet_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_wallet_asset_bg)
                tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                showViews(tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
            }

            9 -> { //永续合约
                tv_assets_title.text = context.getString(R.string.assets_swap_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_future_asset_bg)
                showViews(tv_transfer, tv_futures_order_entrust)
            }
        }
    }

    /**
     * Sets every given view to VISIBLE and hides nothing. Callers that need a view hidden must set
     * that after this call, as mode 0 does.
     */
    private fun showViews(vararg views: View) {
        views.forEach { it.visibility = View.VISIBLE }
    }

    fun setSelect(isSelect: Boolean) {
        btn_gone.isSelected = isSelect
    }

    /**
     * Both managers are released every time this header leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AssetUtil.release()
        KycManager.release()
    }

    private fun setListeners() {
        iv_assets_hide.setOnClickListener { hideAssets() }
        // The branch is chosen from mode at click time. For example, mode 5 or 6 opens wallet_bill
        // with origin 0, mode 4 opens spot_leverage_bill with origin 1, and any other mode,
        // including 0, opens spot_bill_entrust.
        tv_spot_order_entrust.setOnClickListener {
            when (mode) {
                4 -> {
                    ORouter.create(context).put("origin", 1).nav("spot_leverage_bill")
                }
                5, 6 -> {
                    ORouter.create(context).put("origin", 0).nav("wallet_bill")
                }
                else -> {
                    ORouter.create(context).nav("spot_bill_entrust")
                }
            }
        }
        tv_withdrawal.setOnClickListener {
            onEvent("okextab_user_out")
            // Withdrawal goes through the KYC level check first. The lambda passed to it starts
            // KYC with the site level and context it receives.
            KycManager.checkKycLevel({ siteLevel, context -> KycManager.startKyc(siteLevel, context) }, context)
        }
        tv_recharge.setOnClickListener {
            onEvent("okextab_user_in")
            ORouter.create(context).nav("recharge")
        }
        // The event is logged for every mode, but navigation happens only for listed modes. The
        // mode maps to asset_transfer_type as 0→1, 1→3, 2→4, 3→2, 4→5, 5 and 6→6. Mode 9 passes 9
        // but uses route_swap_transfer instead of assets_transfer. Any other mode logs the event
        // and does nothing else.
        tv_transfer.setOnClickListener {
            onEvent("okextab_user_transfer")
            when (mode) {
                0 -> {
                    ORouter.create(context).put("asset_transfer_type", 1).nav("assets_transfer")
                }
                1 -> {
                    ORouter.create(context).put("asset_transfer_type", 3).nav("assets_transfer")
                }
                2 -> {
                    ORouter.create(context).put("asset_transfer_type", 4).nav("assets_transfer")
                }
                3 -> {
                    ORouter.create(context).put("asset_transfer_type", 2).nav("assets_transfer")
                }
                4 -> {
                    ORouter.create(context).put("asset_transfer_type", 5).nav("assets_transfer")
                }
                5, 6 -> {
                    ORouter.create(context).put("asset_transfer_type", 6).nav("assets_transfer")
                }

                9 -> {
                    ORouter.create(context).put("asset_transfer_type", 9).nav("route_swap_transfer")
                }
            }
        }
        tv_borrow.setOnClickListener { ORouter.create(context).nav("leverage_loan") }
        tv_future_his.setOnClickListener {
            onEvent("okextab_user_settle")
            ORouter.create(context).nav("futures_delivery_record")
        }
        tv_futures_order_entrust.setOnClickListener {
            ORouter.create(context).nav("route_swap_bill_entrust")
        }
        tv_payment_setting.setOnClickListener { ORouter.create(context).nav("otc_payment_set") }
    }

    /**
     * This overload takes a Boolean lambda and attaches it to btn_gone, not to the whole header.
     * Each click first flips the selected state and then reports the new value. For example, an
     * unselected button clicked once calls callback(true). Calling setSelect does not invoke the
     * callback.
     */
    fun setOnClickListener(callback: (isSelect: Boolean) -> Unit) {
        btn_gone.setOnClickListener {
            btn_gone.isSelected = !btn_gone.isSelected
            callback(btn_gone.isSelected)
        }
    }

    /**
     * The real values are stored before the masking check, so they can be restored later. For
     * example, while masked, setAssets("1.2", "≈ 100") shows asterisks, and the next hideAssets
     * call shows "1.2" and "≈ 100".
     */
    fun setAssets(btcValue: String, legalValue: String) {
        this.btcAssets = btcValue
        this.legalAssets = legalValue
        if (isHideAssets) {
            setAssetTexts("****", "≈ ****")
        } else {
            setAssetTexts(btcValue, legalValue)
        }
    }

    private fun setAssetTexts(btcAsset: String, legalAsset: String) {
        tv_btc_asset.text = btcAsset
        tv_legal_asset.text = legalAsset
    }

    /**
     * This is also the eye icon's click handler, so calling it from code flips the same state the
     * user toggles. Each call swaps the icon and switches between masked text and the stored
     * btcAssets and legalAssets.
     */
    fun hideAssets() {
        isHideAssets = !isHideAssets
        if (isHideAssets) {
            iv_assets_hide?.setImageResource(R.drawable.icon_assets_hide)
            setAssetTexts("****", "≈ ****")
        } else {
            iv_assets_hide?.setImageResource(R.drawable.icon_asets_display)
            setAssetTexts(btcAssets, legalAssets)
        }
    }

}
