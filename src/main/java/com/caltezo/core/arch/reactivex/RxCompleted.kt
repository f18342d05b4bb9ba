package com.caltezo.core.arch.reactivex

import io.reactivex.functions.Action

/** The handler of a stream's completion, to subclass in place. */
abstract class RxCompleted : Action
