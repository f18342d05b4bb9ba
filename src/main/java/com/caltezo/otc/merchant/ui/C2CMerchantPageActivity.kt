/*
 * Shows a merchant's profile page: header info, a two-column grid of trade statistics and, when
 * viewing someone else, their open buy and sell orders. Each onStart calls refresh, which loads
 * the base info alone when publicMerchantId is empty, and otherwise zips the base info with the
 * order lists into one MergeMerchantData before building the list. The grid rows are rebuilt in
 * the shared merchantInfoList and drawn by adapter binders that register sets up in onCreate.
 * Follow, unfollow, black and unblack actions go through MerchantOrderUtil or dialogs and end by
 * calling refresh again. The blocked states either hide the content or show a dialog that can only
 * close the page.
 */
package com.caltezo.otc.merchant.ui

import android.content.DialogInterface
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.OKBaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.loadHead
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.utils.drawable.DrawableUtils
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.binder.SimpleDataBindingItemBinder
import com.caltezo.orouter.ORouter
import com.caltezo.otc.OtcStatusCodes
import com.caltezo.otc.R
import com.caltezo.otc.c2c.common.C2CCoinsManager
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.c2c.ui.share.C2CShareManager
import com.caltezo.otc.binding.C2CMerchantPageBinding
import com.caltezo.otc.binding.MerchantInfoBinding2
import com.caltezo.otc.identity.isTwoElementsLoaded
import com.caltezo.otc.identity.loadTwoElements
import com.caltezo.otc.merchant.bean.MerchantDetail
import com.caltezo.otc.merchant.bean.MerchantPageBaseInfoResp
import com.caltezo.otc.merchant.bean.MerchantUnfinishOrderResp
import com.caltezo.otc.merchant.bean.MergeMerchantData
import com.caltezo.otc.merchant.bean.TradeInfoItem
import com.caltezo.otc.merchant.bean.TradeInfoItemType
import com.caltezo.otc.merchant.bean.UnFinishOrderBean
import com.caltezo.otc.merchant.manager.MerchantOrderUtil
import com.caltezo.otc.merchant.ui.view.SelectBlackReasonDialog
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 商家页
 */
class C2CMerchantPageActivity : OKBaseActivity(), SecurityScreen {
    /**
     * Set in onCreate and sent with the end time in the interval event from onDestroy.
     */
    private var startTime = 0L

    /**
     * Empty by default; refresh sends only the base-info request when this is empty, and both
     * requests otherwise.
     */
    @JvmField
    var publicMerchantId = ""
    /**
     * Only read in onDestroy, where it is sent as the sharecode field of the interval event.
     */
    @JvmField
    var shareCode = ""

    private val adapter = MultiTypeAdapterEx()
    /**
     * Reused by both update methods: each clears it, refills it and hands it back to the adapter,
     * so the last completed refresh decides the rows.
     */
    private val merchantInfoList = ArrayList<Any>()

    /**
     * Set only by the zipped path in refresh. The click handlers read the target user from here,
     * so they do nothing, or pass an empty id, until that path has succeeded once.
     */
    private var baseInfo: MerchantPageBaseInfoResp? = null

