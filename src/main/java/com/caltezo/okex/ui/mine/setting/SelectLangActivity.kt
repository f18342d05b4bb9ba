/*
 * Lists the selectable languages. On a tap it saves the choice, pushes it into the request user
 * agent, the Weex engine and both the activity and application resources, then restarts the app at
 * MainActivity so every screen is rebuilt in that locale. The list always holds three entries and
 * gains two more only when dynamic exchange support is off in config.
 */
package com.caltezo.okex.ui.mine.setting

import android.content.Intent
import android.content.res.Configuration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.common.LocaleHelper
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.core.widget.recycler.RecyclerDivider
import com.caltezo.okex.R
import com.caltezo.okex.net.config.OKExRequestsConfig
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.weex.WeexConfigManager
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import java.util.Locale

class SelectLangActivity : BaseActivity() {

    override val contentView = R.layout.activity_select_lang
    val mRecyclerView: RecyclerView by bindView(R.id.recyclerView)
    private var dialog: CommonDialog? = null


    override fun init() {
        val data = arrayListOf<LangBean>()
        data.add(LangBean("简体中文", Locale.SIMPLIFIED_CHINESE))
        data.add(LangBean("繁体中文", Locale.TRADITIONAL_CHINESE))
        data.add(LangBean("English", Locale.US))
        val isSupportDymaicExchange = getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)
        if (!isSupportDymaicExchange) {

            data.add(LangBean("Tiếng Việt", Locale("vi", "VN")))
            data.add(LangBean("Bahasa Indonesia", Locale("in", "ID")))
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = LangAdapter(data)
        mRecyclerView.addItemDecoration(RecyclerDivider(this, LinearLayoutManager.VERTICAL, dp2px(1.0f, applicationContext), resources.getColor(R.color.list_divider_color)))
        mRecyclerView.adapter = adapter
        adapter.setOnItemClick { langBean ->
            //切换语言
            changeAppLanguage(langBean)
            //关闭当前页面
            finish()
            // Reuses this activity's intent as a launch intent for MainActivity, and clear-task
            // plus new-task wipes the back stack so no screen built in the old locale survives;
            // calling finish just before does not stop the start call.
            setIntent(Intent(this, MainActivity::class.java))
            val intent = getIntent()
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            //重新调用onCreate()
            startActivity(getIntent())
        }
    }

    private fun changeAppLanguage(it: LangBean) {
        // Stored as language-country: Locale.US gives "en-US", SIMPLIFIED_CHINESE gives "zh-CN"
        // and TRADITIONAL_CHINESE gives "zh-TW".
        SPUtils.put("sp_lang_setting", "${it.locale.language}-${it.locale.country}", "lang_config")
        SPUtils.put("sp_lang_display", it.lang, "lang_config")
        LocaleHelper.refresh()
        //刷新userAgent
        OKExRequestsConfig.refreshUserAgent()
        //刷新Weex
        WXEnvironment.addCustomOptions("externalUserAgent", WeexConfigManager.instance.getWeexUserAgent())
        // Weex is given the refreshed user agent first and only then reloaded, so reloaded pages
        // run with the new option.
        WXSDKEngine.reload()
        //获取资源对象
        val resources = resources
        val metrics = resources.displayMetrics
        //获取配置对象
        val config: Configuration = resources.configuration
        //更改中的配置字体语言
        config.locale = it.locale
        //更新配置
        resources.updateConfiguration(config, metrics)

        // The application context's resources are updated too, so code that loads strings through
        // it also sees the new locale.
        val applicationResources = applicationContext.resources
        val metrics1 = resources.displayMetrics
        //获取配置对象
        val config1: Configuration = resources.configuration
        //更改中的配置字体语言
        config1.locale = it.locale
        //更新配置
        applicationResources.updateConfiguration(config1, metrics1)
    }

    override fun onDestroy() {
        // Dismissing is wrapped so that a failure there still lets super.onDestroy run.
        try {
            dialog?.dismiss()
            dialog = null
        } catch (e : Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * lang is the shown label, also stored as sp_lang_display; locale is what gets applied and
     * stored as language-country.
     */
    class LangBean (var lang : String, var locale : Locale)
}
