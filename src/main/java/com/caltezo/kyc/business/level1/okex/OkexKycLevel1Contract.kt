/*
 * Pairs the level-one identity screen with its presenter: the presenter picks which document
 * fragment the view shows for a nationality and asks the view to show IP notices or close.
 */
package com.caltezo.kyc.business.level1.okex

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.kyc.bean.CountryBean

/**
 * Kyc Level1
 */
interface OkexKycLevel1Contract {

    interface View : BaseView {
        /**
         * Checked before an IP notice is shown.
         */
        var isResume: Boolean

        fun replaceChinaFragment(nationality: CountryBean?)
        fun replacePassportFragment(nationality: CountryBean?)
        fun replaceOwnIdCardFragment(nationality: CountryBean?)
        fun showNotes(message: String)

        /** The screen closes. */
        fun exit()
    }


    interface Presenter : BasePresenter<View> {
        //加载已有的信息
        fun loadExistingData(nationalityId: String?)
        fun checkIp()
    }
}
