/*
 * Pairs an empty Presenter interface, typed to the nested View, with that empty View contract.
 */
package com.caltezo.okex.ui.mine.about

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

class AboutContact {
    interface Presenter : BasePresenter<View> {
    }

    interface View : BaseView {
    }

}
