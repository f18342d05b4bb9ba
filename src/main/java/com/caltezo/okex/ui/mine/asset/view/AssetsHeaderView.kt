/*
 * Builds a header card for an asset screen. setMode picks a title, a background and the action
 * links to show for a numeric mode, and the click handlers read that same mode field at tap time
 * to choose a route and its extras. setAssets and setDebtAssets switch between a single-total
 * layout and a net-worth-plus-debt layout, record the raw strings and the layout type, and render
 * them masked or unmasked. hideAssets flips the mask flag and redraws from those stored strings,
 * so values must go through the two setters rather than straight into the text views. Detaching
 * the view from its window releases AssetUtil, KycManager and KycUtil.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.components.track.onEvent
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.toastResource
import com.caltezo.kyc.KycUtil
import com.caltezo.kyc.manager.KycManager
import com.caltezo.okex.R
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isShowPiggyBank
import com.caltezo.okex.util.AssetUtil
import com.caltezo.okex.weex.WeexConfigManager
import com.caltezo.orouter.ORouter

/**
 * Description: 资产头部view
 *
 */
class AssetsHeaderView(context: Context?) : FrameLayout(context) {

    /**
     * 隐藏按钮
     */
    private val iv_assets_hide: ImageView by ViewFinder.bindView(this, R.id.iv_assets_hide)
    /**
     * 普通资产
     */
    val normalAsset: LinearLayout by ViewFinder.bindView(this, R.id.vs_normal_asset)

    /**
     * 净值资产
     */
    val netWorthAsset: ConstraintLayout by ViewFinder.bindView(this, R.id.vs_net_worth_asset)

    /**
     * 标题
     */
    val tv_assets_title: TextView by ViewFinder.bindView(this, R.id.tv_assets_title)
    /**
     * BTC总资产
     */
    val tv_btc_asset: TextView by ViewFinder.bindView(this, R.id.tv_btc_asset)
    /**
     * 法币总资产
     */
    val tv_legal_asset: TextView by ViewFinder.bindView(this, R.id.tv_legal_asset)

    /**
     * 净资产（BTC）
     */
    val tv_btc_net_worth: TextView by ViewFinder.bindView(this, R.id.tv_btc_net_worth)
    /**
     * 净资产（法币）
     */
    val tv_legal_net_worth: TextView by ViewFinder.bindView(this, R.id.tv_legal_net_worth)
    /**
     * 负债（BTC）
     */
    val tv_btc_debt: TextView by ViewFinder.bindView(this, R.id.tv_btc_debt)
    /**
     * 负债（法币）
     */
    val tv_legal_debt: TextView by ViewFinder.bindView(this, R.id.tv_legal_debt)

    /**
     * 隐藏空资产按钮
     */
    val btn_gone: Button by ViewFinder.bindView(this, R.id.btn_gone)
    /**
     * 充值
     */
    val tv_recharge: TextView by ViewFinder.bindView(this, R.id.tv_recharge)
    /**
     * 提现
     */
    val tv_withdrawal: TextView by ViewFinder.bindView(this, R.id.tv_withdrawal)
    /**
     * 转账
     */
    val tv_transfer: TextView by ViewFinder.bindView(this, R.id.tv_transfer)
    /**
     * 委托记录
     */
    val tv_spot_order_entrust: TextView by ViewFinder.bindView(this, R.id.tv_spot_bill_entrust)
    /**
     * 点卡
     */
    val tv_margin_discount: TextView by ViewFinder.bindView(this, R.id.tv_margin_discount)
    /**
     * 借入
     */
    val tv_borrow: TextView by ViewFinder.bindView(this, R.id.tv_borrow)
    /**
     * 资产详情
     */
    val ll_spot_detail: LinearLayout by ViewFinder.bindView(this, R.id.ll_spot_detail)
    /**
     * 分割线
     */
    val line_spot_detail: View by ViewFinder.bindView(this, R.id.line_spot_detail)
    /**
     * 合约隐藏按钮
     */
    val ll_hide: LinearLayout by ViewFinder.bindView(this, R.id.ll_hide)
    /**
     * 合约交割记录
     */
    val tv_future_his: TextView by ViewFinder.bindView(this, R.id.tv_future_his)
    /**
     * 合约委托记录
     */
    val tv_futures_order_entrust: TextView by ViewFinder.bindView(this, R.id.tv_futures_bill_entrust)
    /**
     * 支付设置
     */
    val tv_payment_setting: TextView by ViewFinder.bindView(this, R.id.tv_payment_setting)
    /**
     * 页面最外层的布局
     */
    val ll_rect: RelativeLayout by ViewFinder.bindView(this, R.id.ll_rect)

