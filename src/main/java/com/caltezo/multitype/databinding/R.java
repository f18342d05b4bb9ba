package com.caltezo.multitype.databinding;

public final class R {
    public static final class attr {
        public static final int fastScrollEnabled = 2130772626;
        public static final int fastScrollHorizontalThumbDrawable = 2130772629;
        public static final int fastScrollHorizontalTrackDrawable = 2130772630;
        public static final int fastScrollVerticalThumbDrawable = 2130772627;
        public static final int fastScrollVerticalTrackDrawable = 2130772628;
        public static final int font = 2130772404;
        public static final int fontProviderAuthority = 2130772397;
        public static final int fontProviderCerts = 2130772400;
        public static final int fontProviderFetchStrategy = 2130772401;
        public static final int fontProviderFetchTimeout = 2130772402;
        public static final int fontProviderPackage = 2130772398;
        public static final int fontProviderQuery = 2130772399;
        public static final int fontStyle = 2130772403;
        public static final int fontWeight = 2130772405;
        public static final int layoutManager = 2130772622;
        public static final int reverseLayout = 2130772624;
        public static final int spanCount = 2130772623;
        public static final int stackFromEnd = 2130772625;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131689472;
    }
    public static final class color {
        public static final int notification_action_color_filter = 2131624033;
        public static final int notification_icon_bg_color = 2131624261;
        public static final int ripple_material_light = 2131624280;
        public static final int secondary_text_default_material_light = 2131624282;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131558526;
        public static final int compat_button_inset_vertical_material = 2131558527;
        public static final int compat_button_padding_horizontal_material = 2131558528;
        public static final int compat_button_padding_vertical_material = 2131558529;
        public static final int compat_control_corner_material = 2131558530;
        public static final int fastscroll_default_thickness = 2131558606;
        public static final int fastscroll_margin = 2131558607;
        public static final int fastscroll_minimum_range = 2131558608;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131558688;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131558689;
        public static final int item_touch_helper_swipe_escape_velocity = 2131558690;
        public static final int notification_action_icon_size = 2131558729;
        public static final int notification_action_text_size = 2131558730;
        public static final int notification_big_circle_margin = 2131558731;
        public static final int notification_content_margin_start = 2131558429;
        public static final int notification_large_icon_height = 2131558732;
        public static final int notification_large_icon_width = 2131558733;
        public static final int notification_main_column_padding_top = 2131558430;
        public static final int notification_media_narrow_margin = 2131558431;
        public static final int notification_right_icon_size = 2131558734;
        public static final int notification_right_side_padding_top = 2131558424;
        public static final int notification_small_icon_background_padding = 2131558735;
        public static final int notification_small_icon_size_as_large = 2131558736;
        public static final int notification_subtext_size = 2131558737;
        public static final int notification_top_pad = 2131558738;
        public static final int notification_top_pad_large_text = 2131558739;
    }
    public static final class drawable {
        public static final int notification_action_background = 2130838508;
        public static final int notification_bg = 2130838509;
        public static final int notification_bg_low = 2130838510;
        public static final int notification_bg_low_normal = 2130838511;
        public static final int notification_bg_low_pressed = 2130838512;
        public static final int notification_bg_normal = 2130838513;
        public static final int notification_bg_normal_pressed = 2130838514;
        public static final int notification_icon_background = 2130838515;
        public static final int notification_template_icon_bg = 2130839342;
        public static final int notification_template_icon_low_bg = 2130839343;
        public static final int notification_tile_bg = 2130838516;
        public static final int notify_panel_notification_icon_bg = 2130838517;
    }
    public static final class id {
        public static final int action_container = 2131822892;
        public static final int action_divider = 2131822898;
        public static final int action_image = 2131822893;
        public static final int action_text = 2131822894;
        public static final int actions = 2131822906;
        public static final int async = 2131820681;
        public static final int blocking = 2131820682;
        public static final int chronometer = 2131822902;
        public static final int dataBinding = 2131820552;
        public static final int forever = 2131820683;
        public static final int icon = 2131820750;
        public static final int icon_group = 2131822907;
        public static final int info = 2131822903;
        public static final int italic = 2131820684;
        public static final int item_touch_helper_previous_elevation = 2131820555;
        public static final int line1 = 2131820556;
        public static final int line3 = 2131820557;
        public static final int normal = 2131820617;
        public static final int notification_background = 2131822904;
        public static final int notification_main_column = 2131822900;
        public static final int notification_main_column_container = 2131822899;
        public static final int onAttachStateChangeListener = 2131820561;
        public static final int onDateChanged = 2131820562;
        public static final int right_icon = 2131822905;
        public static final int right_side = 2131822901;
        public static final int tag_transition_group = 2131820582;
        public static final int text = 2131820583;
        public static final int text2 = 2131820584;
        public static final int textWatcher = 2131820585;
        public static final int time = 2131821423;
        public static final int title = 2131820588;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131755019;
    }
    public static final class layout {
        public static final int binded_item_template = 2130968748;
        public static final int notification_action = 2130969259;
        public static final int notification_action_tombstone = 2130969260;
        public static final int notification_template_custom_big = 2130969267;
        public static final int notification_template_icon_group = 2130969268;
        public static final int notification_template_part_chronometer = 2130969272;
        public static final int notification_template_part_time = 2130969273;
    }
    public static final class string {
        public static final int app_name = 2131362160;
        public static final int status_bar_notification_info_overflow = 2131361829;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131493001;
        public static final int TextAppearance_Compat_Notification_Info = 2131493002;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131493366;
        public static final int TextAppearance_Compat_Notification_Time = 2131493005;
        public static final int TextAppearance_Compat_Notification_Title = 2131493007;
        public static final int Widget_Compat_NotificationActionContainer = 2131493009;
        public static final int Widget_Compat_NotificationActionText = 2131493010;
    }
    public static final class styleable {
        public static final int[] FontFamily = { 2130772397, 2130772398, 2130772399, 2130772400, 2130772401, 2130772402 };
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130772403, 2130772404, 2130772405 };
        public static final int[] RecyclerView = { 16842948, 16842993, 2130772622, 2130772623, 2130772624, 2130772625, 2130772626, 2130772627, 2130772628, 2130772629, 2130772630 };

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
