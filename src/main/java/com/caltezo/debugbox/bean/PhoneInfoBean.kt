package com.caltezo.debugbox.bean

/**
 * One line of the device information list.
 */
class PhoneInfoBean(val title: String, val info: String?)
