package com.caltezo.core.arch.reactivex

import io.reactivex.functions.Consumer

/** The handler of a stream's error, to subclass in place. */
abstract class RxError : Consumer<Throwable>
