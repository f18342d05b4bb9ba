package com.caltezo.im.bean

/**
 * The IM account of the logged-in user, as the server hands it out.
 */
class HuanXinUser {
    var userName: String = ""
    var passWord: String = ""
}
