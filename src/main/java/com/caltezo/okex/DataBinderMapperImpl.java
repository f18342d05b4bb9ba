/*
 * Maps app layout ids to the data binding classes made for them, for the data binding library to
 * use when such a layout is inflated. A static block registers each layout through add, which
 * fills three tables: id to layout name, id to binding factory, and the root tag "layout/NAME_0"
 * back to the id. getDataBinder checks the root view's tag against that name before calling the
 * factory, and getLayoutId reads the tag table. convertBrIdToString builds a name table from the
 * otc BR class on first use. collectDependencies names the base adapters mapper.
 */
package com.caltezo.okex;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own data binding mapper: each layout with a binding class, matched by the root view's
 * tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Layout id to the name used in its root tag; a missing entry means the layout is not handled
     * here.
     */
    private static final SparseArray<String> LAYOUT_NAMES = new SparseArray<>();
    /**
     * Layout id to the constructor reference that builds its binding; add fills it together with
     * LAYOUT_NAMES, so both have the same keys.
     */
    private static final SparseArray<Factory> BINDING_FACTORIES = new SparseArray<>();
    /**
     * Full root tag to layout id, the reverse table that getLayoutId reads; for example
     * "layout/withdraw_0" maps to R.layout.withdraw.
     */
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();
    /**
     * BR field value to field name, built on first use under the class lock and null until then.
     */
    private static SparseArray<String> brNames;

    static {
        // These tables are declared above this static block, and Java runs static initializers in
        // source order, so they already exist when add runs; if they were declared below the
        // block, they would still be null here. Each line registers one layout with the binding
        // constructor used for it.
        add(R.layout.app_bar, "app_bar", com.caltezo.okex.databinding.AppBarBinding::new);
        add(R.layout.view_chart_param_settings, "view_chart_param_settings", com.caltezo.okex.databinding.ChartParamSettingsBinding::new);
        add(R.layout.item_2_edittext, "item_2_edittext", com.caltezo.okex.databinding.ItemEditBinding::new);
        add(R.layout.item_1_text_data_binding, "item_1_text_data_binding", com.caltezo.okex.databinding.ItemTextBinding::new);
        add(R.layout.item_2_textview, "item_2_textview", com.caltezo.okex.databinding.ItemTitleValueBinding::new);
        add(R.layout.loan_dialog, "loan_dialog", com.caltezo.okex.databinding.LoanDialogBinding::new);
        add(R.layout.toolbar_pages, "toolbar_pages", com.caltezo.okex.databinding.ToolbarPagesBinding::new);
        add(R.layout.activity_ui_guideline, "activity_ui_guideline", com.caltezo.okex.databinding.ToolbarTabPagerBinding::new);
        add(R.layout.withdraw, "withdraw", com.caltezo.okex.databinding.WithdrawBinding::new);
        add(R.layout.fg_withdraw_legal_change, "fg_withdraw_legal_change", com.caltezo.okex.databinding.WithdrawBinding2::new);
        add(R.layout.withdraw_form, "withdraw_form", com.caltezo.okex.databinding.WithdrawFormBinding::new);
        add(R.layout.withdraw_item, "withdraw_item", com.caltezo.okex.databinding.WithdrawItemBinding::new);
        add(R.layout.withdraw_list, "withdraw_list", com.caltezo.okex.databinding.WithdrawListBinding::new);
        add(R.layout.dialog_content, "dialog_content", com.caltezo.okex.databinding.WithdrawListBinding::new);
        add(R.layout.dialog_withdraw_item, "dialog_withdraw_item", com.caltezo.okex.databinding.DialogWithdrawItemBinding::new);
        add(R.layout.dialog_withdraw_confirm, "dialog_withdraw_confirm", com.caltezo.okex.databinding.DialogWithdrawConfirmBinding::new);
        add(R.layout.item_verify_code, "item_verify_code", com.caltezo.okex.databinding.ItemVerifyCodeBinding::new);
        add(R.layout.item_3_textview, "item_3_textview", com.caltezo.okex.databinding.Item3TextviewBinding::new);
        add(R.layout.item_withdraw_address, "item_withdraw_address", com.caltezo.okex.databinding.AddressFormBinding::new);
        add(R.layout.fragment_add_address, "fragment_add_address", com.caltezo.okex.databinding.WithdrawFormBinding::new);
        add(R.layout.activity_withdraw, "activity_withdraw", com.caltezo.okex.databinding.WithdrawTabBinding::new);
        add(R.layout.activity_c2c_merchant_page, "activity_c2c_merchant_page", com.caltezo.otc.binding.C2CMerchantPageBinding::new);
        add(R.layout.item_c2c_settings_menu, "item_c2c_settings_menu", com.caltezo.otc.binding.C2CSettingItemBinding::new);
        add(R.layout.c2c_business_share_view, "c2c_business_share_view", com.caltezo.otc.binding.C2CShareBusinessBinding::new);
        add(R.layout.chat_image_message, "chat_image_message", com.caltezo.otc.binding.ChatImageMessageBinding::new);
        add(R.layout.chat_image_retry, "chat_image_retry", com.caltezo.otc.binding.ChatImageRetryBinding::new);
        add(R.layout.ac_otc_chat, "ac_otc_chat", com.caltezo.otc.binding.ChatInputBinding::new);
        add(R.layout.chat_text_message, "chat_text_message", com.caltezo.otc.binding.ChatTextMessageBinding::new);
        add(R.layout.item_chat_send_text, "item_chat_send_text", com.caltezo.otc.binding.ChatTextRetryBinding::new);
        add(R.layout.item_c2c_coin_pair_fiat_select, "item_c2c_coin_pair_fiat_select", com.caltezo.otc.binding.CurrencyPairItemBinding::new);
        add(R.layout.c2c_trade_order_filter, "c2c_trade_order_filter", com.caltezo.otc.binding.FilterBinding::new);
        add(R.layout.image_preview, "image_preview", com.caltezo.otc.binding.ImagePreviewBinding::new);
        add(R.layout.fg_gallery_viewer, "fg_gallery_viewer", com.caltezo.otc.binding.ImageViewerBinding::new);
        add(R.layout.input_panel, "input_panel", com.caltezo.otc.binding.InputPanelBinding::new);
        add(R.layout.fg_c2c_order_filter, "fg_c2c_order_filter", com.caltezo.otc.binding.KeywordSearchBinding::new);
        add(R.layout.linear_container, "linear_container", com.caltezo.otc.binding.LinearContainerBinding::new);
        add(R.layout.fg_c2c_settings_menu, "fg_c2c_settings_menu", com.caltezo.otc.binding.MenuBinding::new);
        add(R.layout.item_c2c_merchant_trade_info, "item_c2c_merchant_trade_info", com.caltezo.otc.binding.MerchantInfoBinding::new);
        add(R.layout.item_c2c_merchant_page_warning, "item_c2c_merchant_page_warning", com.caltezo.otc.binding.MerchantInfoBinding2::new);
        add(R.layout.merchant_pager, "merchant_pager", com.caltezo.otc.binding.MerchantPagerBinding::new);
        add(R.layout.item_c2c_merchant_page_title, "item_c2c_merchant_page_title", com.caltezo.otc.binding.MerchantTextBinding::new);
        add(R.layout.fg_message_list, "fg_message_list", com.caltezo.otc.binding.MessageListBinding::new);
        add(R.layout.order_message, "order_message", com.caltezo.otc.binding.OrderMessageBinding::new);
        add(R.layout.order_share, "order_share", com.caltezo.otc.binding.OrderShareBinding::new);
        add(R.layout.item_c2c_filter_payment, "item_c2c_filter_payment", com.caltezo.otc.binding.PaymentTypeBinding::new);
        add(R.layout.single_linear, "single_linear", com.caltezo.otc.binding.SingleLinearBinding::new);
        add(R.layout.item_c2c_buy_sell_nontradeable, "item_c2c_buy_sell_nontradeable", com.caltezo.otc.binding.TradeItemBinding::new);
        add(R.layout.fg_c2c_trade_order_detail, "fg_c2c_trade_order_detail", com.caltezo.otc.binding.TradeOrderDetailBinding::new);
        add(R.layout.un_finish_order, "un_finish_order", com.caltezo.otc.binding.UnFinishOrderBinding::new);
        add(R.layout.user_type_filter, "user_type_filter", com.caltezo.otc.binding.UserTypeFilterBinding::new);
        add(R.layout.view_pager, "view_pager", com.caltezo.otc.binding.ViewPagerBinding::new);
        add(R.layout.item_c2c_merchant_page_space, "item_c2c_merchant_page_space", com.caltezo.otc.binding.ViewSpacerBinding::new);
        add(R.layout.ac_otc_conversation_list, "ac_otc_conversation_list", com.caltezo.otc.binding.AcOtcConversationListBinding::new);
        add(R.layout.item_im_conversation_list, "item_im_conversation_list", com.caltezo.otc.binding.ItemImConversationListBinding::new);
        add(R.layout.item_conversation_menu, "item_conversation_menu", com.caltezo.otc.binding.ItemConversationMenuBinding::new);
        add(R.layout.item_c2c_coin_pair_coin_select, "item_c2c_coin_pair_coin_select", com.caltezo.otc.binding.ItemC2cCoinPairCoinSelectBinding::new);
        add(R.layout.view_c2c_coin_pair_list, "view_c2c_coin_pair_list", com.caltezo.otc.binding.ViewC2cCoinPairListBinding::new);
        add(R.layout.view_c2c_coin_pair_select, "view_c2c_coin_pair_select", com.caltezo.otc.binding.ViewC2cCoinPairSelectBinding::new);
        add(R.layout.fragment_okex_kyc_level1_passport, "fragment_okex_kyc_level1_passport", com.caltezo.kyc.binding.FragmentKycLevel1PassportBinding::new);
        add(R.layout.fragment_okex_kyc_level1_own_idcard, "fragment_okex_kyc_level1_own_idcard", com.caltezo.kyc.binding.OkexKycLevel1OwnIdCardBinding::new);
        add(R.layout.fragment_okex_kyc_level1_china, "fragment_okex_kyc_level1_china", com.caltezo.kyc.binding.FragmentOkexKycLevel1ChinaBinding::new);
        add(R.layout.binded_item_template, "binded_item_template", com.caltezo.multitype.databinding.frame.FrameItemBinding::new);
        add(R.layout.mine_item_str, "mine_item_str", com.caltezo.okex.databinding.MineItemStrBinding::new);
        add(R.layout.security_item_view, "security_item_view", com.caltezo.okex.databinding.SecurityItemViewBinding::new);
        add(R.layout.security_item_switch_view, "security_item_switch_view", com.caltezo.okex.databinding.SecurityItemSwitchViewBinding::new);
        add(R.layout.security_bottom_item, "security_bottom_item", com.caltezo.okex.databinding.SecurityBottomItemBinding::new);
        add(R.layout.layout_security_verify, "layout_security_verify", com.caltezo.okex.databinding.LayoutSecurityVerifyBinding::new);
        add(R.layout.fg_modify_login_pass, "fg_modify_login_pass", com.caltezo.okex.databinding.FgModifyLoginPassBinding::new);
        add(R.layout.fg_modify_assets_pass, "fg_modify_assets_pass", com.caltezo.okex.databinding.FgModifyAssetsPassBinding::new);
        add(R.layout.fg_bind_phone, "fg_bind_phone", com.caltezo.okex.databinding.FgBindPhoneBinding::new);
        add(R.layout.fg_google_auth, "fg_google_auth", com.caltezo.okex.databinding.FgGoogleAuthBinding::new);
        add(R.layout.mine_setting_item, "mine_setting_item", com.caltezo.okex.databinding.MineSettingItemBinding::new);
        add(R.layout.activity_system_setting, "activity_system_setting", com.caltezo.okex.databinding.AppBarBinding::new);
        add(R.layout.item_join_group, "item_join_group", com.caltezo.okex.databinding.ItemJoinGroupBinding::new);
        add(R.layout.fg_spot_settings_menu, "fg_spot_settings_menu", com.caltezo.okex.databinding.FgSpotSettingsMenuBinding::new);
        add(R.layout.item_spot_settings_menu, "item_spot_settings_menu", com.caltezo.okex.databinding.ItemSpotSettingsMenuBinding::new);
        add(R.layout.drawer_menu_title, "drawer_menu_title", com.caltezo.okex.databinding.DrawerMenuTitleBinding::new);
        add(R.layout.drawer_menu_item, "drawer_menu_item", com.caltezo.okex.databinding.DrawerMenuItemBinding::new);
        add(R.layout.fg_info_mine, "fg_info_mine", com.caltezo.okex.databinding.FgInfoMineBinding::new);
        add(R.layout.fragment_container, "fragment_container", com.caltezo.core.databinding.FragmentContainerBinding::new);
    }

    /** Creates the binding of one layout from its inflated root. */
    private interface Factory {
        /**
         * Each ::new above must resolve to a binding constructor taking a DataBindingComponent and
         * the root View, matching this signature.
         */
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    /**
     * Registers one layout: for the name "withdraw" the tag key is "layout/withdraw_0". The name
     * must match the tag on the layout's root, or getDataBinder throws for that layout.
     */
    private static void add(int layoutId, String name, Factory factory) {
        LAYOUT_NAMES.put(layoutId, name);
        // Both SparseArray puts replace any earlier entry for the same id, so the last add for an
        // id wins.
        BINDING_FACTORIES.put(layoutId, factory);
        LAYOUT_IDS.put("layout/" + name + "_0", layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unregistered id returns null here, with no tag check, meaning this mapper has no
        // binding for that layout.
        String name = LAYOUT_NAMES.get(layoutId);
        if (name == null) {
            return null;
        }
        // A root with no tag throws RuntimeException, and a tag naming another layout throws
        // IllegalArgumentException; for example, R.layout.withdraw with a root tagged
        // "layout/withdraw_list_0" fails the equals check below.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        // A factory exists whenever the name does, because add fills both tables together.
        return BINDING_FACTORIES.get(layoutId).create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of the app has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0, which is never a valid resource id; "layout/withdraw_0"
        // gives R.layout.withdraw.
        Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
        // The null check guards the unboxing, which would otherwise throw NullPointerException for
        // a missing key.
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // The class lock makes the first caller build the table once while other callers wait;
        // later calls still take the lock to read.
        synchronized (DataBinderMapperImpl.class) {
            if (brNames == null) {
                // brNames is assigned before the loop fills it, but only callers holding the lock
                // can read it, so none of them sees it half built.
                brNames = new SparseArray<>();
                // Stores each public field of the otc BR class under its int value, so
                // convertBrIdToString(id) returns the field's name, or null for an id that no
                // field holds.
                for (Field field : com.caltezo.otc.BR.class.getFields()) {
                    try {
                        // getInt(null) works because these fields are static; a field that cannot
                        // be read is skipped, and its id then maps to null.
                        brNames.put(field.getInt(null), field.getName());
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
            return brNames.get(id);
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The base adapters mapper is reported as a dependency, so the data binding library looks
        // up its bindings as well as this class's.
        return Collections.<DataBinderMapper>singletonList(
                new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
