/*
 * Pairs a passport-step view with a presenter that keeps a nullable reference to that view.
 */
package com.caltezo.kyc.business.level2.other.credentials

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * 其他国家Level2 护照类型页面
 */
interface OkexKycLevel2CredentialsContract {

    interface View2 : BaseView {

    }

    interface Presenter : BasePresenter<View2> {
        var mView: View2?

    }
}
