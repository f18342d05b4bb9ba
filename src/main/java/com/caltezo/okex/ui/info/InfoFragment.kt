/*
 * Shows a paged news list in a MaoRecyclerView and reloads page one each time the fragment becomes
 * visible. Pull-to-refresh resets the page to 1 and load-more increments it; both go through
 * loadData. loadData keeps its request in `call` so that onInvisible can cancel it. Each response
 * is parsed on OkHttp's callback thread, and every view change is posted through the recycler so
 * it runs on the UI thread.
 */
package com.caltezo.okex.ui.info

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.fastjson.JSON
import com.caltezo.biz.bean.info.InfoBean
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.net.config.HttpClientConfigurer
import com.caltezo.orouter.ORouter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class InfoFragment : LazyFragment() {

    override val layoutId: Int
        get() = R.layout.fg_info

    override fun onVisible() {
        refresh()
    }

    override fun onInvisible() {
        // drop a request that is still running
        if (call != null && !call!!.isCanceled) {
            call?.cancel()
            call = null
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recycler().setRefreshView(DefaultRefreshView(activity))
        recycler().setLoadMoreView(DefaultLoadMoreView(activity))
        recycler().layoutManager = LinearLayoutManager(activity)
        recycler().adapter = this@InfoFragment.adapter
        recycler().setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                refresh()
            }

            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    /**
     * recycler() returns the view bound to R.id.recycle, which initView wires with refresh and
     * load-more views, a layout manager and the adapter.
     */
    private val recycleDelegate by ViewFinder.bindView<MaoRecyclerView>(this, R.id.recycle)
    fun recycler() = recycleDelegate

    /**
     * Built on first access; a clicked item's value is passed as "url" to the "web" route with
     * "safe" set to false.
     */
    private val adapterDelegate by lazy {
        InfoListAdapter(activity) {
            ORouter.create(activity)
                    .put("url", it)
                    .put("safe", false)
                    .nav("web")
        }
    }
    val adapter: InfoListAdapter
        get() = adapterDelegate

    private var page = 1
    fun refresh() {
        page = 1
        loadData()
    }

    fun loadMore() {
        page++
        loadData()
    }

    /**
     * Holds only the most recent request, because each loadData call overwrites it.
     */
    var call: Call? = null
    fun loadData() {
        val builder = OkHttpClient.Builder()
        // A new client is built for each load after the configurer has applied its settings to the
        // builder.
        HttpClientConfigurer().configure(builder)
        call = builder.build()
                .newCall(Request.Builder().url(getConfigValue<String>("KEY_INFO_API_URL") + "/v1/essence_news?token=YOUR_API_TOKEN&limit=100").get().build())
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                recycler().post {
                    recycler().stopLoading()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The body is read and parsed on the callback thread, inside this try, so a
                    // body that is not JSON ends the load in the catch below.
                    val json = response.body()?.string()
                    val info = JSON.parseObject(json, InfoBean::class.java)
                    recycler().post {
                        // A non-200 code, a null result or an empty list leaves the adapter
                        // unchanged and only stops the loading indicator.
                        if (info != null && info.code == 200 && info.data != null && info.data.size > 0) {
                            val datas = info.data
                            setData(datas)
                            recycler().post {
                                recycler().stopLoading()
                                // A page with fewer than 15 items is treated as the last page. For
                                // example, 12 items set no-more-data to true, and 15 items set it
                                // to false.
                                recycler().setNoMoreData(datas.size < 15)
                            }
                        } else {
                            recycler().post {
                                recycler().stopLoading()
                                recycler().setNoMoreData(false)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A read or parse failure stops loading and sets no-more-data to true, which
                    // differs from the empty-response branch above.
                    e.printStackTrace()
                    recycler().post {
                        recycler().stopLoading()
                        recycler().setNoMoreData(true)
                    }
                }
            }
        })
    }

    fun setData(data: ArrayList<InfoBean.DataBean>) {
        // Passes true after refresh, when page is 1, and false after any load-more, so the adapter
        // can tell a first page from later pages.
        adapter.setData(data, page == 1)
    }
}
