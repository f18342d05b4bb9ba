/*
 * Holds one alias name as a string, empty by default.
 */
package com.caltezo.okpool.entities

data class Alias(var alias: String = "")
