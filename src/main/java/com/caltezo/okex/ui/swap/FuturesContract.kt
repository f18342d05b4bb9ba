/*
 * Declares the swap screen's view, presenter and model contracts: the presenter handles page
 * selection and drives the view's page switches and login prompts, while the model loads tickers
 * through a callback.
 */
package com.caltezo.okex.ui.swap

import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

interface FuturesContract {
    interface View : BaseView {
        fun showLoginPage()

        fun showNeedLoginDialog(text: String?, function: () -> Unit)
        fun dismissDialog()
        fun showSelected(position: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun handlePageSelected(position: Int)
    }

    interface Model : BaseModel {
        fun loadTicker(callback: FuturesModel.CallBack)
    }
}
