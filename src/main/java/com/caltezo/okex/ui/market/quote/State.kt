/*
 * Page state contract, where OK is 1 and NOT_OK is 0.
 */
package com.caltezo.okex.ui.market.quote

/** 页面端状态 */
interface State {

  companion object {
    val OK = 1
    val NOT_OK = 0
  }

  /**
   * 行情页面设置状态
   */
  fun setState(state : Int)
}
