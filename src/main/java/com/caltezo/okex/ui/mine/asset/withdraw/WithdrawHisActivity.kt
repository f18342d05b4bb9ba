/*
 * Shows one currency's withdrawal history in a list and lets the user cancel orders that have not
 * finished. `init` sets up the RecyclerView and `HistoryAdapter`, then calls `loadData`.
 * `loadData` fetches the history for `currency` and passes the returned list to the adapter. The
 * adapter then rebinds each row through `HistoryViewHolderNew`. When a row's cancel button is
 * pressed, it calls `cancelOrder` on the activity, which reloads the list if the cancel succeeds.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.caltezo.biz.bean.WithdrawCancelReq
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.recycler.decoration.DecorationFactory
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.rxutils.RxBus

class WithdrawHisActivity : BaseActivity(), SecurityScreen {
    @JvmField
    var currency: Int = 0
    @JvmField
    var currencyName: String = ""
    /**
     * Created in `init`; the `loadData` callback dereferences it with `!!`, so `loadData` must not
     * run before `init`.
     */
    var mAdapter: HistoryAdapter? = null
    val v_app_bar by bindView<AppBarView>(R.id.v_app_bar)

    val recycler by bindView<MaoRecyclerView>(R.id.recycler)
    override val contentView: Int = R.layout.activity_withdraw_his

    override fun init() {
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(DecorationFactory.getColorLineDecoration(this, false, false))
        mAdapter = HistoryAdapter(this)
        recycler.adapter = mAdapter
        loadData()
    }

    /**
     * A nonzero response code only shows the server message. On code 0, the rows are replaced only
     * when both `data` and `withdrawHistory` are non-null; otherwise the rows already shown stay
     * as they are.
     */
    fun loadData() {
        ServiceFactory.createService(ApiService::class.java).getWithdrawHis(currency).subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawHisResp>>(this, true) {
            override fun onResponse(resp: BaseResp<AssetBean.WithdrawHisResp>): Boolean {
                if (resp.code != 0) {
                    toast(resp.msg)
                } else {
                    if (resp.data != null && resp.data.withdrawHistory != null) {
                        mAdapter!!.update(resp.data.withdrawHistory)
                    }
                }
                return true
            }

            override fun onFail(e: HttpException): Boolean {
                return false
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * This `currency` parameter shadows the activity field, and the request is built from the
     * row's `currencyId`. On code 0, the screen shows a success toast, reloads the list and posts
     * "cancel_withdraw" to RxBus for other listeners. Otherwise, it toasts the message only when
     * one exists.
     */
    fun cancelOrder(orderId: Long, currency: Int) {
        ServiceFactory.createService(ApiService::class.java).cancelWithdraw(WithdrawCancelReq(orderId, currency)).subscribe(object : HttpCallback<BaseResp<Void>>(this, "2", true) {
            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                if (resp?.code == 0) {
                    toastResource(R.string.recharge_his_status_success)
                    loadData()
                    RxBus.post("cancel_withdraw")
                } else {
                    resp?.msg?.let { toast(it) }
                }
                return false
            }

            override fun onFail(e: HttpException): Boolean {
                return false
            }

        })

    }

    /**
     * Inner class, so rows are inflated with the enclosing activity; `mContext` is stored but not
     * read in the shown code.
     */
    inner class HistoryAdapter(context: Context) : RecyclerView.Adapter<HistoryViewHolderNew>() {
        val mData = ArrayList<AssetBean.WithdrawHis>()
        var mContext: Context = context

        /**
         * Replaces the whole list rather than appending: an empty input clears every row, and
         * `notifyDataSetChanged` redraws them all.
         */
        fun update(data: ArrayList<AssetBean.WithdrawHis>) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): HistoryViewHolderNew {
            return HistoryViewHolderNew(LayoutInflater.from(this@WithdrawHisActivity).inflate(R.layout.item_withdraw_his_change, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: HistoryViewHolderNew, position: Int) {
            viewHolder.bindHolder(mData[position])
        }

        override fun getItemCount(): Int {
            return mData.size
        }
    }

    /**
     * Inner class, so binding can call the activity's `cancelOrder` and use the activity as the
     * color context.
     */
    inner class HistoryViewHolderNew(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_currency: TextView? = null
        var tv_chain: TextView? = null
        var tv_amount: TextView? = null
        var tv_address: TextView? = null
        var tv_time: TextView? = null
        var tv_status: TextView? = null
        var btn_cancel: Button? = null

        init {
            tv_currency = itemView.find<TextView>(R.id.tv_currency)
            tv_chain = itemView.find<TextView>(R.id.tv_chain)
            tv_amount = itemView.find<TextView>(R.id.tv_amount)
            tv_address = itemView.find<TextView>(R.id.tv_address)
            tv_time = itemView.find<TextView>(R.id.tv_time)
            tv_status = itemView.find<TextView>(R.id.tv_status)
            btn_cancel = itemView.find<Button>(R.id.btn_cancel)
        }

        fun bindHolder(item: AssetBean.WithdrawHis) {
            tv_currency?.text = item.currency
            tv_address?.text = item.address ?: ""
            tv_time?.text = item.convertDate()
            tv_status?.text = item.statusStr ?: ""
            // The amount gets a minus sign, so "0.5" shows as "-0.5"; a null or empty amount shows
            // as blank.
            tv_amount?.text = if (item.amount != null && item.amount.isNotEmpty()) "-${item.amount}" else ""
            tv_chain?.text = item.subCurrency
            // The chain label is hidden when `subCurrency` is null or empty.
            tv_chain?.visibility = if (item.subCurrency == null || (item.subCurrency ?: "").isEmpty()) View.GONE else View.VISIBLE
            //未完成订单支持取消
            if (item.status == 0) {
                btn_cancel?.visibility = View.VISIBLE
                // The listener is reattached on every bind because holders are recycled, and the
                // lambda captures this row's `id` and `currencyId`.
                btn_cancel?.setOnClickListener {
                    cancelOrder(item.id, item.currencyId)
                }
            } else {
                btn_cancel?.visibility = View.GONE
            }

            // Statuses above 3 other than 7 (e.g. 4, 5, 6, 8) turn orange, while 0–3 and 7 use the
            // primary color. Both branches set a color so a recycled row never keeps its old one.
            if (item.status > 3 && item.status != 7) {
                tv_status?.setTextColor(ContextCompat.getColor(this@WithdrawHisActivity, R.color.orange_text_color))
            } else {
                tv_status?.setTextColor(ContextCompat.getColor(this@WithdrawHisActivity, R.color.primary_text_color))
            }
        }
    }

    companion object {
    }
}
