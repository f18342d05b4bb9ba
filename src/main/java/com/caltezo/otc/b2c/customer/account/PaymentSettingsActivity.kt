/*
 * Shows the user's receipt accounts (Alipay, WeChat and up to two bank cards) and lets them open
 * the editing screens or turn a bank card on or off. init creates and attaches the presenter and
 * asks it for the user's base info, which arrives through setUserType. onResume asks the presenter
 * for the account list, which arrives through showView. showView sorts the entries by bankCode,
 * counts the bank cards, and sets which bank rows are visible from the card count, the expanded
 * flag and the user type. mFlag blocks the bank row click until showView has run since the last
 * onStop.
 */
package com.caltezo.otc.b2c.customer.account

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq
import com.caltezo.otc.b2c.bean.ReceiptAccount
import com.caltezo.otc.b2c.customer.trade.OtcReceiptPresenter

/**
 * Description: 收付款设置页面
 */
class PaymentSettingsActivity : BaseActivity(), OtcReceiptContract.View {

    val mAlipaySetting by bindView<RelativeLayout>(R.id.rl_alipay)//更改支付宝点击View
    val mWeixinSetting by bindView<RelativeLayout>(R.id.rl_weixin)//更改微信点击View
    val mBankSetting by bindView<RelativeLayout>(R.id.rl_bank)//更改银行卡点击View
    val mTvBankSetting by bindView<TextView>(R.id.tv_bank_setting)//银行卡数量显示
    val mTvWeiXinSetting by bindView<TextView>(R.id.tv_weixin_setting)//微信ID显示
    val mTvAlipaySetting by bindView<TextView>(R.id.tv_alipay_setting)//支付宝ID显示
    val mRlBankInfo1 by bindView<LinearLayout>(R.id.rl_bank_info1)//银行卡信息选择器1
    val mRlBankInfo2 by bindView<LinearLayout>(R.id.rl_bank_info2)//银行卡信息选择器2
    val mRlBankTip by bindView<RelativeLayout>(R.id.rl_bank_tip)//没有银行卡显示
    val mTvName1 by bindView<TextView>(R.id.tv_name1)//用户名1
    val mTvName2 by bindView<TextView>(R.id.tv_name2)//用户名2
    val mTvBankModify1 by bindView<TextView>(R.id.tv_bank_modify1)//修改银行卡1信息按钮
    val mTvBankModify2 by bindView<TextView>(R.id.tv_bank_modify2)//修改银行卡2信息按钮
    val mTvBankName1 by bindView<TextView>(R.id.tv_bank_name1)//银行卡1名称
    val mTvBankName2 by bindView<TextView>(R.id.tv_bank_name2)//银行卡2名称
    val mLine1 by bindView<View>(R.id.line1)//分割线1
    val mLine2 by bindView<View>(R.id.line2)//分割线2
    val mLine3 by bindView<View>(R.id.line3)//分割线3
    val mTvBankSwitch1 by bindView<UntouchableSwitchCompat>(R.id.tv_bank_switch1)//银行卡1选择器
    val mTvBankSwitch2 by bindView<UntouchableSwitchCompat>(R.id.tv_bank_switch2)//银行卡2选择器
    val mTvBankNum1 by bindView<TextView>(R.id.tv_bank_num1)//银行卡1卡号
    val mTvBankNum2 by bindView<TextView>(R.id.tv_bank_num2)//银行卡2卡号
    val mTvBankCard by bindView<TextView>(R.id.bank_card)//银行卡白色选择器
    val mTvWeChat by bindView<TextView>(R.id.wechat)//微信白色选择器
    val mTvAlipay by bindView<TextView>(R.id.alipay)//支付宝白色选择器

    /**
     * Created in init; the safe calls skip presenter work before then.
     */
    var mPresenter: OtcReceiptContract.Presenter? = null//p 层
    var mWeiXinAccount: ReceiptAccount? = null//微信 账户信息
    var mAliPayAccount: ReceiptAccount? = null//支付宝账户信息
    /**
     * The first and second bank entries from the latest showView; any later cards are counted but
     * not kept.
     */
    var mBankAccount1: ReceiptAccount? = null
    var mBankAccount2: ReceiptAccount? = null
    val ALIPAY = "ALIPAY"//支付宝 标记
    val WXPAY = "WXPAY"//微信标记
    /**
     * Only CERTIFIED and DIAMOND users get the add-card tip row when exactly one card is bound.
     */
    val CERTIFIED = "certified"
    val DIAMOND = "diamond"
    val COMMON = "common"
    /**
     * Number of entries in the last showView that were neither ALIPAY nor WXPAY, including any
     * past the second.
     */
    private var mBankCount = 0
    /**
     * Whether the bank rows are expanded; the bank row click flips it, showView keeps it, and it
     * is forced back to false when no card is left.
     */
    private var isShow = false
    private var mFlag = false//用于判断是否从服务器获取到了银行卡信息 true为已经获取
    override val contentView = R.layout.activity_otc_payment_settings
    /**
     * Stays COMMON until setUserType is called.
     */
    private var mUserType: String? = COMMON

