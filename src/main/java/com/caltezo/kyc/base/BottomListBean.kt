package com.caltezo.kyc.base

/**
 * A choice in a KYC bottom sheet: its value (-1 for the cancel row) and its label.
 */
class BottomListBean(val type: Int, val text: String)
