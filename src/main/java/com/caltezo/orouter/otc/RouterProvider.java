/*
 * Holds the otc routing table in two parallel lookups, one keyed by route name and one by activity
 * class, each covering the same eighteen routes. Every entry builds a new RouteMeta from the route
 * name, a string array, the constants 0, "" and 1, and the target activity class. The two methods
 * must stay in step: for each route, the name branch and the class branch pass identical
 * arguments, so a lookup by name and a lookup by the resulting class describe the same route. Any
 * name or class not listed yields null.
 */
package com.caltezo.orouter.otc;

import com.caltezo.orouter.model.RouteMeta;
import com.caltezo.otc.OtcLegalListActivity;
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity;
import com.caltezo.otc.b2c.customer.account.AddPayPalActivity;
import com.caltezo.otc.b2c.customer.account.AddWestUnionActivity;
import com.caltezo.otc.b2c.customer.account.PaySettingsActivity;
import com.caltezo.otc.b2c.customer.account.PaymentSettingsActivityV2;
import com.caltezo.otc.b2c.customer.order.OtcOrderActivity;
import com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity;
import com.caltezo.otc.c2c.order.detail.C2CTradeOrderDetailActivity;
import com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmActivity;
import com.caltezo.otc.c2c.trade.confirm.C2CPublishResultActivity;
import com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity;
import com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity;
import com.caltezo.otc.chat.ui.IMChatActivity;
import com.caltezo.otc.chat.ui.IMConversationListActivity;
import com.caltezo.otc.gallery.PhotoViewerActivity;
import com.caltezo.otc.merchant.ui.C2CMerchantPageActivity;
import com.caltezo.otc.merchant.ui.black.C2CBlackInterestListActivity;

@SuppressWarnings("unused")
public class RouterProvider {

    /**
     * Compares the name against each literal with "literal".equals(routeName), so the match is
     * exact and case-sensitive, and a null name never matches and never throws; it falls through
     * to null. Each call constructs a new RouteMeta, so callers may not rely on getting the same
     * instance back twice.
     */
    @SuppressWarnings("all")
    public static RouteMeta getRouteMeta(String routeName) {

        // Most routes pass an empty string array; only four pass one entry, either
        // "interceptor_login" or "interceptor_login_not_gesture". Apart from the name and class,
        // that array is the only argument that differs between routes.
        if ("otc_bind_bank_card".equals(routeName)) {
            return new RouteMeta("otc_bind_bank_card", new String[]{}, 0, "", 1, AddBankCardActivity.class);
        }

        if ("c2c_payment_add_paypal".equals(routeName)) {
            return new RouteMeta("c2c_payment_add_paypal", new String[]{}, 0, "", 1, AddPayPalActivity.class);
        }

        if ("c2c_payment_add_xilian".equals(routeName)) {
            return new RouteMeta("c2c_payment_add_xilian", new String[]{}, 0, "", 1, AddWestUnionActivity.class);
        }

        // The route name and the class need not look alike: "otc_payment_set" leads to
        // PaymentSettingsActivityV2, while PaySettingsActivity is reached through
        // "otc_alipay_wechat_set" in the next branch.
        if ("otc_payment_set".equals(routeName)) {
            return new RouteMeta("otc_payment_set", new String[]{"interceptor_login"}, 0, "", 1, PaymentSettingsActivityV2.class);
        }

        if ("otc_alipay_wechat_set".equals(routeName)) {
            return new RouteMeta("otc_alipay_wechat_set", new String[]{}, 0, "", 1, PaySettingsActivity.class);
        }

        if ("otc_order".equals(routeName)) {
            return new RouteMeta("otc_order", new String[]{}, 0, "", 1, OtcOrderActivity.class);
        }

        if ("otc_c2c_order_detail".equals(routeName)) {
            return new RouteMeta("otc_c2c_order_detail", new String[]{}, 0, "", 1, C2COrderDetailActivity.class);
        }

        if ("c2c_trade_order_detail".equals(routeName)) {
            return new RouteMeta("c2c_trade_order_detail", new String[]{}, 0, "", 1, C2CTradeOrderDetailActivity.class);
        }

        if ("c2c_publish_confirm".equals(routeName)) {
            return new RouteMeta("c2c_publish_confirm", new String[]{}, 0, "", 1, C2CPublishConfirmActivity.class);
        }

        if ("c2c_publish_result".equals(routeName)) {
            return new RouteMeta("c2c_publish_result", new String[]{}, 0, "", 1, C2CPublishResultActivity.class);
        }

        // Like "c2c_merchant_page", this route carries "interceptor_login_not_gesture", while
        // "otc_payment_set", "c2c_publish_order_page" and "c2c_black_interest_list" carry
        // "interceptor_login".
        if ("c2c_place_order_page".equals(routeName)) {
            return new RouteMeta("c2c_place_order_page", new String[]{"interceptor_login_not_gesture"}, 0, "", 1, C2CPlaceOrderActivity.class);
        }

        if ("c2c_publish_order_page".equals(routeName)) {
            return new RouteMeta("c2c_publish_order_page", new String[]{"interceptor_login"}, 0, "", 1, C2CPublishOrderActivity.class);
        }

        if ("otc_chat".equals(routeName)) {
            return new RouteMeta("otc_chat", new String[]{}, 0, "", 1, IMChatActivity.class);
        }

        if ("otc_conversation_list".equals(routeName)) {
            return new RouteMeta("otc_conversation_list", new String[]{}, 0, "", 1, IMConversationListActivity.class);
        }

        if ("photo_viewer".equals(routeName)) {
            return new RouteMeta("photo_viewer", new String[]{}, 0, "", 1, PhotoViewerActivity.class);
        }

        if ("c2c_black_interest_list".equals(routeName)) {
            return new RouteMeta("c2c_black_interest_list", new String[]{"interceptor_login"}, 0, "", 1, C2CBlackInterestListActivity.class);
        }

        if ("c2c_merchant_page".equals(routeName)) {
            return new RouteMeta("c2c_merchant_page", new String[]{"interceptor_login_not_gesture"}, 0, "", 1, C2CMerchantPageActivity.class);
        }

        if ("otc_fiat_select".equals(routeName)) {
            return new RouteMeta("otc_fiat_select", new String[]{}, 0, "", 1, OtcLegalListActivity.class);
        }

        // Null means the name is unknown to this table, including null or an empty string.
        return null;
    }