    /**
     * 红包信息
     */
    private val tv_redPacket: TextView by ViewFinder.bindView(this, R.id.tv_red_packet)

    /**
     * 存储小金库
     */
    private val tv_piggyBack: TextView by ViewFinder.bindView(this, R.id.tv_piggy_bank)
    
    /**
     * 小金库自动转入按钮
     */
    private val piggyBankAutoTransferLayout: RelativeLayout by ViewFinder.bindView(this, R.id.piggy_bank_auto_transfer_layout)

    /**
     * 小金库自动转入文字
     */
    private val piggyBankAutoTransfer: TextView by ViewFinder.bindView(this, R.id.piggy_bank_auto_transfer)

    /**
     * 小金库自动转入开关
     */
    private val piggyBankAutoTransferBtn: SwitchCompat by ViewFinder.bindView(this, R.id.piggy_bank_auto_transfer_switch)

    /*================================ 成员 ================================*/
    /** 当前模式 */
    private var mode: Int = 0

    /** 净值或者普通模式 */
    var type = 0

    /** 是否隐藏资产  true-隐藏*/
    private var isHideAssets: Boolean = false

    /** 总资产 BTC */
    private var btcAssets: String = "--.--"

    /** 负债 BTC */
    private var btcDebtAssets: String = "--.--"

    /** BTC折合后法币 */
    private var legalAssets: String = "≈ --.--"

    /** 负债折合后法币 */
    private var legalDebtAssets: String = "≈ --.--"

    /**
     * 调整布局
     */
    init {
        //添加布局
        View.inflate(context, R.layout.view_assets_header, this)
        //设置点击
        setListener()
        //修改合约委托的文字介绍
        tv_futures_order_entrust.text = resources.getString(R.string.future_order_bill_tilte)
    }

