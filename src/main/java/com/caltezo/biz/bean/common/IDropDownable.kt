package com.caltezo.biz.bean.common

/**
 * 下拉接口
 */
interface IDropDownable
