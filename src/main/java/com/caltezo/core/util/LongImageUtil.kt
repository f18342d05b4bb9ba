/*
 * Declares only an empty companion object, so it offers no members.
 */
package com.caltezo.core.util

class LongImageUtil{

    companion object

}
