package com.caltezo.im.bean

/**
 * A chat party's profile, kept with messages and conversations as JSON.
 */
class UserInfo {
    enum class Type {
        Normal, Certified, Diamond
    }

    var publicUserId: String = ""
    var nickName: String = ""
    var realName: String = ""
    var userType: Type = Type.Normal
}
