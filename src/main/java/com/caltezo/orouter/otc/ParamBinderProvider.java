/*
 * Maps an activity class to a freshly built parameter binder for it, covering fourteen otc
 * activities. Matching is by exact class identity, so subclasses get no binder. Every class this
 * method handles also appears in the package's RouterProvider, but not the reverse:
 * PaymentSettingsActivityV2, IMConversationListActivity, PhotoViewerActivity and
 * C2CBlackInterestListActivity have route metadata yet get null here.
 */
package com.caltezo.orouter.otc;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.orouter.param.AddBankCardActivityParamBinder;
import com.caltezo.orouter.param.AddPayPalActivityParamBinder;
import com.caltezo.orouter.param.AddWestUnionActivityParamBinder;
import com.caltezo.orouter.param.C2CMerchantPageActivityParamBinder;
import com.caltezo.orouter.param.C2COrderDetailActivityParamBinder;
import com.caltezo.orouter.param.C2CPlaceOrderActivityParamBinder;
import com.caltezo.orouter.param.C2CPublishConfirmActivityParamBinder;
import com.caltezo.orouter.param.C2CPublishOrderActivityParamBinder;
import com.caltezo.orouter.param.C2CPublishResultActivityParamBinder;
import com.caltezo.orouter.param.C2CTradeOrderDetailActivityParamBinder;
import com.caltezo.orouter.param.IMChatActivityParamBinder;
import com.caltezo.orouter.param.OtcLegalListActivityParamBinder;
import com.caltezo.orouter.param.OtcOrderActivityParamBinder;
import com.caltezo.orouter.param.PaySettingsActivityParamBinder;
import com.caltezo.otc.OtcLegalListActivity;
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity;
import com.caltezo.otc.b2c.customer.account.AddPayPalActivity;
import com.caltezo.otc.b2c.customer.account.AddWestUnionActivity;
import com.caltezo.otc.b2c.customer.account.PaySettingsActivity;
import com.caltezo.otc.b2c.customer.order.OtcOrderActivity;
import com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity;
import com.caltezo.otc.c2c.order.detail.C2CTradeOrderDetailActivity;
import com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmActivity;
import com.caltezo.otc.c2c.trade.confirm.C2CPublishResultActivity;
import com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity;
import com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity;
import com.caltezo.otc.chat.ui.IMChatActivity;
import com.caltezo.otc.merchant.ui.C2CMerchantPageActivity;

@SuppressWarnings("unused")
public class ParamBinderProvider {

    /**
     * Tests each branch in turn with ==, and the first matching one returns a new binder instance,
     * so no binder is shared or cached between calls. A null argument matches no branch and falls
     * through to null. Branch order does not affect results because each Class object can equal at
     * most one literal.
     */
    public static RouteParamBinder get(Class clazz) {

        // Each branch pairs an activity class with the binder type whose name carries the same
        // activity prefix; adding an activity means adding one such pair here.
        if (OtcOrderActivity.class == clazz) {
            return new OtcOrderActivityParamBinder();
        }

        if (C2CPublishOrderActivity.class == clazz) {
            return new C2CPublishOrderActivityParamBinder();
        }

        if (AddBankCardActivity.class == clazz) {
            return new AddBankCardActivityParamBinder();
        }

        if (C2CMerchantPageActivity.class == clazz) {
            return new C2CMerchantPageActivityParamBinder();
        }

        if (C2COrderDetailActivity.class == clazz) {
            return new C2COrderDetailActivityParamBinder();
        }

        if (OtcLegalListActivity.class == clazz) {
            return new OtcLegalListActivityParamBinder();
        }

        if (C2CTradeOrderDetailActivity.class == clazz) {
            return new C2CTradeOrderDetailActivityParamBinder();
        }

        if (C2CPlaceOrderActivity.class == clazz) {
            return new C2CPlaceOrderActivityParamBinder();
        }

        if (IMChatActivity.class == clazz) {
            return new IMChatActivityParamBinder();
        }

        if (AddPayPalActivity.class == clazz) {
            return new AddPayPalActivityParamBinder();
        }

        if (C2CPublishResultActivity.class == clazz) {
            return new C2CPublishResultActivityParamBinder();
        }

        if (PaySettingsActivity.class == clazz) {
            return new PaySettingsActivityParamBinder();
        }

        if (AddWestUnionActivity.class == clazz) {
            return new AddWestUnionActivityParamBinder();
        }

        if (C2CPublishConfirmActivity.class == clazz) {
            return new C2CPublishConfirmActivityParamBinder();
        }

        // Null means this package has no binder for the class, as for PhotoViewerActivity.class,
        // which the router knows but this method does not; callers must handle null rather than
        // expect an exception.
        return null;
    }
}
