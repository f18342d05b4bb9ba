/*
 * Declares view and presenter contracts that add nothing beyond BaseView and BasePresenter.
 */
package com.caltezo.okex.ui.market

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

class SettingContract {
    interface View : BaseView {
    }

    interface Presenter : BasePresenter<View> {
    }
}
