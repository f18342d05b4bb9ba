/*
 * Defines the contract for the futures screen. The presenter is told which page was selected and
 * answers through the View, either selecting a tab, showing a login prompt or opening the login
 * page.
 */
package com.caltezo.okex.ui.futures

import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

interface FuturesContract {

    interface Model : BaseModel

    interface View : BaseView {
        /**
         * 需要登录，弹出登录弹窗去登录
         */
        fun showNeedLoginDialog(text: String?, function: () -> Unit)

        /**
         * 关闭弹窗
         */
        fun dismissDialog()

        /**
         * 跳转至登录页
         */
        fun showLoginPage()

        /**
         * 选中对应的Tab下标
         */
        fun showSelected(position: Int)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * 处理选中的页面下标
         */
        fun handlePageSelected(position: Int)
    }
}
