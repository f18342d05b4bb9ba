/*
 * Boots through Tinker's loader, which then creates OKexApp as the real application.
 */
package com.caltezo.okex.application

import com.tencent.tinker.loader.app.TinkerApplication

class OKexTinkerApp : TinkerApplication(
        7,
        "com.caltezo.okex.application.OKexApp",
        "com.tencent.tinker.loader.TinkerLoader",
        false) {
}
