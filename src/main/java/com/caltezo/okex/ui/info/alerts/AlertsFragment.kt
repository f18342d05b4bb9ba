/*
 * Loads up to 100 alert messages over HTTP whenever the fragment becomes visible or the user pulls
 * to refresh, and shows them in a refreshable list. loadData builds a new configured OkHttp client
 * for each request and keeps the pending call in the call field so onInvisible can cancel it. The
 * JSON body is parsed on the network thread. Only the list update and the end of the refresh
 * animation are posted back to the view's thread.
 */
package com.caltezo.okex.ui.info.alerts

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.fastjson.JSON
import com.caltezo.biz.bean.info.AlertsBean
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.core.widget.recycler.RecyclerDivider
import com.caltezo.okex.R
import com.caltezo.okex.net.config.HttpClientConfigurer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class AlertsFragment : LazyFragment() {
    /**
     * Latest in-flight request: set by loadData, then cancelled and cleared by onInvisible when
     * the fragment is hidden.
     */
    var call: Call? = null
    val recycle: MaoRecyclerView by bindView(R.id.recycle)
    val adapter by lazy { AlertsAdapter(activity) }

    override fun onVisible() {
        loadData()
    }

    override fun onInvisible() {
        // Cancelling an enqueued OkHttp call reports it through onFailure, which still stops the
        // refresh indicator.
        if (call != null && !call!!.isCanceled) {
            call?.cancel()
            call = null
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recycle.setRefreshView(DefaultRefreshView(activity))
        recycle.layoutManager = LinearLayoutManager(activity)
        val itemDecoration = RecyclerDivider(activity, LinearLayoutManager.VERTICAL, dp2px(1F, activity.applicationContext),
                resources.getColor(R.color.list_divider_color))
        recycle.addItemDecoration(itemDecoration)
        recycle.adapter = adapter
        recycle.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                loadData()
            }

            // Paging is not used; every load fetches the same single batch.
            override fun onLoadMore() {}
        })
    }

    fun loadData() {
        val builder = OkHttpClient.Builder()
        HttpClientConfigurer().configure(builder)
        val okHttpClient = builder.build()
        val request = Request.Builder()
                .get()
                .url(getConfigValue<String>("KEY_INFO_API_URL") + "/v1/message?token=YOUR_API_TOKEN&limit=100")
                .build()
        val call = okHttpClient.newCall(request)
        this.call = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                recycle.post {
                    recycle.refreshComplete()
                }
            }

            // Runs on OkHttp's background thread, so reading and parsing the body happen here and
            // only UI work is posted.
            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()
                    val json = body?.string()
                    // Parsing runs here, inside the surrounding try block.
                    val bean = JSON.parseObject(json, AlertsBean::class.java)
                    recycle.post {
                        // The list is replaced only when the server reports code 200 with a
                        // non-empty data list; an empty, null or failed response leaves the
                        // previous items on screen.
                        if (bean != null && bean.code == 200 && bean.data != null && bean.data.size > 0) {
                            setData(bean.data)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    recycle.post {
                        recycle.refreshComplete()
                    }
                }
            }
        })
    }

    fun setData(data: ArrayList<AlertsBean.DataBean>) {
        adapter.setData(data)
    }

    override val layoutId = R.layout.fg_alerts

}
