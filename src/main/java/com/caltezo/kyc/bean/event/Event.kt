package com.caltezo.kyc.bean.event

const val SHOW_LOADING = 100 //显示加载

const val DISMISS_LOADING = 101 //隐藏加载

const val NEXT_PAGE = 102 //下一页

const val LAST_PAGE = 103 //上一页

/**
 * FINISH sits at 1000, apart from the 100–103 loading and paging codes.
 */
const val FINISH = 1000