    /**
     * Reverse lookup by exact class identity, mirroring the name lookup above entry for entry. For
     * example, passing PaymentSettingsActivityV2.class returns a RouteMeta with name
     * "otc_payment_set", array {"interceptor_login"}, 0, "", 1 and that same class, exactly what
     * getRouteMeta("otc_payment_set") builds. A subclass of a listed activity does not match.
     */
    public static RouteMeta getRouteMeta(Class clazz) {

        if (AddBankCardActivity.class == clazz) {
            return new RouteMeta("otc_bind_bank_card", new String[]{}, 0, "", 1, AddBankCardActivity.class);
        }

        if (AddPayPalActivity.class == clazz) {
            return new RouteMeta("c2c_payment_add_paypal", new String[]{}, 0, "", 1, AddPayPalActivity.class);
        }

        if (AddWestUnionActivity.class == clazz) {
            return new RouteMeta("c2c_payment_add_xilian", new String[]{}, 0, "", 1, AddWestUnionActivity.class);
        }

        // When changing a route's name or array, edit both this branch and its counterpart in the
        // name lookup, or the two lookups will disagree about the same activity.
        if (PaymentSettingsActivityV2.class == clazz) {
            return new RouteMeta("otc_payment_set", new String[]{"interceptor_login"}, 0, "", 1, PaymentSettingsActivityV2.class);
        }

        if (PaySettingsActivity.class == clazz) {
            return new RouteMeta("otc_alipay_wechat_set", new String[]{}, 0, "", 1, PaySettingsActivity.class);
        }

        if (OtcOrderActivity.class == clazz) {
            return new RouteMeta("otc_order", new String[]{}, 0, "", 1, OtcOrderActivity.class);
        }

        if (C2COrderDetailActivity.class == clazz) {
            return new RouteMeta("otc_c2c_order_detail", new String[]{}, 0, "", 1, C2COrderDetailActivity.class);
        }

        if (C2CTradeOrderDetailActivity.class == clazz) {
            return new RouteMeta("c2c_trade_order_detail", new String[]{}, 0, "", 1, C2CTradeOrderDetailActivity.class);
        }

        if (C2CPublishConfirmActivity.class == clazz) {
            return new RouteMeta("c2c_publish_confirm", new String[]{}, 0, "", 1, C2CPublishConfirmActivity.class);
        }

        if (C2CPublishResultActivity.class == clazz) {
            return new RouteMeta("c2c_publish_result", new String[]{}, 0, "", 1, C2CPublishResultActivity.class);
        }

        if (C2CPlaceOrderActivity.class == clazz) {
            return new RouteMeta("c2c_place_order_page", new String[]{"interceptor_login_not_gesture"}, 0, "", 1, C2CPlaceOrderActivity.class);
        }

        if (C2CPublishOrderActivity.class == clazz) {
            return new RouteMeta("c2c_publish_order_page", new String[]{"interceptor_login"}, 0, "", 1, C2CPublishOrderActivity.class);
        }

        if (IMChatActivity.class == clazz) {
            return new RouteMeta("otc_chat", new String[]{}, 0, "", 1, IMChatActivity.class);
        }

        if (IMConversationListActivity.class == clazz) {
            return new RouteMeta("otc_conversation_list", new String[]{}, 0, "", 1, IMConversationListActivity.class);
        }

        if (PhotoViewerActivity.class == clazz) {
            return new RouteMeta("photo_viewer", new String[]{}, 0, "", 1, PhotoViewerActivity.class);
        }

        if (C2CBlackInterestListActivity.class == clazz) {
            return new RouteMeta("c2c_black_interest_list", new String[]{"interceptor_login"}, 0, "", 1, C2CBlackInterestListActivity.class);
        }

        if (C2CMerchantPageActivity.class == clazz) {
            return new RouteMeta("c2c_merchant_page", new String[]{"interceptor_login_not_gesture"}, 0, "", 1, C2CMerchantPageActivity.class);
        }

        if (OtcLegalListActivity.class == clazz) {
            return new RouteMeta("otc_fiat_select", new String[]{}, 0, "", 1, OtcLegalListActivity.class);
        }

        // Null for any unlisted class, including null and subclasses of listed activities.
        return null;
    }
}