    /**
     * 改变模式
     * @param mode 哪个模块进入的资产
     */
    fun setMode(mode: Int) {
        // Stored before the switch because the listeners registered in init read mode when tapped,
        // not when registered, so a later setMode also changes where existing buttons navigate.
        this.mode = mode
        // A mode not listed here, such as 8, only updates mode, leaving title, background and
        // visibility unchanged. showViews only makes views visible, so each branch adds to
        // whatever is already shown.
        when (this.mode) {
        //币币
            0 -> {
                tv_assets_title.text = context.getString(R.string.assets_spot_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_spot_asset_bg)
                // In spot mode the order-entrust link keeps its current text and routes to
                // spot_bill_entrust through the else branch of its listener.
                showViews(tv_recharge, tv_withdrawal, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
                tv_recharge.visibility = View.GONE
                tv_withdrawal.visibility = View.GONE
            }
        //合约
            1 -> {
                tv_assets_title.text = context.getString(R.string.assets_futures_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_future_asset_bg)
                // Futures mode shows the separate futures order link, whose text is set once in
                // init, and its transfer opens assets_transfer with type 3.
                showViews(tv_transfer, tv_futures_order_entrust)
            }
        //银商
            2 -> {
                tv_assets_title.text = context.getString(R.string.assets_c2c_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_fiat_asset_bg)
                // Modes 2 and 3 show the same links and differ only in title and in the transfer
                // type sent: 4 for mode 2 and 2 for mode 3.
                showViews(tv_transfer, tv_payment_setting)
            }
        //c2c
            3 -> {
                tv_assets_title.text = context.getString(R.string.assets_otc_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_fiat_asset_bg)
                showViews(tv_transfer, tv_payment_setting)
            }
        //杠杆
            4 -> {
                tv_assets_title.text = context.getString(R.string.assets_spot_margin_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_spot_asset_bg)
                // Margin mode reuses the spot order link with a different label, and its listener
                // sends mode 4 to spot_leverage_bill with origin 1.
                tv_spot_order_entrust.text = context.getString(R.string.margin_trading)

                // tv_margin_discount has a route only in mode 4, and this is the only branch that
                // shows it.
                showViews(tv_borrow, tv_transfer, tv_spot_order_entrust, tv_margin_discount, ll_spot_detail, line_spot_detail)
            }

            5 -> {
                tv_assets_title.text = context.getString(R.string.assets_wallet_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_wallet_asset_bg)
                // When legal KYC is off, the piggy-bank setting is not consulted and the history
                // link is used.
                if (AppConfig2.instance.isLegalKycEnabled()) {
                    // 获取小金库开关
                    AppConfig2.instance.isShowPiggyBank { isOpen -> if (isOpen) {
                        // This branch runs inside the callback given to isShowPiggyBank, so the
                        // links appear only when that callback is invoked. When the setting is
                        // open, the piggy-bank link takes the place of the history link.
                        showViews(tv_recharge, tv_withdrawal, tv_transfer, tv_piggyBack, ll_spot_detail, line_spot_detail)
                    } else {
                        //文字改变
                        tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                        showViews(tv_recharge, tv_withdrawal, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
                    } }
                } else {
                    //文字改变
                    tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                    showViews(tv_recharge, tv_withdrawal, tv_transfer,tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
                }

                // 获取红包配置
                val data = WeexConfigManager.instance.getRedBagConfig()
                // The red-packet link needs a non-null config, its showEntry flag set and
                // isRedPacketHidden returning false. Otherwise it is set GONE, so re-entering mode
                // 5 can hide it again.
                tv_redPacket.visibility = if (data != null && data.showEntry && !AppConfig2.instance.isRedPacketHidden()) View.VISIBLE else View.GONE
            }

            6 -> {
                tv_assets_title.text = context.getString(R.string.assets_wallet_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_wallet_asset_bg)
                if (AppConfig2.instance.isLegalKycEnabled()) {
                    // 获取小金库开关
                    AppConfig2.instance.isShowPiggyBank { isOpen -> if (isOpen) {
                        // Mode 6 is the mode 5 layout without recharge, withdrawal and the
                        // red-packet link. Both modes send origin 0 to wallet_bill and transfer
                        // type 6.
                        showViews(tv_transfer, tv_piggyBack, ll_spot_detail, line_spot_detail)
                    } else {
                        //文字改变
                        tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                        showViews(tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
                    } }
                } else {
                    //文字改变
                    tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                    showViews(tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
                }
            }

            //小金库估值
            7 -> {
                tv_assets_title.text = context.getString(R.string.piggy_bank_valuation)
                // Piggy-bank valuation is the only mode that shows the auto-transfer row. Its
                // switch state comes from setOpenPiggyBankAutoTransferStatus and its clicks from
                // setOnPiggyBankClickListener.
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.wallet_asset_bg)
                //文字改变
                tv_spot_order_entrust.text = context.getString(R.string.assets_history)

                //显示自动转入相关控件
                showViews(tv_transfer, tv_spot_order_entrust, piggyBankAutoTransferLayout, ll_spot_detail, line_spot_detail)
            }

            //兑换资产
            9 -> {
                tv_assets_title.text = context.getString(R.string.assets_swap_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_future_asset_bg)
                // Swap mode shows the same links as futures mode, but its transfer goes to
                // route_swap_transfer with type 9 instead of assets_transfer.
                showViews(tv_transfer, tv_futures_order_entrust)
            }

        }
    }

    /**
     * 显示控件
     */
    private fun showViews(vararg views: View) {
        // Sets each view VISIBLE and never hides one, so the final set of visible links depends on
        // the layout's starting visibility and on earlier calls.
        for (view in views) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏按钮
     */
    fun setSelect(isSelect: Boolean) {
        // Sets the selected state directly without calling the callback registered through
        // setOnClickListener.
        btn_gone.isSelected = isSelect
    }

    /**
     * 释放掉app内所有资源
     */
    override fun onDetachedFromWindow() {
        // Every detach of any instance releases these three helpers, whatever other views still
        // use them.
        super.onDetachedFromWindow()
        AssetUtil.release()
        KycManager.release()
        KycUtil.release()
    }

    /*================================ 内部方法 ================================*/
    /**
     * 设置点击
     */
    private fun setListener() {
        //隐藏资产
        iv_assets_hide.setOnClickListener { hideAssets() }

        //委托记录
        tv_spot_order_entrust.setOnClickListener {
            // mode is read at tap time. After setMode(7) a tap opens wallet_bill with origin 1,
            // after mode 5 or 6 with origin 0, and modes 0, 1, 2, 3 and 9 fall to
            // spot_bill_entrust.
            when (mode) {
            //杠杆
                4 -> ORouter.create(context).put("origin", 1).nav("spot_leverage_bill")
            //钱包
                5, 6 -> ORouter.create(context).put("origin", 0).nav("wallet_bill")
            //小金库
                7-> ORouter.create(context).put("origin", 1).nav("wallet_bill")
            //币币
                else -> ORouter.create(context).nav("spot_bill_entrust")
            }
        }

        //点卡
        tv_margin_discount.setOnClickListener {
            // Only mode 4 has a route, so in any other mode a tap does nothing.
            when (mode) {
            //杠杆
                4 -> ORouter.create(context).nav("leverage_discount")

            }
        }

        //提现按钮
        tv_withdrawal.setOnClickListener {
            onEvent("okextab_user_out")
            // Withdrawal logs its event and then hands off to KycManager.checkKycLevel, whose
            // callback starts KYC for the given site level; no withdrawal route is opened here.
            KycManager.checkKycLevel({ siteLevel, context -> KycManager.startKyc(siteLevel, context) },
                    context)
        }
        //充值
        tv_recharge.setOnClickListener {
            onEvent("okextab_user_in")
            // Recharge navigates without checking mode.
            ORouter.create(context).nav("recharge")
        }
        //划账
        tv_transfer.setOnClickListener {
            onEvent("okextab_user_transfer")
            // Maps mode to asset_transfer_type: 0 to 1, 1 to 3, 2 to 4, 3 to 2, 4 to 5, 5 and 6 to
            // 6, and 7 to 8. For example, mode 3 opens assets_transfer with type 2, and mode 9
            // uses route_swap_transfer with 9. Any other mode logs the event but opens nothing.
            when (mode) {
            //币币
                0 -> ORouter.create(context).put("asset_transfer_type", 1).nav("assets_transfer")
            //合约
                1 -> ORouter.create(context).put("asset_transfer_type", 3).nav("assets_transfer")
            //银商
                2 -> ORouter.create(context).put("asset_transfer_type", 4).nav("assets_transfer")
            //c2c
                3 -> ORouter.create(context).put("asset_transfer_type", 2).nav("assets_transfer")
            //杠杆
                4 -> ORouter.create(context).put("asset_transfer_type", 5).nav("assets_transfer")
            //钱包
                5, 6 -> ORouter.create(context).put("asset_transfer_type", 6).nav("assets_transfer")
            //小金库
                7 -> ORouter.create(context).put("asset_transfer_type", 8).nav("assets_transfer")
            //兑换
                9 -> ORouter.create(context).put("asset_transfer_type",9).nav("route_swap_transfer")
            }
        }
        //借入
        tv_borrow.setOnClickListener {
            // Borrow routes without reading mode, and it is made visible only in mode 4.
            ORouter.create(context).nav("leverage_loan")
        }
        //合约类型
        //交割记录
        tv_future_his.setOnClickListener {
            onEvent("okextab_user_settle")
            // The settle event is logged before navigating to the delivery record page.
            ORouter.create(context).nav("futures_delivery_record")
        }
        //合约委托记录
        tv_futures_order_entrust.setOnClickListener { ORouter.create(context).nav("futures_bill_entrust") }

        //法币账号
        tv_payment_setting.setOnClickListener { ORouter.create(context).nav("otc_payment_set") }

        //小金库
        tv_piggyBack.setOnClickListener {
            ORouter.create(context).nav("account_piggy_bank")
        }


        //红包
        tv_redPacket.setOnClickListener(RedPacketClickListener())
    }

    /**
     * 隐藏按钮点击监听
     */
    fun setOnClickListener(callback: (Boolean) -> Unit) {
        // Named like View.setOnClickListener but takes a Boolean callback, so this overload
        // attaches to btn_gone and not to the header itself.
        btn_gone.setOnClickListener {
            // Toggles the selected flag and reports the new value: if it was false, it becomes
            // true and callback(true) runs.
            val select = !btn_gone.isSelected
            btn_gone.isSelected = select
            callback(btn_gone.isSelected)
        }
    }

    /**
     * 小金库自动转入监听器
     */
    fun setOnPiggyBankClickListener(onClickListener: View.OnClickListener) {
        // The same listener goes on both the label and the switch, so the caller can tell them
        // apart only through the View argument.
        piggyBankAutoTransfer.setOnClickListener(onClickListener)
        piggyBankAutoTransferBtn.setOnClickListener(onClickListener)
    }

    /**
     * 设置小金库自动划转开关
     */
    fun setOpenPiggyBankAutoTransferStatus(isOpen: Boolean) {
        // setChecked does not go through performClick, so the listener from
        // setOnPiggyBankClickListener is not called here.
        piggyBankAutoTransferBtn.isChecked = isOpen
    }

    /**
     * 普通资产
     * @param btcValue btc计价值
     * @param legalValue 法币单位和计价
     */
    fun setAssets(btcValue: String, legalValue: String, isMarge: Boolean = false) {
        //普通模式
        type = 0
        //资产模式变化
        normalAsset.visibility = View.VISIBLE
        // Switches to the single-total layout and sets type 0, so hideAssets redraws with
        // setValues.
        netWorthAsset.visibility = View.GONE
        //赋值
        this.btcAssets = btcValue
        // Raw values are stored even while masked so a later hideAssets can restore them. For
        // example, setAssets("1.2", "≈ 100") while hidden shows "****", and the next hideAssets
        // shows "1.2" and "≈ 100".
        this.legalAssets = legalValue
        //总资产是否隐藏
        if (isHideAssets) {
            // The masked fiat text keeps the "≈ " prefix to match the unmasked format.
            setValues("****", "≈ ****")
        } else {
            setValues(btcValue, legalValue)
        }
    }

    /**
     * 净值资产
     * @param btcValue 净资产btc计价值
     * @param legalValue 净资产法币单位和计价
     * @param btcDebtValue 负债btc计价值
     * @param legalDebtValue 负债法币单位和计价
     */
    fun setDebtAssets(btcValue: String, legalValue: String, btcDebtValue: String, legalDebtValue: String) {
        //净值模式
        type = 1
        //资产模式变化
        normalAsset.visibility = View.GONE
        // Type 1 tells hideAssets to redraw all four net-worth fields.
        netWorthAsset.visibility = View.VISIBLE
        //赋值
        this.btcAssets = btcValue
        this.legalAssets = legalValue
        this.btcDebtAssets = btcDebtValue
        // All four strings are replaced together. A later setAssets keeps the debt strings, but
        // with type 0 they are not shown.
        this.legalDebtAssets = legalDebtValue

        //总资产是否隐藏
        if (isHideAssets) {
            // All four fields are masked, with the "≈ " prefix on both fiat lines.
            setDebtValues("****", "≈ ****", "****", "≈ ****")
        } else {
            setDebtValues(btcValue, legalValue, btcDebtValue, legalDebtValue)
        }
    }

    /**
     * 隐藏资产
     */
    fun hideAssets() {
        // Flips the flag and redraws from the stored strings chosen by type. Before any setter
        // runs these are the initial "--.--" placeholders, so unhiding shows those.
        isHideAssets = !isHideAssets
        if (isHideAssets) {
            // The icon follows the new state: the hide icon while masked and the display icon
            // otherwise.
            iv_assets_hide?.setImageResource(R.drawable.icon_assets_hide)

            if (type == 1) setDebtValues("****", "≈ ****", "****", "≈ ****") else setValues("****", "≈ ****")
        } else {
            iv_assets_hide?.setImageResource(R.drawable.icon_asets_display)
            if (type == 1) setDebtValues(btcAssets, legalAssets, btcDebtAssets, legalDebtAssets)
            else setValues(btcAssets, legalAssets)
        }
    }

    /**
     * 普通资产
     * @param btcValue btc计价值
     * @param legalValue 法定单位
     */
    private fun setValues(btcValue: String, legalValue: String) {
        // Writes only the single-total views; the net-worth views keep their last text.
        tv_btc_asset.text = btcValue
        tv_legal_asset.text = legalValue
    }

    /**
     * 净值资产
     * @param btcValue 净资产btc计价值
     * @param legalValue 净资产法币计价
     * @param btcDebtValue 负债btc计价值
     * @param legalDebtValue 负债法币计价
     */
    private fun setDebtValues(btcValue: String, legalValue: String, btcDebtValue: String, legalDebtValue: String) {
        // Writes all four net-worth views at once; the caller decides whether the values are
        // masked.
        tv_btc_net_worth.text = btcValue
        tv_legal_net_worth.text = legalValue
        tv_btc_debt.text = btcDebtValue
        tv_legal_debt.text = legalDebtValue
    }

    /**
     * 点击时判断参数是否有效
     */
    private inner class RedPacketClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The config is read again at tap time rather than reused from setMode. A null config
            // skips the event but still requests the URL.
            val data = WeexConfigManager.instance.getRedBagConfig()
            data?.let { onEvent("redbag", "version" to it.version) }

            // The page opens only from this callback. TextUtils.isEmpty treats a null url and an
            // empty one alike, so both show the failure toast, and any other url opens through
            // startPage with this view's context.
            WeexConfigManager.instance.getRedBagUrl { url ->
                if (TextUtils.isEmpty(url)) {
                    toastResource(R.string.request_regbag_url_fail)
                } else {
                    WeexConfigManager.instance.startPage(url ?: "", context)
                }
            }
        }
    }
}
