/*
 * Response type with no fields or members declared in this file.
 */
package com.caltezo.biz.bean

class AssetLegalWithdrawResp
