package com.caltezo.biz.common

import android.content.Context
import com.caltezo.orouter.ORouter

/**
 * Opens the app's own pages from links: a "main/..." path selects a page of the main screen, an
 * http(s) address opens in the web page, and any other address is a route name.
 */
object WebNavigator {

    /**
     * The main screen reads the tab's path (e.g. "main/spot") and the page under it ("nav", e.g.
     * "main/spot/buy") from its extras, with the parameters; a page's path is handed on in that form.
     */
    fun navigate(context: Context, path: String, vararg params: Pair<String, Any?>) {
        val parts = path.split("/")
        val route = ORouter.create(context)
        if (parts.size > 2) route.put("path", parts[0] + "/" + parts[1]).put("nav", path) else route.put("path", path)
        params.forEach { route.put(it.first, it.second) }
        route.nav("main")
    }

    fun open(context: Context, address: String, vararg params: Pair<String, Any?>) {
        val route = ORouter.create(context)
        params.forEach { route.put(it.first, it.second) }
        if (address.startsWith("http")) {
            route.put("url", address).nav("web")
        } else {
            route.nav(address)
        }
    }
}
