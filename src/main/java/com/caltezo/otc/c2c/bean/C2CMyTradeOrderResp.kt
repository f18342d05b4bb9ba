/*
 * A trade order list response is just an ArrayList of C2CTradeOrderDetail entries.
 */
package com.caltezo.otc.c2c.bean

class C2CMyTradeOrderResp : ArrayList<C2CTradeOrderDetail>()
