package com.caltezo.debugbox.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.caltezo.debugbox.R
import com.caltezo.debugbox.bean.PhoneInfoBean
import com.caltezo.debugbox.utils.AppInfo
import com.caltezo.debugbox.config.DebugConfig
import com.caltezo.debugbox.widget.DividerDecoration
import java.util.Locale

/**
 * 手机信息界面
 */
class PhoneInfoActivity : BaseActivity() {
    private lateinit var llBack: LinearLayout
    private lateinit var tvUpload: TextView
    private lateinit var tvCopy: TextView
    private lateinit var recyclerView: RecyclerView

    private var adapter: ActivityAdapter? = null
    private val mListData = arrayListOf<PhoneInfoBean>()

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        llBack = findViewById(R.id.ll_back)
        tvUpload = findViewById(R.id.toolbar_upload)
        tvCopy = findViewById(R.id.toolbar_copy)
        recyclerView = findViewById(R.id.recycler_view)

        llBack.setOnClickListener { finish() }

        tvCopy.setOnClickListener {
            val sb = StringBuilder()
            mListData.forEach { phoneInfoBean: PhoneInfoBean ->
                sb.append(phoneInfoBean.title).append(":  ").append(phoneInfoBean.info).append("\n")
            }

            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.primaryClip = ClipData.newPlainText(null, sb.toString())

            Toast.makeText(this, "所有信息已经复制到剪贴板", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initData() {
        val userAgent = DebugConfig.getUserAgent()
        mListData.add(PhoneInfoBean("UserAgent", userAgent))

        val webUserAgent = DebugConfig.getWebUserAgent()
        mListData.add(PhoneInfoBean("WebUserAgent", webUserAgent))

        val userId = DebugConfig.getUserId()
        mListData.add(PhoneInfoBean("用户ID", userId))

        val systemVersion = Build.VERSION.RELEASE
        mListData.add(PhoneInfoBean("系统版本", systemVersion))

        val systemLanguage = Locale.getDefault().language
        mListData.add(PhoneInfoBean("系统语言", systemLanguage))

        val appName = AppInfo.getAppName(applicationContext)
        mListData.add(PhoneInfoBean("APP名称", appName))

        val appPId = AppInfo.getPackageName(applicationContext)
        mListData.add(PhoneInfoBean("APP包名", appPId))

        val appVersion = AppInfo.getVersionName(applicationContext)
        mListData.add(PhoneInfoBean("APP版本", appVersion))

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ActivityAdapter(this)
        recyclerView.adapter = adapter

        val color = ContextCompat.getColor(this, R.color.mainGrayC6)
        val width = resources.getDimension(R.dimen.one).toInt()
        recyclerView.addItemDecoration(DividerDecoration(color, width))

        adapter!!.addAll(mListData)
    }


    private inner class ActivityAdapter(context: Context) : RecyclerArrayAdapter<PhoneInfoBean>(context) {

        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
            return ViewHolder(parent)
        }

        inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<PhoneInfoBean>(parent, R.layout.item_phone_info) {
            internal var title: TextView
            internal var info: TextView

            init {
                title = `$`(R.id.tv_title)
                info = `$`(R.id.tv_info)
            }

            override fun setData(data: PhoneInfoBean?) {
                super.setData(data)

                title.text = data!!.title
                info.text = data.info
            }
        }
    }
}
