/*
 * Declares the empty MVP view and presenter interfaces that pair the market container screen with
 * its presenter.
 */
package com.caltezo.okex.ui.market

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

class MarketContinerContract {

    //............MVPView层接口
    interface View : BaseView {

    }

    //............MVPPresenter层接口
    interface Presenter : BasePresenter<View> {
    }
}
