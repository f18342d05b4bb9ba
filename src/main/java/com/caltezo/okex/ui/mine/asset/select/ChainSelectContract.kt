/*
 * Empty presenter and view interfaces that tie the chain picker to the base MVP types.
 */
package com.caltezo.okex.ui.mine.asset.select

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

class ChainSelectContract {

    interface Presenter : BasePresenter<View> {

    }

    interface View : BaseView {

    }
}
