package com.caltezo.okex.ui.mine.statement.wallet

import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.PiggyBankBillData
import com.caltezo.biz.bean.WalletBillReq
import com.caltezo.biz.bean.WalletBillResp
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.base.BaseModel
import com.caltezo.core.net.http.BaseResp

/**
 * The bills of the funding wallet (origin 0) or of the piggy bank (origin 1): filtered by coin
 * and bill type, a page of 20 at a time.
 */
interface WalletStatementContract {

    interface View {
        /** A request failed: the refresh ends and paging stops. */
        fun recycleCompleted()

        fun setWalletData(resp: WalletBillResp)

        /** isSuccess false: the page could not be read. */
        fun setPiggyBankData(isSuccess: Boolean, data: PiggyBankBillData?)

        fun setWalletCoins(resp: ArrayList<SupportCurrency>)

        fun setPiggyBankCoins(data: ArrayList<SupportCurrency>)

        fun setBillType(billTypes: ArrayList<GetBillTypeBean.BillTypeListBean>)
    }

    interface Presenter {
        fun attachView(view: View)

        fun onResume()

        fun onStop()

        fun onDestroy()

        fun getWalletCoins()

        fun getPiggyBankCoins()

        fun getWalletBillType()

        fun getPiggyBankBillType()

        /** currencyId -1 and type 0 mean all coins and all types. */
        fun loadWalletData(currencyId: Int, type: Int, page: Int)

        fun loadPiggyBankData(currencyId: Int, type: Int, page: Int)
    }

    interface Model : BaseModel {
        fun loadWalletData(req: WalletBillReq, successCallback: (resp: BaseResp<WalletBillResp>?) -> Unit, failure: () -> Unit)

        fun loadPiggyBankData(req: WalletBillReq, successCallback: (resp: BaseResp<PiggyBankBillData>?) -> Unit, failure: () -> Unit)

        fun getWalletCoins(callback: (BaseResp<ArrayList<SupportCurrency>>) -> Unit)

        fun getPiggyBankCoins(callback: (BaseResp<ArrayList<SupportCurrency>>) -> Unit)

        fun getWalletBillType(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit)

        fun getPiggyBankBillType(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit)
    }
}
