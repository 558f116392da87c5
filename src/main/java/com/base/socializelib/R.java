package com.base.socializelib;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int in = 2130772004;
        public static final int out = 2130772005;

        private anim() {
        }
    }

    public static final class attr {
        public static final int alpha = 2130903083;
        public static final int font = 2130903272;
        public static final int fontProviderAuthority = 2130903639;
        public static final int fontProviderCerts = 2130903640;
        public static final int fontProviderFetchStrategy = 2130903641;
        public static final int fontProviderFetchTimeout = 2130903642;
        public static final int fontProviderPackage = 2130903643;
        public static final int fontProviderQuery = 2130903644;
        public static final int fontStyle = 2130903645;
        public static final int fontVariationSettings = 2130903282;
        public static final int fontWeight = 2130903646;
        public static final int left_bottom_radius = 2130903647;
        public static final int left_top_radius = 2130903648;
        public static final int radius = 2130903649;
        public static final int right_bottom_radius = 2130903650;
        public static final int right_top_radius = 2130903651;
        public static final int ttcIndex = 2130903596;

        private attr() {
        }
    }

    public static final class color {
        public static final int aweme_loading_view_background = 2131034323;
        public static final int aweme_loading_view_text_color = 2131034324;
        public static final int aweme_network_error_button_color = 2131034325;
        public static final int aweme_network_error_content_color = 2131034326;
        public static final int aweme_network_error_dialog_bg = 2131034327;
        public static final int aweme_network_error_title_color = 2131034328;
        public static final int aweme_open_loading_color1 = 2131034329;
        public static final int aweme_open_loading_color2 = 2131034330;
        public static final int bili_dynamic_main_color;
        public static final int color_primary;
        public static final int color_primary_dark;
        public static final int notification_action_color_filter;
        public static final int notification_icon_bg_color;
        public static final int open_platform_common_System_Primary = 2131034427;
        public static final int primary_text_default_material_dark = 2131034301;
        public static final int ripple_material_light = 2131034306;
        public static final int secondary_text_default_material_dark = 2131034307;
        public static final int secondary_text_default_material_light = 2131034308;
        public static final int share_item_text_color = 2131034428;
        public static final int share_line_color = 2131034429;
        public static final int share_title_text_color = 2131034430;
        public static final int socialize_FF20AAE2 = 2131034431;
        public static final int socialize_FF212121 = 2131034432;
        public static final int socialize_FF505050 = 2131034433;
        public static final int socialize_FFC0C0C0 = 2131034434;
        public static final int socialize_gray = 2131034435;

        static {
            notification_action_color_filter = 2131034295;
            notification_icon_bg_color = 2131034296;
            color_primary = 2131034333;
            color_primary_dark = 2131034334;
            bili_dynamic_main_color = 2131034331;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material;
        public static final int compat_button_inset_vertical_material;
        public static final int compat_button_padding_horizontal_material;
        public static final int compat_button_padding_vertical_material;
        public static final int compat_control_corner_material;
        public static final int compat_notification_large_icon_max_height;
        public static final int compat_notification_large_icon_max_width;
        public static final int default_loading_side = 2131099902;
        public static final int notification_action_icon_size;
        public static final int notification_action_text_size;
        public static final int notification_big_circle_margin;
        public static final int notification_content_margin_start;
        public static final int notification_large_icon_height;
        public static final int notification_large_icon_width;
        public static final int notification_main_column_padding_top;
        public static final int notification_media_narrow_margin;
        public static final int notification_right_icon_size;
        public static final int notification_right_side_padding_top;
        public static final int notification_small_icon_background_padding;
        public static final int notification_small_icon_size_as_large;
        public static final int notification_subtext_size;
        public static final int notification_top_pad;
        public static final int notification_top_pad_large_text;
        public static final int share_item_text_size = 2131099913;
        public static final int share_text_size = 2131099914;
        public static final int socialize_dimen_dp_16 = 2131099915;
        public static final int socialize_dimen_dp_20 = 2131099916;
        public static final int socialize_dimen_dp_280 = 2131099917;
        public static final int socialize_dimen_dp_30 = 2131099918;
        public static final int socialize_dimen_dp_36 = 2131099919;
        public static final int socialize_dimen_dp_48 = 2131099920;
        public static final int socialize_dimen_dp_60 = 2131099921;
        public static final int socialize_dimen_dp_80 = 2131099922;
        public static final int socialize_dimen_sp_14 = 2131099923;
        public static final int socialize_dimen_sp_16 = 2131099924;
        public static final int socialize_shareboard_size = 2131099925;

        static {
            compat_button_inset_horizontal_material = 2131099730;
            compat_button_inset_vertical_material = 2131099731;
            compat_button_padding_horizontal_material = 2131099732;
            compat_button_padding_vertical_material = 2131099733;
            compat_control_corner_material = 2131099734;
            compat_notification_large_icon_max_height = 2131099735;
            compat_notification_large_icon_max_width = 2131099736;
            notification_action_icon_size = 2131099878;
            notification_action_text_size = 2131099879;
            notification_big_circle_margin = 2131099880;
            notification_content_margin_start = 2131099881;
            notification_large_icon_height = 2131099882;
            notification_large_icon_width = 2131099883;
            notification_main_column_padding_top = 2131099884;
            notification_media_narrow_margin = 2131099885;
            notification_right_icon_size = 2131099886;
            notification_right_side_padding_top = 2131099887;
            notification_small_icon_background_padding = 2131099888;
            notification_small_icon_size_as_large = 2131099889;
            notification_subtext_size = 2131099890;
            notification_top_pad = 2131099891;
            notification_top_pad_large_text = 2131099892;
        }

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int aweme_open_common_retry_bg = 2131165540;
        public static final int bili_dynamic_ic_progress_bg;
        public static final int bili_dynamic_ic_progress_primary;
        public static final int bili_dynamic_ic_progress_secondary;
        public static final int bili_dynamic_layerlist_progress_horizontal;
        public static final int douyin = 2131165599;
        public static final int dt = 2131165600;
        public static final int icon_web_authorize_titlebar_back = 2131165811;
        public static final int notification_action_background;
        public static final int notification_bg;
        public static final int notification_bg_low;
        public static final int notification_bg_low_normal;
        public static final int notification_bg_low_pressed;
        public static final int notification_bg_normal;
        public static final int notification_bg_normal_pressed;
        public static final int notification_icon_background;
        public static final int notification_template_icon_bg;
        public static final int notification_template_icon_low_bg;
        public static final int notification_tile_bg;
        public static final int notify_panel_notification_icon_bg;
        public static final int openplatform_auth_backpress_icon = 2131165812;
        public static final int openplatform_open_custom_dialog_bg = 2131165813;
        public static final int qq = 2131165814;
        public static final int qzone = 2131165815;
        public static final int retry_btn_default;
        public static final int retry_btn_press;
        public static final int retry_btn_selector;
        public static final int selector_web_authorize_titlebar_back = 2131165821;
        public static final int share_content_bg = 2131165822;
        public static final int share_content_port_bg = 2131165823;
        public static final int share_line_bg = 2131165824;
        public static final int sina = 2131165825;
        public static final int socialize_anim_loading = 2131165826;
        public static final int socialize_button_content_bg = 2131165827;
        public static final int socialize_close = 2131165828;
        public static final int socialize_dialog_loading = 2131165829;
        public static final int socialize_error_web = 2131165830;
        public static final int socialize_shadow = 2131165831;
        public static final int taptap = 2131165833;
        public static final int wechat = 2131165836;
        public static final int weibosdk_common_shadow_top;
        public static final int weibosdk_empty_failed;
        public static final int wxcircle = 2131165839;

        static {
            notification_action_background = 2131165523;
            notification_bg = 2131165524;
            notification_bg_low = 2131165525;
            notification_bg_low_normal = 2131165526;
            notification_bg_low_pressed = 2131165527;
            notification_bg_normal = 2131165528;
            notification_bg_normal_pressed = 2131165529;
            notification_icon_background = 2131165530;
            notification_template_icon_bg = 2131165531;
            notification_template_icon_low_bg = 2131165532;
            notification_tile_bg = 2131165533;
            notify_panel_notification_icon_bg = 2131165534;
            retry_btn_default = 2131165818;
            retry_btn_press = 2131165819;
            retry_btn_selector = 2131165820;
            bili_dynamic_ic_progress_bg = 2131165545;
            bili_dynamic_ic_progress_primary = 2131165546;
            bili_dynamic_ic_progress_secondary = 2131165547;
            bili_dynamic_layerlist_progress_horizontal = 2131165548;
            weibosdk_common_shadow_top = 2131165837;
            weibosdk_empty_failed = 2131165838;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container;
        public static final int action_divider;
        public static final int action_image;
        public static final int action_text;
        public static final int actions;
        public static final int async;
        public static final int auth_title_tv = 2131231669;
        public static final int auth_top_divider = 2131231670;
        public static final int aweme_web_auth_content_webview = 2131231671;
        public static final int blocking;
        public static final int bottom = 2131231674;
        public static final int cancel = 2131231680;
        public static final int chronometer;
        public static final int click_ll = 2131231692;
        public static final int confirm = 2131231698;
        public static final int content_fl = 2131231700;
        public static final int content_tv = 2131231701;
        public static final int custom_dialog_fl = 2131231702;
        public static final int double_loading_view = 2131231703;
        public static final int end = 2131231705;
        public static final int error_retry_click = 2131231706;
        public static final int error_tips = 2131231707;
        public static final int forever;
        public static final int horizontal_divide = 2131231883;
        public static final int icon;
        public static final int icon_group;
        public static final int info;
        public static final int italic;
        public static final int iv_socialize_apple_close = 2131231958;
        public static final int left = 2131231981;
        public static final int line1;
        public static final int line3;
        public static final int none = 2131231235;
        public static final int normal;
        public static final int notification_background;
        public static final int notification_main_column;
        public static final int notification_main_column_container;
        public static final int open_header_view = 2131232047;
        public static final int open_loading_group = 2131232048;
        public static final int open_rl_container = 2131232049;
        public static final int progressBarLayout = 2131232053;
        public static final int right = 2131232056;
        public static final int right_icon;
        public static final int right_side;
        public static final int socialize_bg = 2131232081;
        public static final int socialize_content_ll = 2131232082;
        public static final int socialize_dynamic_id = 2131232083;
        public static final int socialize_line = 2131232084;
        public static final int socialize_ll_error = 2131232085;
        public static final int socialize_ll_load = 2131232086;
        public static final int socialize_share_cancle = 2131232087;
        public static final int socialize_share_hsv = 2131232088;
        public static final int socialize_share_scorollView = 2131232089;
        public static final int socialize_share_title = 2131232090;
        public static final int socialize_shareboard_image = 2131232091;
        public static final int socialize_shareboard_pltform_name = 2131232092;
        public static final int start = 2131232096;
        public static final int statusbar_image_view_offset = 2131232097;
        public static final int statusbar_status_bar_view = 2131232098;
        public static final int tag_transition_group;
        public static final int tag_unhandled_key_event_manager;
        public static final int tag_unhandled_key_listeners;
        public static final int text;
        public static final int text2;
        public static final int time;
        public static final int title;
        public static final int top = 2131232110;
        public static final int tv_confirm = 2131232140;
        public static final int tv_content = 2131232141;
        public static final int tv_socialize_apple_title = 2131232362;
        public static final int tv_socialize_refresh_submit = 2131232363;
        public static final int tv_title = 2131232368;
        public static final int vertical_divide = 2131232370;
        public static final int wv_socialize_apple_login = 2131232390;

        static {
            action_container = 2131230774;
            action_divider = 2131230776;
            action_image = 2131230777;
            action_text = 2131230783;
            actions = 2131230784;
            async = 2131231668;
            blocking = 2131231673;
            chronometer = 2131230837;
            forever = 2131231759;
            icon = 2131231049;
            icon_group = 2131231050;
            info = 2131231071;
            italic = 2131231898;
            line1 = 2131231162;
            line3 = 2131231163;
            normal = 2131232046;
            notification_background = 2131231238;
            notification_main_column = 2131231239;
            notification_main_column_container = 2131231240;
            right_icon = 2131231264;
            right_side = 2131231265;
            tag_transition_group = 2131231355;
            tag_unhandled_key_event_manager = 2131231356;
            tag_unhandled_key_listeners = 2131231357;
            text = 2131231361;
            text2 = 2131231362;
            time = 2131231365;
            title = 2131231366;
        }

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum;

        static {
            status_bar_notification_info_maxnum = 2131296262;
        }

        private integer() {
        }
    }

    public static final class layout {
        public static final int aweme_open_loading_layout = 2131427567;
        public static final int layout_aweme_open_common_error = 2131427772;
        public static final int layout_open_loading_view = 2131427773;
        public static final int layout_open_network_error_dialog = 2131427774;
        public static final int layout_open_web_authorize = 2131427775;
        public static final int notification_action;
        public static final int notification_action_tombstone;
        public static final int notification_template_custom_big;
        public static final int notification_template_icon_group;
        public static final int notification_template_part_chronometer;
        public static final int notification_template_part_time;
        public static final int openplatform_open_custom_dialog = 2131427777;
        public static final int socialize_activity_apple_login = 2131427778;
        public static final int socialize_share_item = 2131427779;
        public static final int socialize_share_layout_l = 2131427780;
        public static final int socialize_share_layout_p = 2131427781;

        static {
            notification_action = 2131427554;
            notification_action_tombstone = 2131427555;
            notification_template_custom_big = 2131427556;
            notification_template_icon_group = 2131427557;
            notification_template_part_chronometer = 2131427558;
            notification_template_part_time = 2131427559;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558433;
        public static final int aweme_loading = 2131558831;
        public static final int aweme_open_auth_title = 2131558832;
        public static final int aweme_open_dialog_cancel = 2131558833;
        public static final int aweme_open_dialog_confirm = 2131558834;
        public static final int aweme_open_error_tips_cancel = 2131558835;
        public static final int aweme_open_network_error_confirm = 2131558836;
        public static final int aweme_open_network_error_tips = 2131558837;
        public static final int aweme_open_network_error_title = 2131558838;
        public static final int aweme_open_request_click_to_retry = 2131558839;
        public static final int aweme_open_request_error = 2131558840;
        public static final int aweme_open_ssl_cancel = 2131558841;
        public static final int aweme_open_ssl_continue = 2131558842;
        public static final int aweme_open_ssl_error = 2131558843;
        public static final int aweme_open_ssl_expired = 2131558844;
        public static final int aweme_open_ssl_mismatched = 2131558845;
        public static final int aweme_open_ssl_notyetvalid = 2131558846;
        public static final int aweme_open_ssl_ok = 2131558847;
        public static final int aweme_open_ssl_untrusted = 2131558848;
        public static final int aweme_open_ssl_warning = 2131558849;
        public static final int aweme_open_web_auth_cancel = 2131558850;
        public static final int bili_dynamic_dialog_btn_i_know;
        public static final int bili_dynamic_dialog_btn_i_know_v2;
        public static final int bili_dynamic_dialog_msg_request_storage_permissions;
        public static final int bili_dynamic_following_file_not_exit;
        public static final int bili_dynamic_following_version_not_support;
        public static final int bili_dynamic_no_support_type;
        public static final int bili_dynamic_not_support_type;
        public static final int bili_dynamic_upload_failure;
        public static final int login_failed = 2131559260;
        public static final int login_sdk_invalidParam = 2131559261;
        public static final int login_sdk_not_install = 2131559262;
        public static final int share_sdk_close = 2131559276;
        public static final int share_sdk_error = 2131559277;
        public static final int share_sdk_image_failed = 2131559278;
        public static final int share_sdk_invalidParam = 2131559279;
        public static final int share_sdk_not_install = 2131559280;
        public static final int share_sdk_not_supported = 2131559281;
        public static final int share_sdk_success = 2131559282;
        public static final int share_text_cancle = 2131559283;
        public static final int share_text_dt = 2131559284;
        public static final int share_text_qq = 2131559285;
        public static final int share_text_qq_zone = 2131559286;
        public static final int share_text_sina = 2131559287;
        public static final int share_text_title = 2131559288;
        public static final int share_text_weixin = 2131559289;
        public static final int share_text_weixin_circle = 2131559290;
        public static final int socialize_qq_not_support_text = 2131559291;
        public static final int socialize_refresh_ui = 2131559292;
        public static final int socialize_retry_net = 2131559293;
        public static final int status_bar_notification_info_overflow;

        static {
            status_bar_notification_info_overflow = 2131558830;
            bili_dynamic_dialog_btn_i_know = 2131558851;
            bili_dynamic_dialog_btn_i_know_v2 = 2131558852;
            bili_dynamic_dialog_msg_request_storage_permissions = 2131558853;
            bili_dynamic_following_file_not_exit = 2131558854;
            bili_dynamic_following_version_not_support = 2131558855;
            bili_dynamic_no_support_type = 2131558856;
            bili_dynamic_not_support_type = 2131558857;
            bili_dynamic_upload_failure = 2131558858;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int BiliDynamic_AppTheme_NoActionBar;
        public static final int BiliDynamic_FullScreen_Translucent;
        public static final int Share_BottomDialogAnimation = 2131624294;
        public static final int Share_BottomDialogStyle = 2131624295;
        public static final int TextAppearance_Compat_Notification;
        public static final int TextAppearance_Compat_Notification_Info;
        public static final int TextAppearance_Compat_Notification_Line2;
        public static final int TextAppearance_Compat_Notification_Time;
        public static final int TextAppearance_Compat_Notification_Title;
        public static final int Widget_Compat_NotificationActionContainer;
        public static final int Widget_Compat_NotificationActionText;
        public static final int custom_dialog = 2131624299;

        static {
            BiliDynamic_AppTheme_NoActionBar = 2131624292;
            BiliDynamic_FullScreen_Translucent = 2131624293;
            TextAppearance_Compat_Notification = 2131624175;
            TextAppearance_Compat_Notification_Info = 2131624176;
            TextAppearance_Compat_Notification_Line2 = 2131624177;
            TextAppearance_Compat_Notification_Time = 2131624178;
            TextAppearance_Compat_Notification_Title = 2131624179;
            Widget_Compat_NotificationActionContainer = 2131624289;
            Widget_Compat_NotificationActionText = 2131624290;
        }

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha;
        public static final int ColorStateListItem_android_alpha;
        public static final int ColorStateListItem_android_color;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int FontFamilyFont_android_font;
        public static final int FontFamilyFont_android_fontStyle;
        public static final int FontFamilyFont_android_fontVariationSettings;
        public static final int FontFamilyFont_android_fontWeight;
        public static final int FontFamilyFont_android_ttcIndex;
        public static final int FontFamilyFont_font;
        public static final int FontFamilyFont_fontStyle;
        public static final int FontFamilyFont_fontVariationSettings;
        public static final int FontFamilyFont_fontWeight;
        public static final int FontFamilyFont_ttcIndex;
        public static final int FontFamily_fontProviderAuthority;
        public static final int FontFamily_fontProviderCerts;
        public static final int FontFamily_fontProviderFetchStrategy;
        public static final int FontFamily_fontProviderFetchTimeout;
        public static final int FontFamily_fontProviderPackage;
        public static final int FontFamily_fontProviderQuery;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int GradientColorItem_android_color;
        public static final int GradientColorItem_android_offset;
        public static final int GradientColor_android_centerColor;
        public static final int GradientColor_android_centerX;
        public static final int GradientColor_android_centerY;
        public static final int GradientColor_android_endColor;
        public static final int GradientColor_android_endX;
        public static final int GradientColor_android_endY;
        public static final int GradientColor_android_gradientRadius;
        public static final int GradientColor_android_startColor;
        public static final int GradientColor_android_startX;
        public static final int GradientColor_android_startY;
        public static final int GradientColor_android_tileMode;
        public static final int GradientColor_android_type;
        public static final int RoundCornerImageView_left_bottom_radius = 0;
        public static final int RoundCornerImageView_left_top_radius = 1;
        public static final int RoundCornerImageView_radius = 2;
        public static final int RoundCornerImageView_right_bottom_radius = 3;
        public static final int RoundCornerImageView_right_top_radius = 4;
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, R.attr.alpha, 2130903312};
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, 2130903280};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int[] RoundCornerImageView = new int[]{R.attr.left_bottom_radius, R.attr.left_top_radius, R.attr.radius, R.attr.right_bottom_radius, R.attr.right_top_radius};

        static {
            ColorStateListItem_alpha = 3;
            ColorStateListItem_android_alpha = 1;
            ColorStateListItem_android_color = 0;
            FontFamilyFont_android_font = 0;
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_fontVariationSettings = 4;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_android_ttcIndex = 3;
            FontFamilyFont_font = 5;
            FontFamilyFont_fontStyle = 6;
            FontFamilyFont_fontVariationSettings = 7;
            FontFamilyFont_fontWeight = 8;
            FontFamilyFont_ttcIndex = 9;
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderCerts = 1;
            FontFamily_fontProviderFetchStrategy = 2;
            FontFamily_fontProviderFetchTimeout = 3;
            FontFamily_fontProviderPackage = 4;
            FontFamily_fontProviderQuery = 5;
            GradientColorItem_android_color = 0;
            GradientColorItem_android_offset = 1;
            GradientColor_android_centerColor = 7;
            GradientColor_android_centerX = 3;
            GradientColor_android_centerY = 4;
            GradientColor_android_endColor = 1;
            GradientColor_android_endX = 10;
            GradientColor_android_endY = 11;
            GradientColor_android_gradientRadius = 5;
            GradientColor_android_startColor = 0;
            GradientColor_android_startX = 8;
            GradientColor_android_startY = 9;
            GradientColor_android_tileMode = 6;
            GradientColor_android_type = 2;
        }

        private styleable() {
        }
    }

    public static final class xml {
        public static final int gsc_share_file_paths = 2131755010;
        public static final int share_file_paths;
        public static final int wbsdk_filepaths;

        static {
            share_file_paths = 2131755011;
            wbsdk_filepaths = 2131755012;
        }

        private xml() {
        }
    }
}
