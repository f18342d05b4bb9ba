package com.caltezo.core.arch.reactivex

/** A server answer that failed or carried no data: its code and message. */
class InvalidResponseException(val code: Int, message: String?) : Exception(message)
