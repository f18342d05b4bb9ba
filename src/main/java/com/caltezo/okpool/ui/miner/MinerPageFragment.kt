/*
 * Shows one miner tab's list. The tab's "type" comes from its arguments and its page size from
 * setPageSize. update builds a request from the current alias, algorithm and group, and its answer
 * replaces the list behind the RecyclerView. Requests are kept in SubHelper and all are cancelled
 * when the tab is hidden.
 */
package com.caltezo.okpool.ui.miner

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.net.request.RequestHub
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.GroupWorkersReq
import com.caltezo.okpool.entities.GroupWorkersResp
import com.caltezo.okpool.manager.UserListDataManager
import com.caltezo.okpool.network.OKPoolApiService
import com.caltezo.okpool.network.OKPoolHttpRequestConfig
import com.caltezo.rxutils.SubHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * One miner tab (type 1 all, 2 valid, 3 invalid) of the current group: the miners with their
 * hashrate and last share, as many as the page size the miner screen set.
 */
class MinerPageFragment : LazyFragment() {

    companion object Factory {
        /**
         * The bundle carries the tab's "type".
         */
        fun newInstance(args: Bundle) = MinerPageFragment().apply { arguments = args }
    }

    private val recyclerView: RecyclerView by bindView(R.id.rv_miner_page)
    private val emptyText: TextView by bindView(R.id.tv_miner_page_empty)

    /**
     * Stays 0 until the miner screen calls setPageSize, so a request made before then asks for 0
     * miners.
     */
    private var pageSize = 0
    /**
     * Backs the adapter; each answer clears it and fills it again.
     */
    private val workers = ArrayList<GroupWorkersResp.Worker>()
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = workers.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_miner, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val worker = workers[position]
            holder.itemView.findViewById<TextView>(R.id.tv_miner_name).text = worker.workerName
            holder.itemView.findViewById<TextView>(R.id.tv_miner_hashrate).text = worker.hashrate
            holder.itemView.findViewById<TextView>(R.id.tv_miner_time).text =
                    if (worker.lastShareTime > 0) worker.lastShareTime.formatDate("MM-dd HH:mm") else "--"
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_miner_page

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    override fun onVisible() {
        // Reloads each time the tab becomes visible.
        update()
    }

    override fun onInvisible() {
        // Cancels every request of this page, so a late answer does not touch a hidden tab.
        SubHelper.unsubscribe(this)
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    /**
     * Loads this tab's miners of the current alias, algorithm and group again.
     */
    fun update() {
        // Returns early until the view exists, because the list and empty text are bound views.
        if (view == null) return
        val algorithm = UserListDataManager.currentAlgorithm
        val req = GroupWorkersReq(UserListDataManager.currentAlias?.subPuid, algorithm?.algorithmType ?: 0,
                UserListDataManager.currentGroup?.groupName, (arguments?.getInt("type", 1) ?: 1) - 1, pageSize)
        val disposable = RequestHub.getServiceByRequest(OKPoolApiService::class, OKPoolHttpRequestConfig)
                .getGroupWorkers(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { it.printStackTrace() }) { resp ->
                    workers.clear()
                    if (resp.isSucceedAndDataValid) resp.data.workers?.let { workers.addAll(it) }
                    emptyText.visibility = if (workers.isEmpty()) View.VISIBLE else View.GONE
                    adapter.notifyDataSetChanged()
                }
        // Added without a key, so the next update does not cancel it; onInvisible cancels all of
        // them.
        SubHelper.add(this, disposable)
    }
}
