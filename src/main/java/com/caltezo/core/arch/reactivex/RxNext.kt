package com.caltezo.core.arch.reactivex

import io.reactivex.functions.Consumer

/** The handler of a stream's values, to subclass in place. */
abstract class RxNext<T> : Consumer<T>
