package com.caltezo.okex.extension

/**
 * A named set of server endpoints for the debug environment switch: the HTTP API and the v2 and v3
 * sockets. Saved as JSON and pasted from the clipboard in the same form.
 */
data class UrlElement(
    var title: String = "",
    var httpUrl: String = "",
    var v2SocketUrl: String = "",
    var v3SocketUrl: String = ""
)