    /**
     * Built once by showFinishDialog and kept, so later blocked responses show the same dialog
     * again and do not stack new ones.
     */
    private var finishDialog: CommonDialog? = null
    private lateinit var mBinding: C2CMerchantPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_c2c_merchant_page)
        // Binders must be registered before any items reach the adapter, and items only arrive
        // later from refresh in onStart.
        register()
        // 设置标题列表横跨两列，信息列表显示一列(设置使title和item有不同的span)
        val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // In the two-span grid each stat takes one span, so stats sit two per row, and
                // titles, spacers, warnings and orders take the full row. For example, five stats
                // fill three rows, and the fifth stat sits alone because the next full-width item
                // cannot fit beside it.
                return if (adapter.getItem(position) is TradeInfoItem) 1 else 2
            }
        }

        // Caching span indexes is sound here because the span size depends only on the class of
        // the item at each position.
        spanSizeLookup.isSpanIndexCacheEnabled = true
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.spanSizeLookup = spanSizeLookup
        mBinding.rvTradeInfo.layoutManager = gridLayoutManager
        mBinding.rvTradeInfo.adapter = adapter
        mBinding.setPresenter(MerchantClickHandler())
        // 如果没加载币种信息，加载币种信息
        if (!C2CConfig.isCoinLoaded()) {
            // Both loads are started without waiting and with empty callbacks; the page does not
            // depend on their result at this point.
            C2CCoinsManager.loadOtcCoin { }
        }
        // 如果没加载二要素，加载二要素
        if (!isTwoElementsLoaded()) {
            loadTwoElements { }
        }
    }

    override fun onStart() {
        super.onStart()
        // Running refresh here rather than in onCreate reloads the page each time it becomes
        // visible again, for example after returning from the order screen.
        refresh()
    }

    private fun refresh() {
        val merchantBaseInfo = RequestManager.createService(C2CApiService::class.java).loadMerchantBaseInfo(publicMerchantId)

        // 没有商家id时只请求基本信息
        if (publicMerchantId.isEmpty()) {
            // Here the single response fills the page directly as the merchant's own view; the
            // blocked states and the order lists are not checked.
            merchantBaseInfo.subscribe(object : BaseHttpCallback<BaseResp<MerchantPageBaseInfoResp>>(this) {
                override fun onException(ex: Throwable?): Boolean {
                    return false
                }

                override fun onResponse(resp: BaseResp<MerchantPageBaseInfoResp>?): Boolean {
                    resp?.let {
                        if (it.isSucceedAndDataValid()) {
                            // A valid response shows the container and fills it; an invalid one
                            // hides the container and toasts the server message.
                            mBinding.scContainer.visibility = View.VISIBLE
                            updateUiMerchantHimself(resp.data)
                            // 关注商家
                            mBinding.setShowHint(resp.data.follow)
                            // 商家基本信息
                            mBinding.setMerchantInfo(resp.data)
                            mBinding.ivHead.loadHead(resp.data.avatarImage.replace("https", "http"))
                            mBinding.executePendingBindings()
                        } else {
                            mBinding.scContainer.visibility = View.GONE
                            toast(resp.msg)
                        }
                    }
                    // Returning true appears to mark the response as handled by this callback,
                    // including the failure branch that already toasted.
                    return true
                }
            })
        } else {
            val merchantOrders = RequestManager.createService(C2CApiService::class.java).loadMerchantOrder(publicMerchantId)
            // zip emits only after both requests have answered, so the merge step always sees the
            // base info and the order lists together.
            Flowable.zip(merchantBaseInfo, merchantOrders,
                    BiFunction { baseInfo: BaseResp<MerchantPageBaseInfoResp>, tradeOrder: BaseResp<MerchantUnfinishOrderResp> ->
                        val mergeMerchantData = MergeMerchantData()
                        // The black state decides visibility. BLACK_OTHER only toasts and still
                        // shows the page with masked stats. BLACKED and BLACK_EACH_OTHER hide the
                        // content and open the blocking dialog. Any other state dismisses a dialog
                        // left over from an earlier refresh.
                        if (baseInfo.isSucceedAndDataValid()) {
                            mergeMerchantData.baseInfo = baseInfo.data
                            // 如果状态是对方拉黑我
                            if (mergeMerchantData.baseInfo.blackState == "BLACK_OTHER") {
                                toast(baseInfo.msg)
                            }
                            // 如果状态为自己拉黑对方/互相拉黑，弹出弹框且不显示完成度和订单信息
                            if (mergeMerchantData.baseInfo.blackState == "BLACKED" || mergeMerchantData.baseInfo.blackState == "BLACK_EACH_OTHER") {
                                showFinishDialog(baseInfo.msg)
                                mBinding.scContainer.visibility = View.GONE
                                // Setting isHideView makes the subscriber skip every UI update, so
                                // the hidden container is not refilled.
                                mergeMerchantData.isHideView = true
                            } else {
                                finishDialog?.dismiss()
                                mBinding.scContainer.visibility = View.VISIBLE
                            }
                        } else {
                            if (baseInfo.code == 16003) {
                                mBinding.scContainer.visibility = View.GONE
                                mergeMerchantData.isHideView = true
                                toast(baseInfo.msg)
                            } else {
                                mBinding.scContainer.visibility = View.GONE
                                mergeMerchantData.isHideView = true
                                toast(baseInfo.msg)
                            }
                        }
                        // A failed order request only toasts; the merged object keeps whatever
                        // default its tradeOrder field holds.
                        if (tradeOrder.isSucceedAndDataValid()) {
                            mergeMerchantData.tradeOrder = tradeOrder.data
                        } else {
                            toast(tradeOrder.msg)
                        }
                        return@BiFunction mergeMerchantData
                    }).subscribe(Consumer {
                // Hidden results leave the header and list as they were from the previous refresh.
                if (!it.isHideView) {
                    // This flag makes all five stats show "--.--". It also
                    // turns on the divider.
                    val isBlackOther = it.baseInfo.blackState == "BLACK_OTHER"
                    // 查看自己和别人的商家页的处理
                    if (it.baseInfo.self) {
                        updateUiMerchantHimself(it.baseInfo)
                    } else {
                        updateUiNotMerchantHimself(it, isBlackOther)
                    }
                    baseInfo = it.baseInfo
                    // 关注商家
                    mBinding.setShowHint(it.baseInfo.follow)
                    mBinding.setShowDivider(isBlackOther)
                    // 商家基本信息
                    mBinding.setMerchantInfo(it.baseInfo)
                    mBinding.ivHead.loadHead(it.baseInfo.avatarImage.replace("https", "http"))
                    mBinding.executePendingBindings()
                }
            }, Consumer<Throwable> {
                it.printStackTrace()
                toastResource(R.string.request_fail)
            })
        }
    }

    /**
     * 更新界面--商家查看自己的商家页
     */
    private fun updateUiMerchantHimself(baseInfo: MerchantPageBaseInfoResp) {
        // Builds eight one-span stat rows and no order rows. The two average times are parsed with
        // toSafeInt and then formatted by MerchantOrderUtil.formatTime.
        merchantInfoList.clear()
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_trade_money_total), baseInfo.commonOrderTotal))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_trade_amount_total), baseInfo.orderTotalCount))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_complete_rate), baseInfo.finishRate))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_avg_pay_money_time), MerchantOrderUtil.formatTime(baseInfo.avgPaidTime.toSafeInt())))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_avg_pay_coin_time), MerchantOrderUtil.formatTime(baseInfo.avgCompletedTime.toSafeInt())))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_serve_people_quantity), baseInfo.tradeUserCount))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_blacked_times), baseInfo.blackUserCount))
        // The account state cell is a colored span rather than plain text; see getAccountStatus.
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_account_state), getAccountStatus(baseInfo)))
        adapter.setItems(merchantInfoList)
        try {
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新界面--用户/商家请求别人商家页的处理
     */
    private fun updateUiNotMerchantHimself(merge: MergeMerchantData, isBlackOther: Boolean = false, isBlacked: Boolean = false) {
        // Builds five stat rows, which are masked as "--.--" when the other party has blocked this
        // user. These are followed by an optional warning, then the sell list and then the buy
        // list, each list with its own title row.
        merchantInfoList.clear()
        // 5个数据
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_serve_people_quantity), if (isBlackOther) "--.--" else merge.baseInfo.tradeUserCount))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_trade_amount_total), if (isBlackOther) "--.--" else merge.baseInfo.orderTotalCount))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_complete_rate), if (isBlackOther) "--.--" else merge.baseInfo.finishRate))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_avg_pay_money_time), if (isBlackOther) "--.--" else MerchantOrderUtil.formatTime(merge.baseInfo.avgPaidTime.toSafeInt())))
        merchantInfoList.add(TradeInfoItem(getString(R.string.c2c_merchant_avg_pay_coin_time), if (isBlackOther) "--.--" else MerchantOrderUtil.formatTime(merge.baseInfo.avgCompletedTime.toSafeInt())))

        // Any positive count of unfinished orders adds a single warning row; it does not add one
        // row per order.
        if (merge.tradeOrder.countUnFinishedOrder > 0) {
            merchantInfoList.add(MerchantDetail(TradeInfoItemType.UNFINISH_WARNING, ""))
        }

        // 买单
        if (merge.tradeOrder.sell.isNotEmpty()) {
            merchantInfoList.add(MerchantDetail(TradeInfoItemType.LIST_TITLE, getString(R.string.c2c_merchant_buy_order_title)))
        }

        merge.tradeOrder.sell.forEachIndexed { index, unFinishOrderBean ->
            merchantInfoList.add(unFinishOrderBean)
            // Spacers go only between sell orders: three orders give order, space, order, space,
            // order.
            if (index != merge.tradeOrder.sell.lastIndex) merchantInfoList.add(MerchantDetail(TradeInfoItemType.ITEM_SPACE, ""))
        }
        // 卖单
        if (merge.tradeOrder.buy.isNotEmpty()) {
            merchantInfoList.add(MerchantDetail(TradeInfoItemType.LIST_TITLE, getString(R.string.c2c_merchant_sell_order_title)))
        }

        // Each buy order is followed by a spacer, and the last one by a second spacer. For
        // example, two orders give order, space, order, space, space.
        merge.tradeOrder.buy.forEachIndexed { index, unFinishOrderBean ->
            merchantInfoList.add(unFinishOrderBean)
            merchantInfoList.add(MerchantDetail(TradeInfoItemType.ITEM_SPACE, ""))
            if (index == merge.tradeOrder.buy.lastIndex) {
                merchantInfoList.add(MerchantDetail(TradeInfoItemType.ITEM_SPACE, ""))
            }
        }
        adapter.setItems(merchantInfoList)
        try {
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun register() {
        // One MerchantDetail class maps to three layouts; the linker below picks one by index in
        // the order they are passed to this call.
        adapter.register(MerchantDetail::class.java)
                .to(object : SimpleDataBindingItemBinder<MerchantDetail, ViewDataBinding>(R.layout.item_c2c_merchant_page_space, OtcStatusCodes.CODE_B) {},
                        object : SimpleDataBindingItemBinder<MerchantDetail, ViewDataBinding>(R.layout.item_c2c_merchant_page_title, OtcStatusCodes.CODE_B) {},
                        object : SimpleDataBindingItemBinder<MerchantDetail, MerchantInfoBinding2>(R.layout.item_c2c_merchant_page_warning, OtcStatusCodes.CODE_B) {
                            // The warning row ignores the item's text and always shows the
                            // clickable span built by getUnFinishOrderWarning.
                            override fun bindItem(holder: BindingViewHolder<MerchantInfoBinding2>, item: MerchantDetail) {
                                super.bindItem(holder, item)
                                // 设置点击事件.
                                holder.viewDataBinding.textView.movementMethod = LinkMovementMethod.getInstance()
                                holder.viewDataBinding.textView.text = getUnFinishOrderWarning()
                            }
                        })
                // 按条目类型选择间隔、标题或提示的布局
                .withLinker { _, item: MerchantDetail ->
                    when (item.type) {
                        // Each number is a position in the binder list above: 0 is the spacer, 1
                        // is the title, and any other type, such as UNFINISH_WARNING, uses the
                        // warning binder.
                        TradeInfoItemType.ITEM_SPACE -> 0
                        TradeInfoItemType.LIST_TITLE -> 1
                        else -> 2
                    }
                }


        // Each class has a single binder, so the linker always returns index 0.
        adapter.register(TradeInfoItem::class.java)
                .to(object : SimpleDataBindingItemBinder<TradeInfoItem, ViewDataBinding>(R.layout.item_c2c_merchant_trade_info, OtcStatusCodes.CODE_A) {})
                .withLinker { _, _: TradeInfoItem -> 0 }

        adapter.register(UnFinishOrderBean::class.java)
                .to(UnFinishOrderItemBinder(this))
                .withLinker { _, _: UnFinishOrderBean -> 0 }
    }

    /**
     * 获得未完成订单文字提示
     */
    private fun getUnFinishOrderWarning(): SpannableString {
        // The three strings are joined and styled by offsets. With a start of 10 characters and a
        // middle of 4, the middle color and link cover offsets 10 to 14, and the end color runs
        // from 14 to the full length.
        val start = getString(R.string.c2c_merchant_unfinish_warning_start)
        val middle = getString(R.string.c2c_merchant_unfinish_warning_middle)
        val end = getString(R.string.c2c_merchant_unfinish_warning_end)
        val spannableString = SpannableString(start + middle + end)
        // 设置文本颜色
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.warning_text_color)), 0, start.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.primary_blue_color)), start.length, start.length + middle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // 设置超链接
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                // Opens the order route with order_type 0 and leaves this activity on the back
                // stack.
                ORouter.create(this@C2CMerchantPageActivity).put("order_type", 0).nav("otc_order")
            }

            // Overriding without calling the superclass turns off the underline and also skips the
            // default link styling, so the blue foreground span decides the link color.
            override fun updateDrawState(ds: TextPaint?) {
                ds?.isUnderlineText = false
            }
        }, start.length, start.length + middle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.warning_text_color)), start.length + middle.length, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun getAccountStatus(baseInfo: MerchantPageBaseInfoResp): SpannableString {
        // The disabled flag picks both the text and its color: frozen in the warning color, or
        // normal in the title color.
        val string = getString(if (baseInfo.disabled) R.string.c2c_merchant_account_state_frozen else R.string.c2c_merchant_account_state_normal)
        val spannableString = SpannableString(string)
        // 设置文本颜色
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(if (baseInfo.disabled) R.color.warning_text_color else R.color.title_color)), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 点击事件
     */
    inner class MerchantClickHandler {
        /**
         * Starts at 0, so the first tap always passes the interval check. For example, taps at
         * 1000 ms and 2500 ms share only once, and a tap at 4100 ms shares again.
         */
        private var lastShareTime = 0L

        /**
         * If the other party has blocked this user, a confirm dialog comes first and following
         * happens only on confirm. Otherwise following is sent at once. Nothing happens while
         * baseInfo is still null.
         */
        fun onClickFollow(view: View) {
            onEvent("fiat_mpage_follow", mapOf("followed_id" to "${baseInfo?.publicUserId}"))
            baseInfo?.let {
                if (it.blackState == "BLACK_OTHER") {
                    showFollowAndUnBlackDialog()
                } else {
                    followOperation(true)
                }
            }
        }

        fun onClickCancelFollow(view: View) {
            followOperation(false)
        }

        /**
         * Blocking someone who is followed first goes through the unfollow confirmation, and then
         * the same reason dialog opens as in the unfollowed case.
         */
        fun onClickBlack(view: View) {
            onEvent("fiat_mpage_black", mapOf("blacked_id" to "${baseInfo?.publicUserId}"))
            baseInfo?.let {
                if (it.follow) {
                    showBlackAndUnFollowDialog(it.publicUserId)
                } else {
                    showBlackBottomDialog(it.publicUserId)
                }
            }
        }

        fun onClickShare(view: View) {
            // The first tap shares, and further taps within the 3-second window are dropped.
            val intervalSeconds: Long = 3 //时间间隔 目前设置为3秒
            val now = System.currentTimeMillis()
            if (now - lastShareTime >= TimeUnit.SECONDS.toMillis(intervalSeconds)) {
                lastShareTime = now
                C2CShareManager.shareBusiness(this@C2CMerchantPageActivity)
                onEvent("share_click", mapOf("share_from" to "fiat_mpage"))
            }
        }

        fun onClickCancelBlack(view: View) {
            // On completion the page reloads, which brings back the stats and the order lists that
            // the black state had masked.
            MerchantOrderUtil.cancelBlack(baseInfo?.publicUserId ?: "") {
                refresh()
            }
        }


    }

    companion object

    /**
     * 关注、取消关注调用
     * isFollow:true关注  false取关
     */
    fun followOperation(isFollow: Boolean) {
        // The callback value sets the follow hint before the reload, so the button changes state
        // without waiting for the new base info.
        MerchantOrderUtil.follow(baseInfo?.publicUserId ?: "", isFollow) {
            mBinding.setShowHint(it)
            toast(getString(if (isFollow) R.string.c2c_merchant_follow_toast else R.string.c2c_merchant_unfollow_toast))
            refresh()
        }
    }

    /**
     * 已关注时先确认，再展示拉黑页
     */
    private fun showBlackAndUnFollowDialog(publicUserId: String) {
        // The reason dialog opens only from the callback of the unfollow confirmation, so
        // dismissing the confirmation leaves the follow in place.
        MerchantOrderUtil.showUnFollowDialog(this) {
            showBlackBottomDialog(publicUserId)
        }
    }

    /**
     * 发现对方拉黑我显示能继续关注我们
     */
    private fun showFollowAndUnBlackDialog() {
        CommonDialog.CommonDialogBuilder(this)
                .setCloseIcon(DrawableUtils.getTintedDrawable(R.drawable.ic_close_black_24dp, R.color.text_color))
                .setCancelable(true)
                .setMessage(getString(R.string.c2c_merchant_follow_unblack_warning))
                .setNegativeButton(getString(R.string.c2c_dialog_cancel_order_negative), null)
                .setPositiveButton(getString(R.string.c2c_confirm)) { _: DialogInterface, which: Int ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        followOperation(true)
                    }
                }.show()
    }

    /**
     * Returns null until showFinishDialog has run once.
     */
    fun getFinishDialog(): CommonDialog? {
        return finishDialog
    }

    // 如果状态为自己拉黑对方/互相拉黑，弹出弹框且不显示完成度和订单信息
    private fun showFinishDialog(msg: String) {
        // The message is set only when the dialog is first built, so later blocked responses show
        // it again with the first message.
        if (finishDialog == null) {
            // 根据xml生成一个View对象
            val mView = layoutInflater.inflate(R.layout.dialog_msg_confirm, null)
            val tvMsg = mView.findViewById<TextView>(R.id.tv_msg)
            tvMsg.text = msg
            val btnOk = mView.findViewById<Button>(R.id.btn_ok)
            btnOk.setOnClickListener {
                // The OK button is the only way out, and it closes the whole page, not just the
                // dialog.
                finish()
            }
            finishDialog = CommonDialog.CommonDialogBuilder(this)
                    .setCancelable(false)
                    .setView(mView)
                    .build()
            finishDialog?.setCanceledOnTouchOutside(false)
            // 屏蔽返回键
            finishDialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            finishDialog?.show()
        } else {
            // A cached dialog is shown again only when hidden, for example after refresh dismissed
            // it while the state was not blocked.
            if (finishDialog != null && finishDialog?.isShowing == false) {
                finishDialog?.show()
            }
        }
    }

    /**
     * 展示拉黑页
     *
     * @param publicUserId
     */
    private fun showBlackBottomDialog(publicUserId: String) {
        val dialog = SelectBlackReasonDialog.newInstance(publicUserId, channel = "mpageblack")
        // A successful block reloads the page, so the new black state takes effect through
        // refresh.
        dialog.setSuccessCallback {
            refresh()
        }
        dialog.show(fragmentManager, dialog::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        val map = mapOf(
                "start_time" to startTime.toString(),
                "end_time" to System.currentTimeMillis().toString(),
                "sharecode" to shareCode)

        // Sends the visit span in epoch milliseconds together with the share code; then the Rx
        // subscriptions tied to this activity are released and MerchantOrderUtil is cleared.
        onEvent("fiat_mpage_interval", map)
        SubHelper.unsubscribe(this)
        MerchantOrderUtil.clear()
    }
}
