/*
 * Shows the recharge history for one currency as a scrolling list. init sets up the recycler view
 * with a line divider and a HistoryAdapter, then calls loadData, which asks the API service for
 * the history of `currency`. A successful response is copied into RechargeHisItem rows and passed
 * to the adapter's update, which replaces its list and redraws. HistoryViewHolderNew then writes
 * each row's fields into its text views.
 */
package com.caltezo.okex.ui.mine.asset

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.recycler.decoration.DecorationFactory
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R

class RechargeHisActivity : BaseActivity(), SecurityScreen {
    var mAdapter: HistoryAdapter? = null

    override val contentView = R.layout.activity_recharge_his

    val v_app_bar: AppBarView by bindView(R.id.v_app_bar)

    val recycler: MaoRecyclerView by bindView(R.id.recycler)
    /**
     * Sent unchanged to getRechargeHis when loadData runs, so it must hold its value by the time
     * init runs; it starts at -1.
     */
    @JvmField
    var currency = -1
    @JvmField
    var currencyName = ""

    /**
     * The layout manager and adapter are set before loadData, because the response callback
     * dereferences mAdapter with !! and needs it to exist.
     */
    override fun init() {
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(DecorationFactory.getColorLineDecoration(this, hasHead = false, hasLastItem = false))


        mAdapter = HistoryAdapter(this)
        recycler.adapter = mAdapter
        loadData()

    }

    fun loadData() {
        ServiceFactory.createService(ApiService::class.java).getRechargeHis(currency)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.RechargeHisResp>>(this) {
                    // A non-zero code shows the server message and returns true. A zero code with
                    // data and a history list replaces the rows and returns true. A zero code with
                    // no data or no list returns false and leaves the current rows unchanged.
                    override fun onResponse(resp: BaseResp<AssetBean.RechargeHisResp>): Boolean {
                        if(resp.code != 0){
                            toast(resp.msg)
                            return true
                        }else if (resp.data != null && resp.data.rechargeHistory != null) {
                            val items = ArrayList<RechargeHisItem>()
                            resp.data.rechargeHistory.forEach {
                                val item = RechargeHisItem()
                                item.addr = it.address
                                item.amount = it.amount
                                item.status = it.status
                                // lastUpdate is formatted here once, so the view holder only shows
                                // ready-made text.
                                item.time = DecimalFormats.formatDate(it.lastUpdate)
                                item.currency = it.currency
                                item.subCurrency=it.subCurrency
                                items.add(item)
                            }
                            mAdapter!!.update(items)
                            return true
                        }
                        return false
                    }

                    // No handling of its own; the failure result is left to HttpCallback through
                    // the false return.
                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    override fun onResume() {
        super.onResume()
    }

    inner class RechargeHisItem {
        var addr: String = ""
        var amount = ""
        var status = ""
        var time = ""
        var currency = ""
        var subCurrency = ""
    }

    inner class HistoryAdapter(var mContext: Context) : RecyclerView.Adapter<HistoryViewHolderNew>() {

        val mData = ArrayList<RechargeHisItem>()

        /**
         * Clears before adding, so each response replaces the rows instead of appending. An empty
         * list empties the view, and notifyDataSetChanged redraws every row.
         */
        fun update(data: List<RechargeHisItem>) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * The second parameter is the view type even though it is named position. Inflating with
         * attachToRoot false applies the parent's layout params but leaves attaching to the
         * recycler view.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): HistoryViewHolderNew {
            return HistoryViewHolderNew(LayoutInflater.from(this@RechargeHisActivity).inflate(R.layout.item_recharge_his_change, viewGroup, false))
        }


        override fun onBindViewHolder(viewHolder: HistoryViewHolderNew, position: Int) {
            viewHolder.bindHolder(mData[position])
        }

        override fun getItemCount(): Int = mData.size
    }

    inner class HistoryViewHolderNew(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The lookups are kept as nullable fields, and bindHolder uses safe calls, so a view
         * missing from the row layout is skipped.
         */
        var tv_currency: TextView? = itemView.find<TextView>(R.id.tv_currency)
        var tv_chain: TextView? = itemView.find<TextView>(R.id.tv_chain)
        var tv_amount: TextView? = itemView.find<TextView>(R.id.tv_amount)
        var tv_address: TextView? = itemView.find<TextView>(R.id.tv_address)
        var tv_time: TextView? = itemView.find<TextView>(R.id.tv_time)
        var tv_status: TextView? = itemView.find<TextView>(R.id.tv_status)

        fun bindHolder(item: RechargeHisItem) {
            tv_time?.text = item.time
            tv_status?.text = item.status
            // Adds a plus sign before the amount, for example "0.5" becomes "+0.5".
            tv_amount?.text = "+${item.amount}"
            tv_currency?.text = item.currency
            tv_address?.text = item.addr
            tv_chain?.text = item.subCurrency
            // the chain label is shown only when a sub-currency is present
            if(item.subCurrency.isNullOrEmpty()){
                tv_chain?.visibility = View.GONE
            }else{
                tv_chain?.visibility = View.VISIBLE
            }
        }
    }
}
