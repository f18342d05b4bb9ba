/*
 * Shows the identity-verification home page: three level rows, a large-trade verification button
 * and a re-authentication button, acting as the view half of a contract with OkexKycHomePresenter.
 * init binds every view, builds the description text from a domain chosen by config, then creates
 * the presenter and hands it this view. From then on the presenter drives row text, colour,
 * clickability and visibility through the override setters, and row or button taps are routed back
 * to presenter calls. Result pages are swapped in as OkexKycResultFragment with the presenter as
 * their callback. isStartedFace links leaving for the face video page to a status reload in
 * onStart.
 */
package com.caltezo.kyc.business.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.ColorInt
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.utils.drawable.DrawableUtils
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.kyc.R

/**
 * 实名认证首页
 *
 */
class OkexKycHomeActivity : BaseActivity(), View.OnClickListener, OkexKycHomeContract.View {

    /**
     * Set to true only after showFaceVideoPage actually starts an external viewer; onStart clears
     * it before reloading, so each return triggers exactly one reload.
     */
    override var isStartedFace: Boolean = false // 判断是否是从上传照片返回的
    /**
     * Every use goes through ?. so taps or callbacks after onDestroy nulls it are ignored rather
     * than crashing.
     */
    private var presenter: OkexKycHomeContract.Presenter? = null

    // activity_okex_kyc_home
    private lateinit var appBar: AppBarView
    /**
     * The three row layouts start disabled in init and change only through showLevelItem or
     * setFaceButtonEnabled.
     */
    private lateinit var level1Layout: RelativeLayout
    private lateinit var level1Status: TextView
    private lateinit var level1Arrow: ImageView
    private lateinit var level2Layout: RelativeLayout
    private lateinit var level2Status: TextView
    private lateinit var level2Progress: ProgressBar
    private lateinit var level2Arrow: ImageView
    private lateinit var level3Layout: RelativeLayout
    private lateinit var level3Status: TextView
    private lateinit var level3Arrow: ImageView
    private lateinit var line1: ImageView
    private lateinit var line2: ImageView
    private lateinit var kycDescTitle: TextView
    private lateinit var kycDesc: TextView

    private lateinit var bigTradingVerify: TextView
    private lateinit var reAuth: TextView
    /**
     * Stored by setReAuthViewStatus and used only as the format argument of the re-auth dialog
     * message; it stays 0 until the presenter reports a count.
     */
    private var reAuthCount = 0


    override val contentView: Int = R.layout.activity_okex_kyc_home

    /**
     * Returns the application context, not the activity; anything that needs an activity, such as
     * dialogs, uses activity instead.
     */
    override val context: Context get() = applicationContext

    override val activity: Activity get() = this

    override fun init() {
        appBar = findViewById(R.id.kyc_home_bar)
        level1Status = findViewById(R.id.leve1_status)
        level1Arrow = findViewById(R.id.leve1_arrow)
        level1Layout = findViewById(R.id.leve1_layout)
        level2Status = findViewById(R.id.leve2_status)
        level2Arrow = findViewById(R.id.leve2_arrow)
        level2Progress = findViewById(R.id.leve2_progress)
        level2Layout = findViewById(R.id.leve2_layout)
        level3Status = findViewById(R.id.leve3_status)
        level3Arrow = findViewById(R.id.leve3_arrow)
        level3Layout = findViewById(R.id.leve3_layout)

        // 启动时level 1 2 3 默认不可点击
        level1Layout.isEnabled = false
        level2Layout.isEnabled = false
        level3Layout.isEnabled = false


        line1 = findViewById(R.id.leve1_line)
        line2 = findViewById(R.id.leve2_line)
        kycDescTitle = findViewById(R.id.kyc_desc_title)
        kycDesc = findViewById(R.id.kyc_desc)

        bigTradingVerify = findViewById(R.id.kyc_big_trading_verify)
        reAuth = findViewById(R.id.kyc_re_auth)

        // With the dynamic-exchange flag on, the selected broker's domainUrl is used, falling back
        // to an empty string when no broker is selected or its domain is null; otherwise the host
        // URL from config is used.
        var domainUrl: String
        // 是否支持经纪商
        if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            val info = BrokersManager.getSelectedBrokerInfo()
            domainUrl = if (info != null) info.domainUrl ?: "" else ""
        } else {
            domainUrl = getConfigValue("KEY_HOST_URL")
        }

        // The kyc_desc format string receives two arguments in this order, the orange colour
        // string and then the domain, and the result is parsed as HTML.
        kycDesc.text = Html.fromHtml(getString(R.string.kyc_desc, getString(R.string.primary_orange_color),domainUrl))