    /**
     * Only stores the value and redraws nothing, so a new type shows at the next bank click or
     * showView.
     */
    override fun setUserType(type: String?) {
        mUserType = type
    }

    override fun init() {
        //创建 p 层,并且关联 v 层
        mPresenter = OtcReceiptPresenter()
        mPresenter?.attachView(this)
        mPresenter?.loadUserBaseInfo()
        //更改支付绑定click
        mAlipaySetting.setOnClickListener {
            // The account may still be null if no Alipay entry has arrived, and the target screen
            // gets it as null.
            ORouter.create(this)
                    .put("account_TYPE", ALIPAY)
                    .putObject("account", mAliPayAccount)
                    .nav("otc_alipay_wechat_set")
        }

        mWeixinSetting.setOnClickListener {
            ORouter.create(this)
                    .put("account_TYPE", WXPAY)
                    .putObject("account", mWeiXinAccount)
                    .nav("otc_alipay_wechat_set")
        }
        mBankSetting.setOnClickListener {
            // Until showView has run, a click on the bank row does nothing.
            if (mFlag) {//成功获取服务器绑定信息回调
                // With three cards, mBankCount is 3, yet only the two stored cards get rows.
                if (mBankCount >= 2) {//如果至少绑定了2张银行卡
                    isShow = !isShow
                    mTvBankSetting.isSelected = isShow
                    if (isShow) {
                        setBankInfoVisible(View.VISIBLE, View.VISIBLE, View.GONE)
                    } else {
                        setBankInfoVisible(View.GONE, View.GONE, View.GONE)
                    }
                } else if (mBankCount == 1) {//如果绑定了一张银行卡
                    isShow = !isShow
                    mTvBankSetting.isSelected = isShow
                    if (isShow) {
                        // One card: the tip row also shows for certified or diamond users, so they
                        // can bind a second card.
                        if (mUserType == CERTIFIED || mUserType == DIAMOND) {
                            setBankInfoVisible(View.VISIBLE, View.GONE, View.VISIBLE)
                        } else {
                            setBankInfoVisible(View.VISIBLE, View.GONE, View.GONE)
                        }
                    } else {
                        setBankInfoVisible(View.GONE, View.GONE, View.GONE)
                    }
                } else if (mBankCount == 0) {//如果一张银行卡未绑定
                    // With no card there is nothing to expand, so the click goes straight to
                    // binding.
                    ORouter.create(this).nav("otc_bind_bank_card")
                }
            }
        }
        //银行卡1的修改按钮
        mTvBankModify1.setOnClickListener {
            // Passes the stored first card; it is null if no card has loaded yet.
            ORouter.create(this).putObject("account", mBankAccount1).nav("otc_bind_bank_card")
        }
        //银行卡2的修改按钮
        mTvBankModify2.setOnClickListener {
            ORouter.create(this).putObject("account", mBankAccount2).nav("otc_bind_bank_card")
        }
        //绑定银行卡
        mRlBankTip.setOnClickListener {
            ORouter.create(this).nav("otc_bind_bank_card")
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the accounts each time the screen is shown again, for example after coming back
        // from an edit screen.
        mPresenter?.init()
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.detachView()
    }

    override fun onStop() {
        super.onStop()
        // Blocks the bank click again until fresh data arrives through showView.
        mFlag = false
    }

    /**
     * 为控件赋值，显示资金方式信息
     */
    override fun showView(data: ArrayList<ReceiptAccount>?) {
        // Set even when data is null; the count restarts at zero so it reflects only this list.
        mFlag = true
        mBankCount = 0
        // A null list acts like an empty one and ends in the no-card branch.
        data?.forEach { it ->
            when (it.bankCode) {
                ALIPAY -> {
                    // Shown as accountName, two spaces, then accountNo in brackets.
                    mTvAlipaySetting.text = it.accountName + "  (" + it.accountNo + ")"
                    mTvAlipaySetting.setTextColor(Color.parseColor("#FF999999"))
                    mTvAlipay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_alipayblue, 0, 0, 0)
                    mAliPayAccount = it
                }
                WXPAY -> {
                    mTvWeiXinSetting.text = it.accountName + "  (" + it.accountNo + ")"
                    mTvWeiXinSetting.setTextColor(Color.parseColor("#FF999999"))
                    mTvWeChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.c2c_icon_wechat, 0, 0, 0)
                    mWeiXinAccount = it
                }
                else -> {//其他银行卡类型，如果超过两张银行卡，只取第一张和第二张；如果只有一张，取第一张添加到显示的银行卡
                    // Example: [ALIPAY, bankA, WXPAY, bankB, bankC] stores bankA at count 1 and
                    // bankB at count 2, and leaves the count at 3.
                    mBankCount++
                    if (mBankCount == 1) {
                        mBankAccount1 = it
                    } else if (mBankCount == 2) {
                        mBankAccount2 = it
                    }
                    mTvBankCard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank, 0, 0, 0)
                }
            }
        }
        // Keeps the current expanded state instead of folding the rows, so a refresh doesn't
        // collapse the list the user opened.
        if (mBankCount >= 2) {
            if (isShow) {
                setBankInfoVisible(View.VISIBLE, View.VISIBLE, View.GONE)
            } else {
                setBankInfoVisible(View.GONE, View.GONE, View.GONE)
            }
            setData(mBankAccount1, mTvName1, mTvBankName1, mTvBankNum1, mTvBankSwitch1)
            setData(mBankAccount2, mTvName2, mTvBankName2, mTvBankNum2, mTvBankSwitch2)
            //设置*展开银行卡*控件显示的文字
            mTvBankSetting.text = getString(R.string.otc_bank_bind)
            mTvBankSetting.setTextColor(Color.parseColor("#FF999999"))
//        显示一张银行卡信息
        } else if (mBankCount == 1) {
            if (isShow) {
                if (mUserType == CERTIFIED || mUserType == DIAMOND) {
                    setBankInfoVisible(View.VISIBLE, View.GONE, View.VISIBLE)
                } else {
                    setBankInfoVisible(View.VISIBLE, View.GONE, View.GONE)
                }
            } else {
                setBankInfoVisible(View.GONE, View.GONE, View.GONE)
            }

            setData(mBankAccount1, mTvName1, mTvBankName1, mTvBankNum1, mTvBankSwitch1)
            mTvBankSetting.text = getString(R.string.otc_bank_bind)
            mTvBankSetting.setTextColor(Color.parseColor("#FF999999"))

//        一张银行卡未绑定
        } else if (mBankCount == 0) {
            // With no card left, the rows collapse and the selected look of the bank label is
            // cleared.
            if (isShow) {
                setBankInfoVisible(View.GONE, View.GONE, View.GONE)
                isShow = false
                mTvBankSetting.isSelected = isShow
            } else {
                setBankInfoVisible(View.GONE, View.GONE, View.GONE)
            }

            // Uses the set-up text and a lighter grey in place of the bound-card text.
            mTvBankSetting.text = getString(R.string.otc_bank_set)
            mTvBankSetting.setTextColor(Color.parseColor("#FFCCCCCC"))
        }
    }

    /**
     * 设置相应布局显示
     */
    private fun setBankInfoVisible(visible1: Int, visible2: Int, visible3: Int) {
        // Each row shares a visibility with its divider line so they appear and vanish together.
        mRlBankInfo1.visibility = visible1
        mLine1.visibility = visible1
        mRlBankInfo2.visibility = visible2
        mLine2.visibility = visible2
        mRlBankTip.visibility = visible3
        mLine3.visibility = visible3
    }

    /**
     * 绑定显示账户信息
     */
    private fun setData(bankAccount: ReceiptAccount?, name: TextView, bankName: TextView, bankNum: TextView, switch: UntouchableSwitchCompat) {
        bankAccount?.let {
            name.text = bankAccount.accountName
            bankName.text = getString(R.string.otc_bank_name, bankAccount.bankName)
            // Shows only the last four characters; a start below zero is clamped, so "6222001234"
            // shows "1234" and "123" shows "123".
            bankNum.text = getString(R.string.otc_bank_num, bankAccount.accountNo.substring(if (bankAccount.accountNo.length - 4 < 0) 0 else bankAccount.accountNo.length - 4, bankAccount.accountNo.length))

            // Checked means the card is enabled, the reverse of disabled.
            switch.isChecked = !bankAccount.disabled
            // The listener is replaced on each setData call, so each switch keeps just one.
            switch.setOnClickListener {
                var req = ModifyReceiptStatusReq()
                req.id = toSafeLong(bankAccount.id)
                // Sends the current checked state as disabled, so an enabled card asks to be
                // disabled and a disabled one asks to be enabled.
                req.disabled = switch.isChecked
                mPresenter?.modifyReceiptStatus(req, {
                    // The switch flips only inside the callback given to modifyReceiptStatus, not
                    // at the moment of the click.
                    switch.isChecked = !switch.isChecked
                    // The message follows the new state, open or closed.
                    if (switch.isChecked) {
                        toast(getString(R.string.otc_bank_open))
                    } else {
                        toast(getString(R.string.otc_bank_close))
                    }
                })
            }
        }
    }

    /**
     * Forwards to the String toast extension from the core ktx package.
     */
    fun toast(str: String) {
        str.toast()
    }
}
