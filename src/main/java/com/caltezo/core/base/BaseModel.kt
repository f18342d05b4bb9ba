/*
 * Declares a model contract whose only duty is releasing held resources.
 */
package com.caltezo.core.base

interface BaseModel {
    fun release()
}
