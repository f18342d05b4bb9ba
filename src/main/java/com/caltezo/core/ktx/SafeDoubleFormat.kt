package com.caltezo.core.ktx

fun Double.toSafeString() = if (this == Double.NaN || this == Double.NEGATIVE_INFINITY) "-.-" else this.toString()
