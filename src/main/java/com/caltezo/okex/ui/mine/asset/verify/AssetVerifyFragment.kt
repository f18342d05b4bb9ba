/*
 * Shows the page that gates a recharge or withdrawal behind a KYC level: it either tells the
 * hosting activity to move on to its wallet page or lists the verification steps still required.
 * initView reads the type and target level from the arguments and builds the presenter. Each
 * onVisible asks the presenter to fetch the KYC status, which calls back showWalletPage or
 * showVerifyPage. onInvisible detaches the presenter and onDestroy releases it. The type string
 * picks both the activity to notify and the rows listed.
 */
package com.caltezo.okex.ui.mine.asset.verify

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.recharge.RechargeActivity
import com.caltezo.okex.ui.mine.asset.view.AssetVerifyItemView
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity

class AssetVerifyFragment : LazyFragment(), AssetVerifyContract.View {

    override val layoutId = R.layout.fg_asset_verify

    private val mTv_tip: TextView by bindView(R.id.tv_tip)
    private val mLl_verify_container: LinearLayout by bindView(R.id.ll_verify_container)

    var mPresenter: AssetVerifyContract.Presenter? = null
    var mType: String? = null
    var mTargetKycLevel: Int = 0

    companion object {
        val TYPE = "type"
        val TARGET_KYC_LEVEL = "target_kyc_level"

        //入金基本信息
        const val TYPE_RECHARGE_LEGAL = "recharge_legal"      //法币
        const val TYPE_RECHARGE_DIGITAL = "recharge_digital"   //数字货币

        //出金基本信息
        const val TYPE_WITHDRAW_LEGAL = "withdraw_legal"      //法币
        const val TYPE_WITHDRAW_DIGITAL = "withdraw_digital"   //数字货币
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A missing type key leaves mType null, so showWalletPage does nothing and showVerifyPage
        // shows only the KYC row; a missing level key reads as 0.
        mType = arguments.getString(TYPE)
        mTargetKycLevel = arguments.getInt(TARGET_KYC_LEVEL)
        // init must run before any attachView, because it sets the view and model that the
        // presenter's other calls use.
        mPresenter = AssetVerifyPresenter(mTargetKycLevel)
        mPresenter?.init(this)
    }

    override fun showWalletPage() {
        // A null or unknown type, or a host activity of another class, leads to no navigation.
        when (mType) {
            TYPE_WITHDRAW_LEGAL, TYPE_WITHDRAW_DIGITAL -> {
                if (activity is WithdrawActivity) {
                    (activity as WithdrawActivity).notifyPage(mType)
                }
            }
            TYPE_RECHARGE_LEGAL, TYPE_RECHARGE_DIGITAL -> {
                if (activity is RechargeActivity) {
                    (activity as RechargeActivity).notifyPage(mType)
                }
            }
        }
    }

    override fun showVerifyPage(isToKyc: Boolean) {
        // True gives the go-to-KYC text; false gives the in-review text.
        val infoStr = activity.getString(if (isToKyc) R.string.asset_to_kyc else R.string.in_review)

        // This can run on every attach, so old rows are removed first to keep them from piling up.
        clearContainer()
        when (mType) {
            // Withdrawal types list three rows, adding email binding; recharge types list only
            // phone binding and money password.
            TYPE_WITHDRAW_DIGITAL -> {
                setVerifyTitle(R.string.asset_verify_title_withdraw_digital)
                add(AssetVerifyItemView(activity, true, R.string.asset_phone_bind))
                add(AssetVerifyItemView(activity, true, R.string.asset_money_pwd))
                add(AssetVerifyItemView(activity, true, R.string.asset_email_bind))
            }
            TYPE_WITHDRAW_LEGAL -> {
                setVerifyTitle(R.string.asset_verify_title_withdraw_legal)
                add(AssetVerifyItemView(activity, true, R.string.asset_phone_bind))
                add(AssetVerifyItemView(activity, true, R.string.asset_money_pwd))
                add(AssetVerifyItemView(activity, true, R.string.asset_email_bind))
            }
            TYPE_RECHARGE_DIGITAL -> {
                setVerifyTitle(R.string.asset_verify_title_recharge_digital)
                add(AssetVerifyItemView(activity, true, R.string.asset_phone_bind))
                add(AssetVerifyItemView(activity, true, R.string.asset_money_pwd))
            }
            TYPE_RECHARGE_LEGAL -> {
                setVerifyTitle(R.string.asset_verify_title_recharge_legal)
                add(AssetVerifyItemView(activity, true, R.string.asset_phone_bind))
                add(AssetVerifyItemView(activity, true, R.string.asset_money_pwd))
            }
        }

        // The KYC row is added for every type, titled with the target level, for example the
        // level-2 text when mTargetKycLevel is 2.
        add(AssetVerifyItemView(activity, false,
            activity.getString(R.string.asset_kyc_level, mTargetKycLevel), infoStr,
            isToKyc))
    }

    override fun onViewDetached() {
        dismissLoading()
    }

    override fun onViewReleased() {
        releaseLoading()
    }

    fun setVerifyTitle(content: Int) {
        mTv_tip.text = activity.getString(content)
    }

    fun add(view: AssetVerifyItemView) {
        mLl_verify_container.addView(view)
    }

    fun clearContainer() {
        mLl_verify_container.removeAllViews()
    }

    /**
     * Each time the page becomes visible, the KYC status is fetched again.
     */
    override fun onVisible() {
        mPresenter?.attachView()
    }

    override fun onInvisible() {
        mPresenter?.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.release()
    }
}
