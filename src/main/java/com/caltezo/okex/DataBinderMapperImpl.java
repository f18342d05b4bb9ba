package com.caltezo.okex;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own data binding mapper: each layout with a binding class, matched by the root view's
 * tag "layout/NAME_0". Binding classes are looked up by name, so a layout's binding is created
 * once its class is in the build.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseArray<String> LAYOUT_NAMES = new SparseArray<>();
    private static final SparseArray<String> BINDING_CLASSES = new SparseArray<>();
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();
    private static SparseArray<String> brNames;

    static {
        add(R.layout.app_bar, "app_bar", "com.caltezo.okex.databinding.AppBarBinding");
        add(R.layout.view_chart_param_settings, "view_chart_param_settings", "com.caltezo.okex.databinding.ChartParamSettingsBinding");
        add(R.layout.item_2_edittext, "item_2_edittext", "com.caltezo.okex.databinding.ItemEditBinding");
        add(R.layout.item_1_text_data_binding, "item_1_text_data_binding", "com.caltezo.okex.databinding.ItemTextBinding");
        add(R.layout.item_2_textview, "item_2_textview", "com.caltezo.okex.databinding.ItemTitleValueBinding");
        add(R.layout.loan_dialog, "loan_dialog", "com.caltezo.okex.databinding.LoanDialogBinding");
        add(R.layout.toolbar_pages, "toolbar_pages", "com.caltezo.okex.databinding.ToolbarPagesBinding");
        add(R.layout.activity_ui_guideline, "activity_ui_guideline", "com.caltezo.okex.databinding.ToolbarTabPagerBinding");
        add(R.layout.withdraw, "withdraw", "com.caltezo.okex.databinding.WithdrawBinding");
        add(R.layout.fg_withdraw_legal_change, "fg_withdraw_legal_change", "com.caltezo.okex.databinding.WithdrawBinding2");
        add(R.layout.withdraw_form, "withdraw_form", "com.caltezo.okex.databinding.WithdrawFormBinding");
        add(R.layout.withdraw_item, "withdraw_item", "com.caltezo.okex.databinding.WithdrawItemBinding");
        add(R.layout.withdraw_list, "withdraw_list", "com.caltezo.okex.databinding.WithdrawListBinding");
        add(R.layout.dialog_content, "dialog_content", "com.caltezo.okex.databinding.WithdrawListBinding");
        add(R.layout.dialog_withdraw_item, "dialog_withdraw_item", "com.caltezo.okex.databinding.DialogWithdrawItemBinding");
        add(R.layout.dialog_withdraw_confirm, "dialog_withdraw_confirm", "com.caltezo.okex.databinding.DialogWithdrawConfirmBinding");
        add(R.layout.item_verify_code, "item_verify_code", "com.caltezo.okex.databinding.ItemVerifyCodeBinding");
        add(R.layout.item_3_textview, "item_3_textview", "com.caltezo.okex.databinding.Item3TextviewBinding");
        add(R.layout.item_withdraw_address, "item_withdraw_address", "com.caltezo.okex.databinding.AddressFormBinding");
        add(R.layout.fragment_add_address, "fragment_add_address", "com.caltezo.okex.databinding.WithdrawFormBinding");
        add(R.layout.activity_withdraw, "activity_withdraw", "com.caltezo.okex.databinding.WithdrawTabBinding");
        add(R.layout.activity_c2c_merchant_page, "activity_c2c_merchant_page", "com.caltezo.otc.binding.C2CMerchantPageBinding");
        add(R.layout.item_c2c_settings_menu, "item_c2c_settings_menu", "com.caltezo.otc.binding.C2CSettingItemBinding");
        add(R.layout.c2c_business_share_view, "c2c_business_share_view", "com.caltezo.otc.binding.C2CShareBusinessBinding");
        add(R.layout.chat_image_message, "chat_image_message", "com.caltezo.otc.binding.ChatImageMessageBinding");
        add(R.layout.chat_image_retry, "chat_image_retry", "com.caltezo.otc.binding.ChatImageRetryBinding");
        add(R.layout.ac_otc_chat, "ac_otc_chat", "com.caltezo.otc.binding.ChatInputBinding");
        add(R.layout.chat_text_message, "chat_text_message", "com.caltezo.otc.binding.ChatTextMessageBinding");
        add(R.layout.item_chat_send_text, "item_chat_send_text", "com.caltezo.otc.binding.ChatTextRetryBinding");
        add(R.layout.item_c2c_coin_pair_fiat_select, "item_c2c_coin_pair_fiat_select", "com.caltezo.otc.binding.CurrencyPairItemBinding");
        add(R.layout.c2c_trade_order_filter, "c2c_trade_order_filter", "com.caltezo.otc.binding.FilterBinding");
        add(R.layout.image_preview, "image_preview", "com.caltezo.otc.binding.ImagePreviewBinding");
        add(R.layout.fg_gallery_viewer, "fg_gallery_viewer", "com.caltezo.otc.binding.ImageViewerBinding");
        add(R.layout.input_panel, "input_panel", "com.caltezo.otc.binding.InputPanelBinding");
        add(R.layout.fg_c2c_order_filter, "fg_c2c_order_filter", "com.caltezo.otc.binding.KeywordSearchBinding");
        add(R.layout.linear_container, "linear_container", "com.caltezo.otc.binding.LinearContainerBinding");
        add(R.layout.fg_c2c_settings_menu, "fg_c2c_settings_menu", "com.caltezo.otc.binding.MenuBinding");
        add(R.layout.item_c2c_merchant_trade_info, "item_c2c_merchant_trade_info", "com.caltezo.otc.binding.MerchantInfoBinding");
        add(R.layout.item_c2c_merchant_page_warning, "item_c2c_merchant_page_warning", "com.caltezo.otc.binding.MerchantInfoBinding2");
        add(R.layout.merchant_pager, "merchant_pager", "com.caltezo.otc.binding.MerchantPagerBinding");
        add(R.layout.item_c2c_merchant_page_title, "item_c2c_merchant_page_title", "com.caltezo.otc.binding.MerchantTextBinding");
        add(R.layout.fg_message_list, "fg_message_list", "com.caltezo.otc.binding.MessageListBinding");
        add(R.layout.order_message, "order_message", "com.caltezo.otc.binding.OrderMessageBinding");
        add(R.layout.order_share, "order_share", "com.caltezo.otc.binding.OrderShareBinding");
        add(R.layout.item_c2c_filter_payment, "item_c2c_filter_payment", "com.caltezo.otc.binding.PaymentTypeBinding");
        add(R.layout.single_linear, "single_linear", "com.caltezo.otc.binding.SingleLinearBinding");
        add(R.layout.item_c2c_buy_sell_nontradeable, "item_c2c_buy_sell_nontradeable", "com.caltezo.otc.binding.TradeItemBinding");
        add(R.layout.fg_c2c_trade_order_detail, "fg_c2c_trade_order_detail", "com.caltezo.otc.binding.TradeOrderDetailBinding");
        add(R.layout.un_finish_order, "un_finish_order", "com.caltezo.otc.binding.UnFinishOrderBinding");
        add(R.layout.user_type_filter, "user_type_filter", "com.caltezo.otc.binding.UserTypeFilterBinding");
        add(R.layout.view_pager, "view_pager", "com.caltezo.otc.binding.ViewPagerBinding");
        add(R.layout.item_c2c_merchant_page_space, "item_c2c_merchant_page_space", "com.caltezo.otc.binding.ViewSpacerBinding");
        add(R.layout.ac_otc_conversation_list, "ac_otc_conversation_list", "com.caltezo.otc.binding.AcOtcConversationListBinding");
        add(R.layout.item_im_conversation_list, "item_im_conversation_list", "com.caltezo.otc.binding.ItemImConversationListBinding");
        add(R.layout.item_conversation_menu, "item_conversation_menu", "com.caltezo.otc.binding.ItemConversationMenuBinding");
        add(R.layout.item_c2c_coin_pair_coin_select, "item_c2c_coin_pair_coin_select", "com.caltezo.otc.binding.ItemC2cCoinPairCoinSelectBinding");
        add(R.layout.view_c2c_coin_pair_list, "view_c2c_coin_pair_list", "com.caltezo.otc.binding.ViewC2cCoinPairListBinding");
        add(R.layout.view_c2c_coin_pair_select, "view_c2c_coin_pair_select", "com.caltezo.otc.binding.ViewC2cCoinPairSelectBinding");
        add(R.layout.fragment_okex_kyc_level1_passport, "fragment_okex_kyc_level1_passport", "com.caltezo.kyc.binding.FragmentKycLevel1PassportBinding");
        add(R.layout.fragment_okex_kyc_level1_own_idcard, "fragment_okex_kyc_level1_own_idcard", "com.caltezo.kyc.binding.OkexKycLevel1OwnIdCardBinding");
        add(R.layout.fragment_okex_kyc_level1_china, "fragment_okex_kyc_level1_china", "com.caltezo.kyc.binding.FragmentOkexKycLevel1ChinaBinding");
        add(R.layout.binded_item_template, "binded_item_template", "com.caltezo.multitype.databinding.frame.FrameItemBinding");
        add(R.layout.mine_item_str, "mine_item_str", "com.caltezo.okex.databinding.MineItemStrBinding");
        add(R.layout.security_item_view, "security_item_view", "com.caltezo.okex.databinding.SecurityItemViewBinding");
        add(R.layout.security_item_switch_view, "security_item_switch_view", "com.caltezo.okex.databinding.SecurityItemSwitchViewBinding");
        add(R.layout.security_bottom_item, "security_bottom_item", "com.caltezo.okex.databinding.SecurityBottomItemBinding");
        add(R.layout.layout_security_verify, "layout_security_verify", "com.caltezo.okex.databinding.LayoutSecurityVerifyBinding");
        add(R.layout.fg_modify_login_pass, "fg_modify_login_pass", "com.caltezo.okex.databinding.FgModifyLoginPassBinding");
        add(R.layout.fg_modify_assets_pass, "fg_modify_assets_pass", "com.caltezo.okex.databinding.FgModifyAssetsPassBinding");
        add(R.layout.fg_bind_phone, "fg_bind_phone", "com.caltezo.okex.databinding.FgBindPhoneBinding");
        add(R.layout.fg_google_auth, "fg_google_auth", "com.caltezo.okex.databinding.FgGoogleAuthBinding");
        add(R.layout.mine_setting_item, "mine_setting_item", "com.caltezo.okex.databinding.MineSettingItemBinding");
        add(R.layout.activity_system_setting, "activity_system_setting", "com.caltezo.okex.databinding.AppBarBinding");
        add(R.layout.item_join_group, "item_join_group", "com.caltezo.okex.databinding.ItemJoinGroupBinding");
        add(R.layout.fg_spot_settings_menu, "fg_spot_settings_menu", "com.caltezo.okex.databinding.FgSpotSettingsMenuBinding");
        add(R.layout.item_spot_settings_menu, "item_spot_settings_menu", "com.caltezo.okex.databinding.ItemSpotSettingsMenuBinding");
        add(R.layout.drawer_menu_title, "drawer_menu_title", "com.caltezo.okex.databinding.DrawerMenuTitleBinding");
        add(R.layout.drawer_menu_item, "drawer_menu_item", "com.caltezo.okex.databinding.DrawerMenuItemBinding");
        add(R.layout.fg_info_mine, "fg_info_mine", "com.caltezo.okex.databinding.FgInfoMineBinding");
        add(R.layout.fragment_container, "fragment_container", "com.caltezo.core.databinding.FragmentContainerBinding");
    }

    private static void add(int layoutId, String name, String bindingClass) {
        LAYOUT_NAMES.put(layoutId, name);
        BINDING_CLASSES.put(layoutId, bindingClass);
        LAYOUT_IDS.put("layout/" + name + "_0", layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = LAYOUT_NAMES.get(layoutId);
        if (name == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        try {
            return (ViewDataBinding) Class.forName(BINDING_CLASSES.get(layoutId))
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, view);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class for layout " + name, e);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of the app has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        synchronized (DataBinderMapperImpl.class) {
            if (brNames == null) {
                brNames = new SparseArray<>();
                for (Field field : com.caltezo.otc.BR.class.getFields()) {
                    try {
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
        return Collections.<DataBinderMapper>singletonList(
                new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
