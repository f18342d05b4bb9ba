/*
 * Reads the bills of the funding wallet or the piggy bank, and the coin and bill-type lists of
 * their filters, through a WalletStatementModel that it owns, and passes them to the view. Each
 * bills request is kept in pendingLoad until either of its callbacks runs. onStop flags the stop
 * and releases the model. The next onResume sends the kept request again, so a page cut off by
 * leaving is asked for once more on return. onDestroy releases the model and drops the view.
 */
package com.caltezo.okex.ui.mine.statement.wallet

import com.caltezo.biz.bean.WalletBillReq
import com.caltezo.core.ktx.toast

/**
 * Reads the filters' lists and the bill pages of the wallet or piggy bank through the model and
 * hands them to the page.
 */
class WalletStatementPresenter : WalletStatementContract.Presenter {

    private var mView: WalletStatementContract.View? = null
    private val mModel: WalletStatementContract.Model = WalletStatementModel()

    /** The bills request still running, asked for again when the page comes back. */
    private var pendingLoad: (() -> Unit)? = null
    /**
     * Set by onStop and cleared by the next onResume; onResume does nothing unless a stop came
     * first.
     */
    private var stopped = false

    override fun attachView(view: WalletStatementContract.View) {
        mView = view
    }

    /** A bills page cut off when the page left is asked for again. */
    override fun onResume() {
        if (stopped) {
            stopped = false
            // For example, if loadWalletData(-1, 0, 3) had not answered before onStop, this sends
            // page 3 again; if it had answered, pendingLoad is null and nothing is sent.
            pendingLoad?.invoke()
        }
    }

    override fun onStop() {
        stopped = true
        mModel.release()
    }

    override fun onDestroy() {
        mModel.release()
        mView = null
    }

    override fun getWalletCoins() {
        mModel.getWalletCoins { resp ->
            if (resp.isSucceedAndDataValid()) {
                mView?.setWalletCoins(resp.data)
            }
        }
    }

    override fun getPiggyBankCoins() {
        mModel.getPiggyBankCoins { resp ->
            if (resp.isSucceedAndDataValid()) {
                mView?.setPiggyBankCoins(resp.data)
            }
        }
    }

    override fun getWalletBillType() {
        mModel.getWalletBillType { resp ->
            if (resp.isSucceedAndDataValid()) {
                // Both bill-type reads feed the same setBillType, so whichever answers last sets
                // the list.
                mView?.setBillType(resp.data)
            }
        }
    }

    override fun getPiggyBankBillType() {
        mModel.getPiggyBankBillType { resp ->
            if (resp.isSucceedAndDataValid()) {
                mView?.setBillType(resp.data)
            }
        }
    }

    override fun loadWalletData(currencyId: Int, type: Int, page: Int) {
        // Stored before the request and cleared by whichever callback runs first.
        pendingLoad = { loadWalletData(currencyId, type, page) }
        mModel.loadWalletData(request(currencyId, type, page), { resp ->
            pendingLoad = null
            // A success needs code 0 and non-null data; anything else shows the message, if
            // present, and ends the refresh.
            if (resp != null && resp.code == 0 && resp.data != null) {
                mView?.setWalletData(resp.data)
            } else {
                resp?.msg?.let { toast(it) }
                mView?.recycleCompleted()
            }
        }, {
            pendingLoad = null
            mView?.recycleCompleted()
        })
    }

    override fun loadPiggyBankData(currencyId: Int, type: Int, page: Int) {
        pendingLoad = { loadPiggyBankData(currencyId, type, page) }
        mModel.loadPiggyBankData(request(currencyId, type, page), { resp ->
            pendingLoad = null
            // The flag only checks code 0, so the view can get true with null data; no toast is
            // shown on this path.
            mView?.setPiggyBankData(resp != null && resp.code == 0, resp?.data)
        }, {
            pendingLoad = null
            mView?.setPiggyBankData(false, null)
        })
    }

    private fun request(currencyId: Int, type: Int, page: Int) = WalletBillReq().apply {
        this.currencyId = currencyId
        this.type = type
        // The page number travels as pageIndex.
        this.pageIndex = page
    }
}
