/*
 * Declares the spot screen's contract: a View the presenter drives, an empty Model, and a
 * Presenter bound to that View.
 */
package com.caltezo.okex.ui.spot

import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

interface SpotContract {

    interface View : BaseView {
        /**
         * 去登录
         */
        fun showLoginPage()

        /**
         * 显示selected
         */
        fun showSelected(position : Int)

        /**
         * dismiss dialog
         */
        fun dismissDialog()

        /**
         * 去开通杠杆
         */
        fun showOpenMarginPage()
    }

    interface Model : BaseModel

    /**
     * Adds only the margin check on top of BasePresenter.
     */
    interface Presenter : BasePresenter<View> {

        /**
         * 判断是否有杠杆账户
         */
        fun judgeMargin()
    }
}
