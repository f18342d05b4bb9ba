/*
 * Requests the article by id from ApiService when init runs, then fills the title, time and
 * content views from the response. Nothing is shown in these views until a successful response
 * with valid data arrives.
 */
package com.caltezo.okex.ui.home

import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.FlashNewsDetailsResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A flash news article (route "newsDetails", parameter id): its title, publication time and text.
 */
class FlashNewsDetailsActivity : BaseActivity() {

    @JvmField
    var id: Int = 0

    override val contentView: Int = R.layout.activity_flash_news_details

    private val appBar by bindView<AppBarView>(R.id.v_app_bar)
    private val tvTitle by bindView<TextView>(R.id.tv_news_title)
    private val tvTime by bindView<TextView>(R.id.tv_news_time)
    private val tvContent by bindView<TextView>(R.id.tv_news_content)

    override fun init() {
        appBar.setTitle(getString(R.string.flash_news_title))
        appBar.setSubDoVisible(View.GONE)
        RequestManager.createService(ApiService::class.java).getFlashNewsDetails(id)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<FlashNewsDetailsResp>>(this, true) {
                    override fun onResponse(resp: BaseResp<FlashNewsDetailsResp>): Boolean {
                        // A failed or data-less response returns false without touching any of the
                        // views.
                        if (!resp.isSucceedAndDataValid) {
                            return false
                        }
                        val news = resp.data
                        tvTitle.text = news.title
                        // Date reads createdDate as milliseconds since the epoch, and the result
                        // is formatted with the device's default locale and time zone.
                        tvTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(news.createdDate))
                        tvContent.text = news.content
                        return true
                    }
                })
    }
}
