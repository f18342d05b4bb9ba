/*
 * Shows a prompt to complete KYC verification up to a required level. When the view is attached it
 * asks KycUtil for the user's status, and it hides itself if the user's level already meets
 * mKycLevel. Otherwise it shows one item saying either "go verify" or "in review". Set mKycLevel
 * before attachment, because the check runs only in onAttachedToWindow. Detaching calls
 * KycUtil.release.
 */
package com.caltezo.okex.ui.mine.asset.verify

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.kyc.KycUtil
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.view.AssetVerifyItemView

/**
 * kyc验证状态视图
 */
class VerifyStatusView(context: Context?, attrs: AttributeSet) : FrameLayout(context, attrs) {

    companion object {
        private const val TYPE_KEY = "type"
        private const val LEVEL_KEY = "level"
        private const val VALUE_ONE = 1
        private const val VALUE_TWO = 2
        private const val VALUE_THREE = 3
    }

    private val mTv_tip: TextView by lazy { findViewById<TextView>(R.id.mTv_tip) }
    private val mLl_verify_container: LinearLayout by lazy { findViewById<LinearLayout>(R.id.mLl_verify_container) }

    var mType: Int? = null

    /**
     * This is the required level. With the default 0, any returned level of 0 or more hides the
     * view.
     */
    var mKycLevel: Int = 0

    private var mKycItem: AssetVerifyItemView? = null

    fun setKycLevel(kycLevel: Int) {
        mKycLevel = kycLevel
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Example: a user at level 1 with mKycLevel 2 sees the item, and the in-review text
        // appears only when reviewStatus is 1.
        KycUtil.getKycStatus {
            if (it.level >= mKycLevel) {
                this@VerifyStatusView.visibility = View.GONE
            } else {
                showVerifyPage(it.reviewStatus != 1)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KycUtil.release()
    }

    /**
     * 显示验证页面
     */
    fun showVerifyPage(isToKyc: Boolean) {
        val status = if (isToKyc) {
            //未进行kyc验证
            context.getString(R.string.asset_to_kyc)
        } else {
            //验证中
            context.getString(R.string.in_review)
        }
        val level = context.getString(R.string.asset_kyc_level, mKycLevel)
        // Removing the previous item keeps repeated calls to one item in the container.
        mKycItem?.let { mLl_verify_container.removeView(it) }
        val item = AssetVerifyItemView(context, isKyc = false, level = level, status = status, isToKyc = isToKyc)
        mKycItem = item
        add(item)
    }

    /**
     * 设置显示的验证权限信息
     */
    fun setVerifyTitle(strId: Int) {
        mTv_tip.text = context.getString(strId)
    }

    /**
     * Items added here are not tracked in mKycItem, so showVerifyPage never removes them.
     */
    fun add(verifyItemView: AssetVerifyItemView) {
        mLl_verify_container.addView(verifyItemView)
    }
}
