package com.caltezo.debugbox.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.caltezo.debugbox.R
import com.caltezo.debugbox.bean.ActivityBean
import com.caltezo.debugbox.config.DebugConfig
import com.caltezo.debugbox.widget.DividerDecoration

/**
 * 功能：调试列表
 * 路径：com.caltezo.debugbox.activity.DebugListActivity
 */
class DebugListActivity : BaseActivity() {

    private lateinit var llBack: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private var adapter: ActivityAdapter? = null

    @JvmField
    var mUserAgent = ""
    @JvmField
    var mWebUserAgent = ""
    @JvmField
    var mUserId = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_debug_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        llBack = findViewById(R.id.ll_back)
        recyclerView = findViewById(R.id.recycler_view)
        llBack.setOnClickListener { finish() }
    }

    override fun initData() {
        Log.e(TAG, "user_agent = $mUserAgent")
        Log.e(TAG, "user_id = $mUserId")
        DebugConfig.setUserAgent(mUserAgent)
        DebugConfig.setWebUserAgent(mWebUserAgent)
        DebugConfig.setUserId(mUserId)
        val activities = ArrayList<ActivityBean>()
        activities.add(ActivityBean(getString(R.string.net_test), NetDebugActivity::class.java))
        activities.add(ActivityBean(getString(R.string.device_info), PhoneInfoActivity::class.java))
        activities.add(ActivityBean(getString(R.string.webview_text), WebViewActivity::class.java))
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ActivityAdapter(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerDecoration(ContextCompat.getColor(this, R.color.mainGrayC6), resources.getDimension(R.dimen.one).toInt()))
        adapter?.addAll(activities)
        adapter?.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@DebugListActivity, activities[position].getClassType())
                startActivity(intent)
            }

        })
    }

    private inner class ActivityAdapter internal constructor(context: Context) : RecyclerArrayAdapter<ActivityBean>(context) {

        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {

            return ViewHolder(parent)
        }

        inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<ActivityBean>(parent, R.layout.item_debug_list) {
            internal var textView: TextView = `$`(R.id.tv_title)

            override fun setData(data: ActivityBean?) {
                super.setData(data)
                textView.text = data!!.getTitle()
            }
        }
    }

}