        // The presenter is created last so all lateinit views are bound before presenter.init
        // receives this view; setting a view earlier would throw if the presenter called a setter
        // during init.
        presenter = OkexKycHomePresenter()
        presenter?.init(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart also runs on the return from the external face page, which is when the flag is
        // true.
        if (isStartedFace) {
            isStartedFace = false

            // 刷新最新的状态
            presenter?.loadKycInfo(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // 右侧按钮
        layoutRightMenu()

        // Listeners exist only between onResume and onPause, so clicks are handled only while the
        // page is in the foreground.
        level1Layout.setOnClickListener(this)
        level2Layout.setOnClickListener(this)
        level3Layout.setOnClickListener(this)

        bigTradingVerify.setOnClickListener(this)

        reAuth.setOnClickListener(this)

    }

    override fun onPause() {
        super.onPause()
        level1Layout.setOnClickListener(null)
        level2Layout.setOnClickListener(null)
        level3Layout.setOnClickListener(null)

        bigTradingVerify.setOnClickListener(null)

        reAuth.setOnClickListener(null)
    }

    /**
     * 右侧按钮布局
     */
    private fun layoutRightMenu() {
        // Both top buttons get the status bar height as top margin and the app bar height as
        // height, so they sit inside the bar; if the params are not RelativeLayout.LayoutParams
        // the safe cast gives null and that button is left unchanged.
        var param = bigTradingVerify.layoutParams as? RelativeLayout.LayoutParams
        param?.let {
            it.topMargin = AppBarView.getStatusBarHeight()
            it.height = appBar.getAppBarHeight().toSafeInt()
        }

        param = reAuth.layoutParams as? RelativeLayout.LayoutParams
        param?.let {
            it.topMargin = AppBarView.getStatusBarHeight()
            it.height = appBar.getAppBarHeight().toSafeInt()
        }
    }

    /**
     * Dispatches by view id; any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.leve1_layout -> {
                presenter?.startLevel1(this)
            }
            R.id.leve2_layout -> {
                presenter?.startLevel2(this)
            }
            R.id.leve3_layout -> {
                presenter?.startLevel3(this)
            }
            R.id.kyc_big_trading_verify -> {  //大额交易身份认证
                presenter?.starBigTadingVerifyWithStatus(this)
            }
            R.id.kyc_re_auth -> {
                showReAuthDialog()
            }
        }
    }

    /**
     * Opens the URL with ACTION_VIEW in whatever app resolves it; if nothing resolves, nothing
     * happens and isStartedFace stays false. Any exception from parsing or starting is printed and
     * swallowed with the same result, and the tracking event fires only after startActivity
     * returns.
     */
    override fun showFaceVideoPage(url: String?) {
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val contentUrl = Uri.parse(url)
            intent.data = contentUrl
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                onEvent("facepp_view")
                isStartedFace = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 要求用户弹出提示框
     */
    private fun showReAuthDialog() {
        // The dialog can be dismissed by back or by an outside touch; only the positive button
        // dismisses it and then asks the presenter to set the re-auth status.
        val dialog = CommonDialog.CommonDialogBuilder(activity)
                .setTitle(R.string.kyc_to_level1_reAuth)
                .setCloseIcon(DrawableUtils.getTintedDrawable(R.drawable.ic_close_black_24dp, R.color.text_color))
                .setMessage(this.getString(R.string.kyc_to_level1_reAuth_desc, reAuthCount))
                .setCancelable(true)
                .setPositiveButton(R.string.kyc_result_reset_verification) { di, _ ->
                    di.dismiss()
                    presenter?.setReAuthStatus()
                }
                .build()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    override fun showLevelFail(level: Int, countryId: String, tip1: String, tip2: String) {
        // The three show methods differ only in the arguments to newKycInstance: here (level,
        // false, 1), in showLevelPass (level, false, 0), in showLevel2Fail (2, true, 1).
        val resultFragment = OkexKycResultFragment.newKycInstance(level, false, 1, tip1, tip2)
        // A null presenter gives a null callback, but a presenter that does not implement
        // ResultClickCallBack throws ClassCastException here.
        resultFragment.callBack = presenter as OkexKycResultContract.ResultClickCallBack?
        fragmentManager.beginTransaction()
                .replace(R.id.kyc_home_base_layout, resultFragment, OkexKycResultFragment::class.java.simpleName)
                .addToBackStack(OkexKycResultFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    override fun showLevelPass(level: Int, countryId: String, tip1: String, tip2: String) {
        val resultFragment = OkexKycResultFragment.newKycInstance(level, false, 0, tip1, tip2)
        resultFragment.callBack = presenter as OkexKycResultContract.ResultClickCallBack?

        fragmentManager.beginTransaction()
                .replace(R.id.kyc_home_base_layout, resultFragment, OkexKycResultFragment::class.java.simpleName)
                .addToBackStack(OkexKycResultFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    // 人脸识别失败 取消重新识别
    override fun showLevel2Fail(countryId: String, tip1: String, tip2: String) {
        val resultFragment = OkexKycResultFragment.newKycInstance(2, true, 1, tip1, tip2)
        resultFragment.callBack = presenter as OkexKycResultContract.ResultClickCallBack?

        fragmentManager.beginTransaction()
                .replace(R.id.kyc_home_base_layout, resultFragment, OkexKycResultFragment::class.java.simpleName)
                .addToBackStack(OkexKycResultFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    // 移除结果页
    override fun popResultFragment() {
        // Looks up by the same tag used when showing results; when no result fragment is present
        // this does nothing.
        val resultFragment = fragmentManager.findFragmentByTag(OkexKycResultFragment::class.java.simpleName)
        if (resultFragment != null) {
            fragmentManager.beginTransaction()
                    .remove(resultFragment)
                    .commitAllowingStateLoss()
        }
    }

    override fun setLevel1Status(contentId: Int, @ColorInt color: Int, clickable: Boolean) {
        showLevelItem(level1Status, level1Arrow, level1Layout, this.getString(contentId), color, clickable)
    }

    /**
     * Same as setLevel1Status but takes a ready string instead of a string resource id.
     */
    override fun setLevel1Text(content: String, @ColorInt color: Int, clickable: Boolean) {
        showLevelItem(level1Status, level1Arrow, level1Layout, content, color, clickable)
    }

    override fun setLevel2Status(contentId: Int, @ColorInt color: Int, clickable: Boolean) {
        // The spinner is hidden first so a final level 2 status always replaces the loading state.
        level2Progress.visibility = View.GONE
        showLevelItem(level2Status, level2Arrow, level2Layout, this.getString(contentId), color, clickable)
    }

    /**
     * Toggles only the spinner; row text and clickability are left as they are.
     */
    override fun setFaceVideoLoading(isShowProgress: Boolean) {
        if (isShowProgress) {
            level2Progress.visibility = View.VISIBLE
        } else {
            level2Progress.visibility = View.GONE
        }
    }

    override fun setLevel3Status(contentId: Int, @ColorInt color: Int, clickable: Boolean) {
        showLevelItem(level3Status, level3Arrow, level3Layout, this.getString(contentId), color, clickable)
        // showView is called only here, so the rows, connector lines and description become
        // visible once the level 3 status arrives.
        showView()
    }

    /**
     * 设置每一个条目的内容
     * isEnable false 不可点击 且箭头不可见
     */
    private fun showLevelItem(statusTv: TextView, arrow: ImageView, layout: RelativeLayout, content: String, @ColorInt color: Int, isEnable: Boolean) {
        statusTv.text = content
        statusTv.setTextColor(color)

        if (isEnable) {
            arrow.visibility = View.VISIBLE
        } else {
            arrow.visibility = View.GONE
        }
        layout.isEnabled = isEnable
    }

    private fun showView() {
        level1Layout.visibility = View.VISIBLE
        line1.visibility = View.VISIBLE
        level2Layout.visibility = View.VISIBLE
        line2.visibility = View.VISIBLE
        level3Layout.visibility = View.VISIBLE

        kycDescTitle.visibility = View.VISIBLE
        kycDesc.visibility = View.VISIBLE
    }

    /**
     * 重新认证入口
     * @param reAuthStatus 重认证状态开关
     * @param reAuthCount 重认证次数
     */
    override fun setReAuthViewStatus(reAuthStatus: Boolean, reAuthCount: Int) {
        // The count is stored even when the entry is hidden; enabled state and visibility follow
        // the same flag.
        this.reAuthCount = reAuthCount
        reAuth.isEnabled = reAuthStatus
        if (reAuthStatus) {
            reAuth.visibility = View.VISIBLE
        } else {
            reAuth.visibility = View.GONE
        }

    }

    /**
     * 大额交易身份验证
     * @param isVisible `true` 显示 `false` 不显示
     */
    override fun setBigTradingVerifyResult(isVisible: Boolean) {
        // Enabled state and visibility follow the same flag, so a hidden button is also disabled.
        bigTradingVerify.isEnabled = isVisible
        if(isVisible) {
            bigTradingVerify.visibility = View.VISIBLE
        }else {
            bigTradingVerify.visibility = View.GONE
        }

    }

    /**
     * The level 2 row opens the face check once its address is loaded.
     */
    override fun setFaceButtonEnabled(enabled: Boolean) {
        // Changes only clickability, leaving the arrow and text alone; a later setLevel2Status
        // call overrides it through showLevelItem.
        level2Layout.isEnabled = enabled
    }

    override fun finishView() {
        finish()
    }

    override fun onDestroy() {
        // The presenter is released and dropped before super.onDestroy, so no presenter call
        // reaches this view afterwards.
        presenter?.release()
        presenter = null
        super.onDestroy()
    }

    companion object


}
