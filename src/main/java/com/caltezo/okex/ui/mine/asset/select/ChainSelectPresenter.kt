package com.caltezo.okex.ui.mine.asset.select

/**
 * The chain list is handed in by the screen that opens it, so there is nothing to load: the
 * presenter only keeps the view while the screen is shown, and lets it go with the screen.
 */
class ChainSelectPresenter : ChainSelectContract.Presenter {

    private var mView: ChainSelectContract.View? = null
    private var shownView: ChainSelectContract.View? = null

    override fun init(baseView: ChainSelectContract.View) {
        mView = baseView
    }

    override fun attachView() {
        shownView = mView
    }

    /** The screen left the foreground: no loading indicator stays behind it. */
    override fun detachView() {
        shownView?.dismissLoading()
        shownView = null
    }

    override fun release() {
        shownView = null
        mView = null
    }
}
